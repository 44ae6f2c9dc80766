package arcsoft.aisg.dataprovider;

import android.content.res.AssetManager;

/**
 * Owns one UserData loaded from an asset (or from a file when no AssetManager is given).
 */
public class UDWrapper {

    private UserData m_userData;

    private UDWrapper(UserData userData) {
        m_userData = userData;
    }

    /**
     * Returns null when the data cannot be read.
     */
    public static UDWrapper createWith(AssetManager assetManager, String dataPath) {
        UserData userData = new UserData();
        if (!userData.readFileData(assetManager, dataPath)) {
            return null;
        }
        return new UDWrapper(userData);
    }

    public UserData getUserData() {
        return m_userData;
    }

    public void recycle() {
        if (m_userData != null) {
            m_userData.recycle();
            m_userData = null;
        }
    }

}
