package arcsoft.pssg.aplmakeupprocess;

import java.util.Arrays;

/**
 * The face's outline key points as (x, y) pairs in image pixels.
 */
public class APLFaceOutline {

    private final float[] m_keyPoints;

    private APLFaceOutline(float[] keyPoints) {
        m_keyPoints = keyPoints;
    }

    /**
     * Copies the points; null gives null.
     */
    public static APLFaceOutline createWith(float[] keyPoints) {
        if (keyPoints == null) {
            return null;
        }
        return new APLFaceOutline(Arrays.copyOf(keyPoints, keyPoints.length));
    }

    /**
     * Same as createWith for integer points; null gives null.
     */
    public static APLFaceOutline createWithInts(int[] keyPoints) {
        if (keyPoints == null) {
            return null;
        }
        float[] points = new float[keyPoints.length];
        for (int i = 0; i < keyPoints.length; i++) {
            points[i] = keyPoints[i];
        }
        return new APLFaceOutline(points);
    }

    /**
     * A copy with every x multiplied by scaleX and every y by scaleY.
     */
    public APLFaceOutline cloneWith(float scaleX, float scaleY) {
        float[] points = new float[m_keyPoints.length];
        for (int i = 0; i < m_keyPoints.length; i++) {
            points[i] = m_keyPoints[i] * ((i % 2 == 0) ? scaleX : scaleY);
        }
        return new APLFaceOutline(points);
    }

    /**
     * A copy of the points.
     */
    public float[] getAllKeyPoints() {
        return Arrays.copyOf(m_keyPoints, m_keyPoints.length);
    }

    /**
     * The points rounded to the nearest integer.
     */
    public int[] getAllIntKeyPoints() {
        int[] points = new int[m_keyPoints.length];
        for (int i = 0; i < m_keyPoints.length; i++) {
            points[i] = Math.round(m_keyPoints[i]);
        }
        return points;
    }

    public int getKeyPointCount() {
        return m_keyPoints.length / 2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof APLFaceOutline)) {
            return false;
        }
        return Arrays.equals(m_keyPoints, ((APLFaceOutline) obj).m_keyPoints);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m_keyPoints);
    }
}
