package arcsoft.aisg.selfextui;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * The adjustable key points drawn over the image. The layer image is the normal point mark and
 * the selected image marks the point being dragged.
 */
class KeyPointsLayer extends GLIVLayer {
	public KeyPointsLayer() {
		super(GLIVLayer.KEYPOINTS_LAYER_TYPE);
	}

	/**
	 * A null point removes the ID.
	 */
	public void addKeyPoint(int nPtID, Point pt) {
		if (pt == null)
			m_keyPoints.delete(nPtID);
		else
			m_keyPoints.put(nPtID, new Point(pt));
	}

	/**
	 * Returns false when the ID has no point.
	 */
	public boolean modifyKeyPointBy(int nPtID, int x, int y) {
		Point curPt = m_keyPoints.get(nPtID);
		if (curPt == null)
			return false;

		curPt.set(x, y);
		return true;
	}

	public Point getKeyPointBy(int nPtID) {
		return m_keyPoints.get(nPtID);
	}

	public SparseArray<Point> getKeyPoints() {
		return m_keyPoints;
	}

	public void setSelectedID(int nPtID) {
		m_nSelectedID = nPtID;
	}

	public void clearSelectedID() {
		m_nSelectedID = -1;
	}

	public int getSelectedID() {
		return m_nSelectedID;
	}

	public void setSelectedRawImg(RawImage rawImg) {
		m_selectedRawImg = rawImg;
	}

	public RawImage getSelectedRawImg() {
		return m_selectedRawImg;
	}

	/**
	 * The area a point mark covers around the view position (x, y), sized by the larger of the
	 * two mark images. Empty when neither image is set.
	 */
	public void getRefreshRect(float x, float y, Rect outRect) {
		int nW = 0;
		int nH = 0;
		RawImage normalImg = rawImage();
		if (normalImg != null) {
			nW = normalImg.imageWidth();
			nH = normalImg.imageHeight();
		}
		if (m_selectedRawImg != null) {
			nW = Math.max(nW, m_selectedRawImg.imageWidth());
			nH = Math.max(nH, m_selectedRawImg.imageHeight());
		}
		if (nW <= 0 || nH <= 0) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		int left = (int) Math.floor(x - nW / 2f) - 1;
		int top = (int) Math.floor(y - nH / 2f) - 1;
		outRect.set(left, top, left + nW + 2, top + nH + 2);
	}

	@Override
	public void cleanLayer() {
		m_keyPoints.clear();
		m_nSelectedID = -1;
		m_selectedRawImg = null;
		super.cleanLayer();
	}

	/////////////////////////////////////////////////

	private final SparseArray<Point> m_keyPoints = new SparseArray<Point>();
	private int m_nSelectedID = -1;
	private RawImage m_selectedRawImg;
}
