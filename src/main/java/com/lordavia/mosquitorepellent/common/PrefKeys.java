/*
 * Preference key names, held as non-final public static strings, so any class can read them and
 * could also reassign them.
 */
package com.lordavia.mosquitorepellent.common;

public class PrefKeys {
    //默认音频文件所放的目录
    public static String keyDefaultAudioDirectory = "KEY_DEFAULT_AUDIOFILE_DIRECTORY";
    public static String keyLastQueryInventory = "KEY_LAST_QUERY_INVENTORY";
    public static String keyHighestMark = "KEY_HIGHEST_MARK";
    public static String keyHighestMarkScore = "KEY_HIGHEST_MARK_SCORE";
}
