package arcsoft.aisg.dataprovider;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the raw bytes of one data file (a model blob, a template, a parameter file). The engine
 * receives the object itself and reads the bytes from it.
 */
public class UserData {

    private byte[] m_data = null;

    public UserData() {
    }

    /**
     * Reads the whole file into this object. With an AssetManager the path names an asset,
     * otherwise a file on disk. Returns false, and keeps no data, when nothing could be read.
     */
    public boolean readFileData(AssetManager assetManager, String filePath) {
        m_data = null;
        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        InputStream in = null;
        try {
            if (assetManager != null) {
                in = assetManager.open(filePath);
            } else {
                in = new FileInputStream(filePath);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            if (data.length > 0) {
                m_data = data;
            }
        } catch (Exception e) {
            e.printStackTrace();
            m_data = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return m_data != null;
    }

    /**
     * Number of bytes held; 0 when empty.
     */
    public int getDataSize() {
        return m_data != null ? m_data.length : 0;
    }

    public byte[] getData() {
        return m_data;
    }

    /**
     * The bytes live on the Java side, so there is no native handle: always 0.
     */
    public long getHandle() {
        return 0;
    }

    public void recycle() {
        m_data = null;
    }

}
