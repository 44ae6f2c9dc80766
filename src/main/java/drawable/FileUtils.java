/*
 * File and asset helpers for existence checks, text writes, byte reads and recursive deletion.
 * Asset directory listings are cached in a static map shared by every caller, so assetOrFileExists
 * keeps using the first non-empty listing of a directory. Reads and writes go through Okio. An
 * IOException while reading, or an Exception while writing, is printed, and the method then
 * returns null or nothing instead of throwing.
 */
package drawable;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {
    // Asset listings cached per asset directory
    public static final Map<String, List<String>> cache = new HashMap();

    /**
     * Returns true when name is in the listing of assetDir, and otherwise returns whether file
     * exists. An empty name or a listing failure goes straight to the file check.
     */
    public static boolean assetOrFileExists(Context context, File file, String name, String assetDir) {
        if (!TextUtils.isEmpty(name)) {
            try {
                List<String> names = cache.get(assetDir);
                if (names == null || names.size() <= 0) {
                    names = Arrays.asList(context.getResources().getAssets().list(assetDir));
                    if (names.size() > 0) {
                        cache.put(assetDir, names);
                    }
                }

                if (names.contains(name)) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file.exists();
    }

    public static boolean fileExists(String path) {
        // A null or empty path counts as missing instead of building a File from it.
        return TextUtils.isEmpty(path) ? false : (new File(path)).exists();
    }

    public static void deleteQuietly(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                // Any exception thrown during deletion, such as a SecurityException, is printed
                // and not rethrown.
                deleteTree(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void writeText(String path, String text) {
        // Empty text writes nothing and does not create the file.
        if (!TextUtils.isEmpty(text)) {
            File file = new File(path);
            String parent = file.getParent();
            boolean parentExists = fileExists(parent);
            boolean created = false;
            // A missing parent directory is created. If it cannot be created, or the path has no
            // parent, the method returns silently without writing.
            if (!parentExists) {
                if (!TextUtils.isEmpty(parent)) {
                    File parentDir = new File(parent);
                    if (parentDir.exists() || parentDir.mkdirs()) {
                        created = true;
                    }
                }

                if (!created) {
                    return;
                }
            }

            try {
                // Okio.sink(File) opens the file for overwriting, so existing content is replaced.
                // text.getBytes() encodes with the platform default charset.
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                    sink.write(text.getBytes());
                    sink.flush();
                } catch (Throwable e) {
                    // The sink is closed without hiding the original error, with any close failure
                    // attached as suppressed. The error is then rethrown, so the outer catch
                    // prints it if it is an Exception.
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                sink.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void deleteDirRecursive(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }

                int count = files.length;

                for(int index = 0; index < count; ++index) {
                    File child = files[index];
                    if (dir.isDirectory()) {
                        deleteDirRecursive(child);
                    } else {
                        child.delete();
                    }
                }
            } else {
                dir.delete();
            }
        }

    }

    /**
     * Children are removed before their directory, because File.delete fails on a non-empty
     * directory. A directory whose listing is empty or null is deleted as it is.
     */
    public static void deleteTree(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    int count = files.length;

                    for(int index = 0; index < count; ++index) {
                        File child = files[index];
                        if (child.isFile()) {
                            child.delete();
                        } else {
                            deleteTree(child);
                        }
                    }

                    file.delete();
                } else {
                    file.delete();
                }
            }
        }

    }

    /**
     * Reads the whole content, taking path as a file on disk when one exists and otherwise as an
     * asset name. Returns null for an empty path or on any IOException, including a missing asset.
     */
    public static byte[] readBytes(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            boolean exists = (new File(path)).exists();

            try {
                BufferedSource source = Okio.buffer(Okio.source(exists ? new FileInputStream(path)
                        : context.getAssets().open(path)));
                byte[] bytes;
                try {
                    bytes = source.readByteArray();
                } catch (Throwable e) {
                    // Uses the same close-then-rethrow pattern as writeText, so the read error is
                    // the one reported.
                    if (source != null) {
                        try {
                            source.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                    }
                    throw e;
                }
                source.close();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
