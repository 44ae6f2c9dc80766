/*
 * Holds a sticker template path and an intensity as a mutable value. copyFrom overwrites it from
 * another instance, clear resets it, and equals compares two instances by content.
 */
package arcsoft.pssg.aplmakeupprocess;

/**
 * The 2D sticker to show on live faces: its template (a path the sticker engine loads) and its
 * intensity.
 */
public class APL2DStickerParam {

    private String m_templatePath;
    private int m_intensity;

    public APL2DStickerParam() {
    }

    public APL2DStickerParam(String templatePath, int intensity) {
        m_templatePath = templatePath;
        m_intensity = intensity;
    }

    public String getTemplatePath() {
        return m_templatePath;
    }

    public int getIntensity() {
        return m_intensity;
    }

    /**
     * A null source resets this instance instead of throwing, so copyFrom(null) has the same
     * effect as clear().
     */
    public void copyFrom(APL2DStickerParam other) {
        if (other == null) {
            clear();
            return;
        }
        m_templatePath = other.m_templatePath;
        m_intensity = other.m_intensity;
    }

    public void clear() {
        m_templatePath = null;
        m_intensity = 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof APL2DStickerParam)) {
            return false;
        }
        APL2DStickerParam other = (APL2DStickerParam) obj;
        // Two params are equal when their intensities match and their paths are either both null
        // or equal strings.
        return m_intensity == other.m_intensity
                && (m_templatePath == null ? other.m_templatePath == null : m_templatePath.equals(other.m_templatePath));
    }

    @Override
    public int hashCode() {
        // Only the path feeds the hash. Equal params always share a path, so they always hash
        // alike; params that differ only in intensity get the same hash.
        return m_templatePath != null ? m_templatePath.hashCode() : 0;
    }
}
