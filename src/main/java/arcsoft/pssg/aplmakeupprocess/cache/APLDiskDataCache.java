package arcsoft.pssg.aplmakeupprocess.cache;

import android.content.Context;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;

import java.io.File;

/**
 * Locations of the engine's on-disk data, under the provider context's directories.
 */
public class APLDiskDataCache {

    private static Context getContext() {
        APLMakeupAppProvide.APLResContentProvider provider = APLMakeupConfig.sharedInstance().resContentProvider;
        return provider != null ? provider.getActivityContext() : null;
    }

    /**
     * A fresh builder holding the cache directory path (no trailing separator), so callers may
     * append to it; null without a context or cache directory.
     */
    public static synchronized StringBuilder getCacheDirPath() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return new StringBuilder(cacheDir.getPath());
    }

    /**
     * The files directory path ending in a separator; an empty string without a context.
     */
    public static synchronized String getFileDirPath() {
        Context context = getContext();
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        return context.getFilesDir().getPath() + File.separator;
    }
}
