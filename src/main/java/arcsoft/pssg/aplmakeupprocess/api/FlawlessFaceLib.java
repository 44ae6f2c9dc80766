package arcsoft.pssg.aplmakeupprocess.api;

import android.content.res.AssetManager;

/**
 * Start-up of the makeup engine libraries. initLib loads the native libraries once and keeps the
 * AssetManager the engine reads its bundled data from.
 */
public class FlawlessFaceLib {

    /**
     * True once initLib has run.
     */
    public static volatile boolean bIntial = false;

    private static AssetManager s_assetManager;

    public static synchronized void initLib(AssetManager assetManager) {
        if (bIntial) {
            return;
        }
        s_assetManager = assetManager;
        APLMakeupConfig.loadRelatedSoLib();
        bIntial = true;
    }

    public static AssetManager getAssetManager() {
        return s_assetManager;
    }
}
