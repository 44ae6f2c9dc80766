/*
 * Stand-in for the MMKV library (com.tencent.mmkv), written because MMKV's native core cannot
 * load on this JVM (Robolectric). It has only the members the app calls, under MMKV's real
 * names. Each id keeps one shared in-memory instance whose
 * values, tagged with their type, are written to <filesDir>/mmkv/<id>.properties on every change
 * and read back when the id is first opened, so they survive an app restart.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();
    private static File rootDir;

    private final String id;
    private final File file;
    /** key -> type tag ("S", "Z", "I", "J" or "P") + ':' + value as text. */
    private final Properties values = new Properties();

    private MMKV(String id, File file) {
        this.id = id;
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot read " + file, e);
            }
        }
    }

    /** Initialize with root directory context.getFilesDir()/mmkv; returns that directory. */
    public static synchronized String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        if (!dir.equals(rootDir)) {
            INSTANCES.clear();
            rootDir = dir;
        }
        return dir.getAbsolutePath();
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize(context) must be called before opening " + id);
        }
        MMKV kv = INSTANCES.get(id);
        if (kv == null) {
            kv = new MMKV(id, new File(rootDir, id + ".properties"));
            INSTANCES.put(id, kv);
        }
        return kv;
    }

    /** Encode a String; null removes the key. */
    public boolean encode(String key, String value) {
        return put(key, "S", value);
    }

    /** Encode a boolean. */
    public boolean encode(String key, boolean value) {
        return put(key, "Z", String.valueOf(value));
    }

    /** Encode an int. */
    public boolean encode(String key, int value) {
        return put(key, "I", String.valueOf(value));
    }

    /** Encode a long. */
    public boolean encode(String key, long value) {
        return put(key, "J", String.valueOf(value));
    }

    /** Decode a boolean. */
    public boolean decodeBool(String key, boolean defaultValue) {
        String v = get(key, "Z");
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    /** Decode an int. */
    public int decodeInt(String key, int defaultValue) {
        String v = get(key, "I");
        return v == null ? defaultValue : Integer.parseInt(v);
    }

    public String getString(String key, String defaultValue) {
        String v = get(key, "S");
        return v == null ? defaultValue : v;
    }

    /** Stores the value's Parcel bytes; null removes the key. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, "P", null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, "P", Base64.getEncoder().encodeToString(parcel.marshall()));
        } finally {
            parcel.recycle();
        }
    }

    /** Rebuilds a new object through type's public static CREATOR; null if the key is absent. */
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> type) {
        String v = get(key, "P");
        if (v == null) {
            return null;
        }
        byte[] bytes = Base64.getDecoder().decode(v);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<?> creator = (Parcelable.Creator<?>) type.getField("CREATOR").get(null);
            return type.cast(creator.createFromParcel(parcel));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no public static CREATOR", e);
        } finally {
            parcel.recycle();
        }
    }

    /** Writes go straight to the store, so the editor is this instance. */
    public MMKV edit() {
        return this;
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    /** Nothing to do: every put has already been written. */
    public void apply() {
    }

    /** The value stored under key with the given type tag, or null if absent or of another type. */
    private synchronized String get(String key, String type) {
        String v = values.getProperty(key);
        return v != null && v.startsWith(type + ":") ? v.substring(type.length() + 1) : null;
    }

    private synchronized boolean put(String key, String type, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, type + ":" + value);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, "MMKV stand-in store " + id);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write " + tmp, e);
        }
        try {
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot replace " + file, e);
        }
        return true;
    }
}
