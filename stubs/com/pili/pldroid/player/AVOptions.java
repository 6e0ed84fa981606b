/*
 * Stand-in for the PLDroid player SDK's AVOptions (com.pili.pldroid.player): named integer options
 * handed to PLMediaPlayer when it is made.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> mIntegers = new HashMap<String, Integer>();

    public void setInteger(String name, int value) {
        mIntegers.put(name, value);
    }

    public int getInteger(String name, int defaultValue) {
        Integer value = mIntegers.get(name);
        return value == null ? defaultValue : value;
    }
}
