/*
 * Holds one game slot's age in ticks and its active flag as plain ints; the game uses 1 for active
 * and 0 for inactive.
 */
package com.lordavia.mosquitorepellent;

public class MosquitoState {
    private int age;
    private int active;

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getActive() {
        return active;
    }
}
