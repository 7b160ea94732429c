// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: the library's debug switch.
package com.lordavia.lib.core;

public class LibConfig {
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
