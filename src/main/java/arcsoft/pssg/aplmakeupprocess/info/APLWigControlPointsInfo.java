package arcsoft.pssg.aplmakeupprocess.info;

import android.graphics.RectF;

import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide;

import java.util.Arrays;

/**
 * The wig's control points (x, y pairs in image pixels) and the pan/zoom display rect they were
 * set with. Immutable: every change returns a new instance.
 */
public class APLWigControlPointsInfo implements APLMakeupAppProvide.APLWigControlPoints {

    private int[] m_controlPoints;
    private RectF m_panZoomDispRect;

    private APLWigControlPointsInfo() {
    }

    /**
     * Copies both arguments; either may be null.
     */
    public static APLWigControlPointsInfo createWith(int[] controlPoints, RectF panZoomDispRect) {
        APLWigControlPointsInfo info = new APLWigControlPointsInfo();
        info.m_controlPoints = controlPoints != null ? Arrays.copyOf(controlPoints, controlPoints.length) : null;
        info.m_panZoomDispRect = panZoomDispRect != null ? new RectF(panZoomDispRect) : null;
        return info;
    }

    public APLWigControlPointsInfo cloneWithControlPoints(int[] controlPoints) {
        return createWith(controlPoints, m_panZoomDispRect);
    }

    public APLWigControlPointsInfo cloneWithPanZoomDispRect(RectF panZoomDispRect) {
        return createWith(m_controlPoints, panZoomDispRect);
    }

    public int[] controlPoints() {
        return m_controlPoints;
    }

    public RectF panZoomDispRect() {
        return m_panZoomDispRect;
    }

    /**
     * A null other counts as different.
     */
    public boolean isSameControlPoints(APLWigControlPointsInfo other) {
        if (other == null) {
            return false;
        }
        return Arrays.equals(m_controlPoints, other.m_controlPoints);
    }
}
