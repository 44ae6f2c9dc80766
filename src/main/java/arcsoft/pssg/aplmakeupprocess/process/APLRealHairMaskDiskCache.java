/*
 * Caches real hair masks by key, with at most four in memory ordered by last access, and writes
 * the least recently used to PNG files in a subfolder of the shared cache directory. All public
 * methods are synchronized on the single shared instance, so an eviction and its disk write happen
 * under the same lock as the put that caused it. A mask read back from disk is put into memory the
 * same way a new mask is.
 */
package arcsoft.pssg.aplmakeupprocess.process;

import android.graphics.Bitmap;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.cache.APLDiskDataCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps real hair masks by mask id. The most recent masks stay in memory; older ones are written
 * as PNG files under the cache directory and read back when asked for.
 */
public class APLRealHairMaskDiskCache {

    private static final int MAX_MEMORY_COUNT = 4;
    private static final String CACHE_SUB_DIR = "/realhairmask/";

    private static volatile APLRealHairMaskDiskCache s_instance;

    /**
     * The true flag orders entries by access, so get and put both move a key to the end and the
     * first key is the least recently used.
     */
    private final LinkedHashMap<String, RawImage> m_memoryCache = new LinkedHashMap<String, RawImage>(8, 0.75f, true);

    private APLRealHairMaskDiskCache() {
    }

    public static APLRealHairMaskDiskCache sharedInstance() {
        if (s_instance == null) {
            synchronized (APLRealHairMaskDiskCache.class) {
                if (s_instance == null) {
                    s_instance = new APLRealHairMaskDiskCache();
                }
            }
        }
        return s_instance;
    }

    private static File cacheFile(String key) {
        // The path is built anew on each call; a null directory or key, or a folder that cannot be
        // made, gives null and callers then skip the disk step.
        StringBuilder dir = APLDiskDataCache.getCacheDirPath();
        if (dir == null || key == null) {
            return null;
        }
        File folder = new File(dir.append(CACHE_SUB_DIR).toString());
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, key + ".png");
    }

    private static void writeToDisk(String key, RawImage image) {
        File file = cacheFile(key);
        if (file == null || image == null) {
            return;
        }
        // Masks are stored as single-channel alpha bitmaps; Android ignores the PNG quality value
        // because PNG is lossless.
        Bitmap bmp = image.resample2JavaBmp(Bitmap.Config.ALPHA_8);
        if (bmp == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed and the bitmap recycled even when compressing throws; errors
            // are only printed, so the caller gets no error.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bmp.recycle();
        }
    }

    private static RawImage readFromDisk(String key) {
        File file = cacheFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        RawImage image = new RawImage();
        if (!image.readGeneralFile(file.getPath(), 19, 0, 0)) {
            return null;
        }
        return image;
    }

    public synchronized void addCacheObject(RawImage image, String key) {
        if (image == null || key == null) {
            return;
        }
        m_memoryCache.put(key, image);
        // With four masks held, a fifth put makes the size five and the entry touched longest ago
        // is removed and written to disk.
        while (m_memoryCache.size() > MAX_MEMORY_COUNT) {
            Map.Entry<String, RawImage> eldest = m_memoryCache.entrySet().iterator().next();
            m_memoryCache.remove(eldest.getKey());
            writeToDisk(eldest.getKey(), eldest.getValue());
        }
    }

    /**
     * The mask from memory, else from disk (kept in memory again); null when unknown.
     */
    public synchronized Object getCacheObject(String key) {
        if (key == null) {
            return null;
        }
        RawImage image = m_memoryCache.get(key);
        if (image == null) {
            image = readFromDisk(key);
            if (image != null) {
                // Putting the disk copy back may evict another mask to disk; the file read here is
                // left in place.
                addCacheObject(image, key);
            }
        }
        return image;
    }

    public synchronized void removeCacheObject(String key) {
        if (key == null) {
            return;
        }
        m_memoryCache.remove(key);
        File file = cacheFile(key);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
