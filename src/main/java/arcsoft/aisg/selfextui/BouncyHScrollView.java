/*
 * A horizontal scroll view that lets content be dragged past either edge with resistance. Movement
 * beyond an edge is scaled by 0.3, and the position is capped at a limit past the normal range.
 * That limit is 100 dp until layout, then a quarter of the view width. Between calls, overScrollBy
 * keeps which edge is resisting, the position where resistance started, the delta accumulated
 * since then and the last applied position. These let each call continue the resisted drag
 * smoothly instead of rescaling the raw position.
 */
package arcsoft.aisg.selfextui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class BouncyHScrollView extends HorizontalScrollView {
	
	public BouncyHScrollView(Context context)
	{
		super(context);

		initBounceDistance(context);
	}

	public BouncyHScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initBounceDistance(context);
	}

	public BouncyHScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		initBounceDistance(context);
	}

	/**
	 * m_nLastResultX starts at MAX_VALUE, so the first negative position always compares as
	 * smaller and enters the resisting path.
	 */
	private void initBounceDistance(Context context) {
		final float density = context.getResources().getDisplayMetrics().density;
		mMaxXOverscrollDistance = (int) (100 * density);

		m_bResistantFlag = 0;
		m_nStartX = 0;
		m_nTotalDeltaX = 0;
		m_nLastResultX = Integer.MAX_VALUE;
	}

	@Override
	public void onLayout(boolean bChanged, int l, int t, int r, int b) {
		super.onLayout(bChanged, l, t, r, b);
		
		// Despite its name, this holds the view width in pixels; once the width exceeds 4, the
		// limit becomes a quarter of it, so 1080 gives 270.
		final float density = getWidth();
		if (density > 4)
			mMaxXOverscrollDistance = (int) (density / 4);
	}
	
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY, int maxOverscrollX, int maxOverscrollY, boolean isTouchEvent) {
		
		// Each border extends past the scroll range by the framework allowance plus this view's
		// own limit; the left border mirrors this below zero.
		final int rightBorder = maxOverscrollX + scrollRangeX + mMaxXOverscrollDistance;
		final int leftBorder = - maxOverscrollX - mMaxXOverscrollDistance;

		boolean canOverscroll = false;
		boolean isNeedSetStartVal = false;

		int newScrollX = deltaX + scrollX;
		int newScrollY = deltaY + scrollY;

		// Left edge: on first entry with scrollX 0 and deltaX -20, the result is -20*0.3 = -6 and
		// resistance starts at -6. A following delta of -10 gives -6 + (int)(-3) = -9.
		if (newScrollX < 0)
		{
			if (newScrollX < m_nLastResultX)
			{
				if (m_bResistantFlag != -1)
				{
					newScrollX = (int)(newScrollX * RESISTANT_FACTOR);
					isNeedSetStartVal = true;
					
					m_bResistantFlag = -1;
				}
				else
				{
					m_nTotalDeltaX += deltaX;
					newScrollX = m_nStartX + (int)(m_nTotalDeltaX * RESISTANT_FACTOR);
				}

				// If resistance has not moved the result further out than last time, the call
				// returns without scrolling.
				if (newScrollX >= m_nLastResultX)
					return canOverscroll;
			}
			else if (newScrollX == m_nLastResultX)
			{
				return canOverscroll;
			}
			else // newScrollX > m_nLastResultX
			{
				// Moving back toward the edge keeps resistance only during a touch drag.
				// Otherwise, for example during a fling, the state is cleared and the raw position
				// is used.
				if (isTouchEvent && m_bResistantFlag == -1)
				{
					m_nTotalDeltaX += deltaX;
					newScrollX = m_nStartX + (int)(m_nTotalDeltaX * RESISTANT_FACTOR);
				}
				else
				{
					m_bResistantFlag = 0;
					m_nStartX = 0;
					m_nTotalDeltaX = 0;
				}

				if (newScrollX <= m_nLastResultX)
					return canOverscroll;
			}

			// Hitting the border clamps the position and makes the call return true.
			if (newScrollX < leftBorder)
			{
				newScrollX = leftBorder;
				canOverscroll = true;
			}

			// The start is recorded after clamping, so later deltas build on the position actually
			// applied.
			if (isNeedSetStartVal)
			{
				m_nTotalDeltaX = 0;
				m_nStartX = newScrollX;
			}
		}
		else if (newScrollX > scrollRangeX)
		{
			if (newScrollX > m_nLastResultX)
			{
				if (m_bResistantFlag != 1)
				{
					// Only the part past the range is scaled; with a range of 500, a new position
					// of 520 becomes 500 + 6 = 506.
					newScrollX = scrollRangeX + (int)((newScrollX - scrollRangeX) * RESISTANT_FACTOR);
					isNeedSetStartVal = true;

					m_bResistantFlag = 1;
				}
				else
				{
					m_nTotalDeltaX += deltaX;
					newScrollX = m_nStartX + (int)(m_nTotalDeltaX * RESISTANT_FACTOR);
				}

				if (newScrollX <= m_nLastResultX)
					return canOverscroll;
			}
			else if (newScrollX == m_nLastResultX)
			{
				return canOverscroll;
			}
			else // newScrollX < m_nLastResultX
			{
				if (isTouchEvent && m_bResistantFlag == 1)
				{
					m_nTotalDeltaX += deltaX;
					newScrollX = m_nStartX + (int)(m_nTotalDeltaX * RESISTANT_FACTOR);
				}
				else
				{
					m_bResistantFlag = 0;
					m_nStartX = 0;
					m_nTotalDeltaX = 0;
				}

				if (newScrollX >= m_nLastResultX)
					return canOverscroll;
			}

			if (newScrollX > rightBorder)
			{
				newScrollX = rightBorder;
				canOverscroll = true;
			}

			if (isNeedSetStartVal)
			{
				m_nTotalDeltaX = 0;
				m_nStartX = newScrollX;
			}
		}
		else
		{
			m_bResistantFlag = 0;
			m_nStartX = 0;
			m_nTotalDeltaX = 0;
		}

		m_nLastResultX = newScrollX;

		// canOverscroll is passed as clampedX, so the view learns that the border was hit;
		// clampedY is always false.
		onOverScrolled(newScrollX, newScrollY, canOverscroll, false);

		return canOverscroll;
	}
	
	/////////////////////////////////////////////////////

	private int m_nStartX;
	private int m_nTotalDeltaX;
	/**
	 * -1 means resisting at the left edge, 1 at the right edge and 0 neither.
	 */
	private byte m_bResistantFlag;

	private int mMaxXOverscrollDistance;

	private final float RESISTANT_FACTOR = 0.3f;
	
	private int m_nLastResultX;
}
