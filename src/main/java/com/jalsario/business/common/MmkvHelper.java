/*
 * Wraps MMKV reads and writes for strings, booleans and ints in named stores. Every call sets MMKV
 * up on first use, with the given context or, when that is null, the application from MakeupApp.
 * The $default overloads take a mask and, where the code uses it, pick a fallback default from it.
 */
package com.jalsario.business.common;

import android.content.Context;

import com.jalsario.business.MakeupApp;
import com.tencent.mmkv.MMKV;

public final class MmkvHelper {

    /**
     * Volatile, so a thread that reads true sees MMKV already initialized.
     */
    public static volatile boolean initialized;

    /**
     * Synchronized, so concurrent first calls run MMKV.initialize only once; later calls return at
     * once.
     */
    public static synchronized void init(Context context) {
        if (initialized) return;
        MMKV.initialize(context);
        initialized = true;
    }

    // ========== String 操作 ==========
    public static void putString(String fileName, String key, String value,
                                 Context context) {
        if (!initialized) {
            // Falls back to the application context when no context is passed.
            init(context != null ? context : MakeupApp.getApp());
        }
        // Opens the store named fileName on each call; a missing store is created by MMKV.
        MMKV.mmkvWithID(fileName).encode(key, value);
    }

    /** putString with the default (null) context. */
    public static void putString(String fileName, String key, String value) {
        putString(fileName, key, value, null);
    }

    // default-argument variant; the context is always taken as null
    public static void putString$default(String fileName, String key, String value,
                                         Context context, int mask) {
        // Calls putString with the given value; the passed context and mask are not used.
        putString(fileName, key, value, null);
    }

    public static String getString(String fileName, String key,
                                   String defaultValue, Context context) {
        if (!initialized) {
            init(context != null ? context : MakeupApp.getApp());
        }
        // Returns defaultValue when the key is absent.
        return MMKV.mmkvWithID(fileName).getString(key, defaultValue);
    }

    /** getString with the default (null) context. */
    public static String getString(String fileName, String key, String defaultValue) {
        return getString(fileName, key, defaultValue, null);
    }

    /** getString with the default value null and the default (null) context. */
    public static String getString(String fileName, String key) {
        return getString(fileName, key, null, null);
    }

    // default-argument variant; bit 4 of mask selects the default value null
    public static String getString$default(String fileName, String key,
                                           String defaultValue, Context context, int mask) {
        // For mask 4 or 6 the default becomes null; for mask 3 the given defaultValue is kept.
        return getString(fileName, key, (mask & 4) != 0 ? null : defaultValue, null);
    }

    // ========== Boolean 操作 ==========
    public static void putBoolean(String fileName, String key, boolean value,
                                  Context context) {
        if (!initialized) {
            init(context != null ? context : MakeupApp.getApp());
        }
        // Writes the boolean under key in the named store.
        MMKV.mmkvWithID(fileName).encode(key, value);
    }

    // default-argument variant; the context is always taken as null
    public static void putBoolean$default(String fileName, String key, boolean value,
                                          Context context, int mask) {
        putBoolean(fileName, key, value, null);
    }

    public static boolean getBoolean(String fileName, String key,
                                     boolean defaultValue, Context context) {
        if (!initialized) {
            init(context != null ? context : MakeupApp.getApp());
        }
        // Returns defaultValue when the key is absent; DeviceConfigManager relies on this for its
        // first-install check, with true.
        return MMKV.mmkvWithID(fileName).decodeBool(key, defaultValue);
    }

    // ========== Int 操作 ==========
    public static void putInt(String fileName, String key, int value,
                              Context context) {
        if (!initialized) {
            init(context != null ? context : MakeupApp.getApp());
        }
        // Writes the int under key in the named store.
        MMKV.mmkvWithID(fileName).encode(key, value);
    }

    // default-argument variant; the context is always taken as null
    public static void putInt$default(String fileName, String key, int value,
                                      Context context, int mask) {
        putInt(fileName, key, value, null);
    }

    public static int getInt(String fileName, String key,
                             int defaultValue, Context context) {
        if (!initialized) {
            init(context != null ? context : MakeupApp.getApp());
        }
        // Returns defaultValue when the key is absent, for example -1 for appVersion.
        return MMKV.mmkvWithID(fileName).decodeInt(key, defaultValue);
    }

    // default-argument variant; bit 4 of mask selects the default value 0
    public static int getInt$default(String fileName, String key,
                                     int defaultValue, Context context, int mask) {
        // For mask 4 the default becomes 0; without bit 4 the given defaultValue is used.
        return getInt(fileName, key, (mask & 4) != 0 ? 0 : defaultValue, null);
    }
}
