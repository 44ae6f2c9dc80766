/*
 * Stand-in for the Qiniu PLDroid player (com.pili.pldroid.player), which the package registry
 * does not serve. Only the members the app calls are here; playback goes through
 * android.media.MediaPlayer.
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Player options by name. MediaPlayer has no equivalent for most of them; "start-position" (ms)
 * is honoured by the stand-in view.
 */
public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean containsKey(String key) {
        return integers.containsKey(key);
    }
}
