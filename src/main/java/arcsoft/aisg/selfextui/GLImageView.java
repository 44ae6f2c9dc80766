/*
 * Shows a RawImage on a GLSurfaceView and lets the user pan, pinch-zoom, double-tap zoom and drag
 * key points, with the rendering done by a LayerManager on the GL thread. Touch handling and the
 * public setters change m_worldTransMatrix on the UI thread. assignMatrix2Render then turns that
 * matrix into an image-to-view matrix and its inverse, and queues both to the GL thread. There
 * they are stored, the layers are prepared, and an on-demand render of m_ctrlDirtyRect is
 * requested. Image swaps, key point drags and texture updates block the calling thread with
 * wait/notify until their queued GL runnable has run. Fitting and bounds correction come from
 * ShowFitRgnMgr, and ValueAnimator drives the animated moves.
 */
package arcsoft.aisg.selfextui;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;

import arcsoft.aisg.dataprovider.RawImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view is its own renderer and its own EGL context factory, and it feeds image, matrix and
 * shadow data back to ShowFitRgnMgr and LayerManager through the callback interfaces it
 * implements.
 */
public class GLImageView extends GLSurfaceView implements GLSurfaceView.Renderer,GLSurfaceView.EGLContextFactory, ShowFitRgnMgr.FitRgnMgrCallback,
        LayerManager.LayerDataProvider,GLBaseView{
	/**
	 * Posted through the hosting Activity after each frame in which layers were drawn; it is never
	 * called when the view's context is not an Activity.
	 */
	public interface OnDrawEndListener{
		void onDrawEnd();
	}

	/**
	 * onBeginDrag fires once, when a key point drag first starts moving. onEndDrag fires when the
	 * drag ends through up, cancel or a second finger, and it passes the final image coordinates
	 * of the point.
	 */
	public interface KeyPointAdjustListener{
		void onBeginDrag(MotionEvent event, int pointID);
		void onEndDrag(MotionEvent event, int pointID,int imgPt_x, int imgPt_y);
	}

	/**
	 * Passed to ShowFitRgnMgr.setMinShowType; nativeInt carries the value 0 or 1 for each mode.
	 */
	public enum GLIVMinShowType{
		FITIN(0),
		FITOUT(1);
		public final int nativeInt;
		GLIVMinShowType(int nVal){
			nativeInt = nVal;
		}
	}
	static {
		try {
			RawImage.loadRelatedSoLib();
			System.loadLibrary("selfextui");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posted to the UI thread after each drawn frame. It holds only a weak reference, so a queued
	 * post does not keep the view alive, and recycleData's clear() turns every later run into a
	 * no-op.
	 */
	public static class GLDrawEndTask implements Runnable{
		private WeakReference<GLImageView> m_owner;
		private GLDrawEndTask(GLImageView owView){
			m_owner = new WeakReference<GLImageView>(owView);
		}
		private void clear(){
			m_owner.clear();
		}

		@Override
		public void run() {
			GLImageView curView = m_owner.get();
			if(curView != null){
				// A pending animated exchange is finished here, after the first frame with the new
				// image has been drawn. Six cached values mean a second pose at indices 3..5 to
				// animate to. Three values mean re-fitting the active face rect instead.
				if(curView.m_bAnimationExchange && curView.m_initScaleSCImgPos != null){
					int nMaxIdx = curView.m_initScaleSCImgPos.length - 1;
					if(nMaxIdx >= 5){
						curView.animationShowTo(curView.m_initScaleSCImgPos[3],
								curView.m_initScaleSCImgPos[4],
								curView.m_initScaleSCImgPos[5]);
					}
					else if(nMaxIdx >= 2){
						curView.showFitRect(curView.m_showFitRgnMgr.getActiveFaceRect());
					}

					// Both fields are cleared whichever branch ran, so the exchange happens at
					// most once per image.
					curView.m_bAnimationExchange = false;
					curView.m_initScaleSCImgPos = null;
				}

				if(curView.m_onDrawEndListener != null)
					curView.m_onDrawEndListener.onDrawEnd();
			}
		}
	}

	public static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;// miss in egl10

	/**
	 * Captured once at construction from display metrics and final afterwards. Only
	 * getScreenCenterViewCoord uses them, to find the screen center in view coordinates.
	 */
	private final int m_nScreenWidth;
	private final int m_nScreenHeight;

	@Override
	public RawImage RawImageObj() {
		return m_rawImgObj;
	}

	/**
	 * Maps all four corners rather than just two, because a rotation or flip leaves the mapped
	 * corners out of order. Example: (0,0,10,20) rotated 90 degrees about the origin gives corners
	 * (0,0),(0,10),(-20,0),(-20,10), so the result is left -20, top 0, right 0, bottom 10. It
	 * returns false and leaves the rect untouched when either argument is null.
	 */
	public static boolean NewBoundsAfterTransform(Matrix mat, RectF rect){
		if(mat != null && rect != null){
			float[] renderlineRt = new float[2 * 4]; //四点->8个点
			renderlineRt[0] = rect.left;
			renderlineRt[1] = rect.top;
			renderlineRt[2] = rect.right;
			renderlineRt[3] = rect.top;
			renderlineRt[4] = rect.left;
			renderlineRt[5] = rect.bottom;
			renderlineRt[6] = rect.right;
			renderlineRt[7] = rect.bottom;

			mat.mapPoints(renderlineRt);
			rect.left = Math.min(renderlineRt[0], renderlineRt[2]);
			rect.left = Math.min(renderlineRt[4], rect.left);
			rect.left = Math.min(renderlineRt[6], rect.left);

			rect.right = Math.max(renderlineRt[0], renderlineRt[2]);
			rect.right = Math.max(renderlineRt[4], rect.right);
			rect.right = Math.max(renderlineRt[6], rect.right);
			rect.top = Math.min(renderlineRt[1], renderlineRt[3]);
			rect.top = Math.min(renderlineRt[5], rect.top);
			rect.top = Math.min(renderlineRt[7], rect.top);

			rect.bottom = Math.max(renderlineRt[1], renderlineRt[3]);
			rect.bottom = Math.max(renderlineRt[5], rect.bottom);
			rect.bottom = Math.max(renderlineRt[7], rect.bottom);
			return true;
		}

		return false;
	}

	/**
	 * Reads the XML attributes. The defaults are touch handling on, rendering without an image on,
	 * multisampling off, and a fixed background color. An exception drops only the shadow
	 * drawable; values already read stay set. The TypedArray is recycled in every case.
	 */
	private void extractSelfAttrs(Context context, AttributeSet attrs){
		TypedArray arrays =  context.obtainStyledAttributes(attrs, R.styleable.GLImageView);
		Drawable shadowDrawable = null;
		try{
			shadowDrawable = arrays.getDrawable(R.styleable.GLImageView_shadow_image);
			int nLeft = arrays.getInteger(R.styleable.GLImageView_shadow_left, 0);
			int nRight = arrays.getInteger(R.styleable.GLImageView_shadow_right, 0);
			int nTop = arrays.getInteger(R.styleable.GLImageView_shadow_top, 0);
			int nBottom = arrays.getInteger(R.styleable.GLImageView_shadow_bottom, 0);
			m_shadowMargin.set(nLeft, nTop, nRight, nBottom);
			m_bProcessTouch = arrays.getBoolean(R.styleable.GLImageView_processTouch, true);
			m_bNoImageRender = arrays.getBoolean(R.styleable.GLImageView_noimage_render, true);
			m_kUseMultisampling = arrays.getBoolean(R.styleable.GLImageView_use_multiSample, false);
			m_nBackgroundClr = arrays.getColor(R.styleable.GLImageView_bg_color, 0xff3e3e40);
		}
		catch(Exception e){
			shadowDrawable = null;
		}
		finally {
			arrays.recycle();
		}

		// Only bitmap drawables can become a shadow, because the shadow must be converted into a
		// RawImage.
		if(shadowDrawable != null && (shadowDrawable instanceof BitmapDrawable )){
			Bitmap bmp = ((BitmapDrawable) shadowDrawable).getBitmap();
			m_shadowRawImg = RawImage.createBy(bmp);
		}
	}

	/**
	 * Attributes are read before the EGL setup because m_kUseMultisampling picks the config
	 * chooser. GLSurfaceView requires the chooser and context factory to be set before
	 * setRenderer.
	 */
	public GLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		extractSelfAttrs(context, attrs);
		initImgView(context);

		m_nScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
		m_nScreenHeight = context.getResources().getDisplayMetrics().heightPixels;

		setEGLContextClientVersion(2);
		if(m_kUseMultisampling){
			m_MultiSampleChooser = new MultiSampleConfigChooser();
			setEGLConfigChooser(m_MultiSampleChooser);
		}
		else{
			m_MultiSampleChooser = null;
			// RGBA8888 with no depth buffer but a stencil size of 1, which the magnifier's stencil
			// masking in drawSelf relies on.
			setEGLConfigChooser(8, 8, 8, 8, 0, 1);
		}
		setEGLContextFactory(this);

		setRenderer(this);
		// Frames are drawn only on request, so every state change must mark m_ctrlDirtyRect and
		// call requestRender to become visible.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Subtracts the view's on-screen origin from the screen center. Example: a 1080x1920 screen
	 * with the view at (0,200) gives (540,760).
	 */
	private void getScreenCenterViewCoord(int[] outViewCenter){
		getLocationOnScreen(outViewCenter);

		int nScreenCenter_X = m_nScreenWidth / 2;
		int nScreenCenter_Y = m_nScreenHeight / 2;
		outViewCenter[0] = nScreenCenter_X - outViewCenter[0];
		outViewCenter[1] = nScreenCenter_Y - outViewCenter[1];
	}

	/**
	 * Returns 2, plus the current scale when that scale is above 1. Example: 0.5 gives 2 and 1.5
	 * gives 3.5.
	 */
	private static float getMaxScale(float fCurScale){
		float fRet = 2f;
		if(fCurScale > 1f)
			fRet += fCurScale;

		return fRet;
	}

	private boolean checkIfContextSupportsExtension(GL10 gl, String extension){
		// Padding both the list and the name with spaces makes only whole tokens match, so a name
		// that is a prefix of a longer extension is not reported.
		String extensions = new StringBuilder(" ").append(gl.glGetString(GL10.GL_EXTENSIONS)).append(" ").toString();
		return extensions.indexOf(" " + extension + " ") >= 0;
	}

	/**
	 * Grows m_ctrlDirtyRect by the magnifier's refresh area and by the selected key point's area
	 * at its view position. It reads m_img2ViewMatrix, which is written on the GL thread.
	 */
	private void addMagnifierKPRefreshArea(KeyPointsLayer kpLayer, int nSelKP_ID){
		if(m_magnifierLayer == null || kpLayer == null || !m_bDrawMagnifier)
			return;

		    Rect magnifierDirtyRect = new Rect();
		    Rect kpDirtyRegion = new Rect();
		    float[] fKP_Pt = new float[2];
        m_magnifierLayer.getRefreshRect(magnifierDirtyRect);

        Point pKPImgPt = kpLayer.getKeyPointBy(nSelKP_ID);
        if(pKPImgPt != null){
            fKP_Pt[0] = pKPImgPt.x;
            fKP_Pt[1] = pKPImgPt.y;
            m_img2ViewMatrix.mapPoints(fKP_Pt);
            kpLayer.getRefreshRect(fKP_Pt[0], fKP_Pt[1], kpDirtyRegion);
        }
        m_ctrlDirtyRect.union(magnifierDirtyRect);
        m_ctrlDirtyRect.union(kpDirtyRegion);
	}

	/**
	 * With six entries, indices 3..5 hold a second pose of the same form, which GLDrawEndTask
	 * animates to after the first draw.
	 */
	private float [] m_initScaleSCImgPos; //长度>= 3时:(scale, screenCenterXInImg, screenCenterYInImg)
	/**
	 * Set together with m_initScaleSCImgPos by initWhenImgChanged. While it is true,
	 * doWhenSizeChanged leaves the placement alone and the next drawn frame finishes the exchange.
	 */
	private boolean m_bAnimationExchange;

	/**
	 * Rounds half up with the display density. Example: 50 dip at density 3 gives 150 px. Without
	 * a context the dip value is just truncated.
	 */
	private int dip2px(float dipValue){
		int nRet = (int)dipValue;
		Context curContext = getContext();
		if(curContext != null){
			final float scale = curContext.getResources().getDisplayMetrics().density;
			nRet = (int) (dipValue * scale + 0.5f);
		}

		return nRet;
	}

	/**
	 * The single place that publishes the current world transform. The matrix pair is computed on
	 * the calling thread and captured as finals, so the GL thread gets a consistent pair even if
	 * m_worldTransMatrix changes before the runnable runs. The background color is picked first so
	 * the next clear uses it.
	 */
	private void assignMatrix2Render(){
		pickBackgroundColor();

		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		final Matrix invertMat = new Matrix();
		final Matrix toRenderMat = makeImg2ViewMatrix(invertMat);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if(m_img2ViewMatrix == null)
					m_img2ViewMatrix = new Matrix(toRenderMat);
				else
					m_img2ViewMatrix.set(toRenderMat);

				if(m_invertMatrix == null)
					m_invertMatrix = new Matrix(invertMat);
				else
					m_invertMatrix.set(invertMat);

				if(m_layerManager != null && m_rawImgObj != null)
					m_layerManager.notifyLayerPrepareRender(toRenderMat, m_img2ViewMatrix, m_invertMatrix, m_rawImgObj);

				// Layers now sit under a new transform, so the whole control is marked dirty, not
				// just part of it.
				m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
				requestRender();
			}
		});

		// Listeners are told synchronously on the caller's thread, possibly before the queued GL
		// runnable has stored the new matrices.
		matChanged();
	}

	/**
	 * Sets the first placement of a new image. With a cached exchange pose, the world is rescaled
	 * so the current scale becomes the cached one. Example: current 0.5 and cached 1.0 give
	 * postScale 2. It is then shifted so the cached image point lands on the screen center.
	 * Otherwise the active face rect is fitted. It returns false without publishing anything when
	 * the scale cannot be computed, so callers keep m_bNeedCalcMatrix set.
	 */
	private boolean assignWorldMatrixByCacheParam(){
		boolean bRet = true;
		float[] retScaleOffset = new float[4];
		if(m_bAnimationExchange && m_initScaleSCImgPos != null){
			float [] scaleOffset = new float[4];
				if(calcCurrentScaleOffset(scaleOffset)){
					float fScaleChange = m_initScaleSCImgPos[0] / scaleOffset[0];
					m_worldTransMatrix.postScale(fScaleChange, fScaleChange);

					// Rebuilt after the postScale, so the cached center point is mapped at the new
					// scale. Example: if it maps to (300,400) and the screen center in view
					// coordinates is (540,760), the translation is (240,360).
					Matrix img2ViewMat = makeImg2ViewMatrix(null);
					float [] screenCenterImg = new float[2];
					screenCenterImg[0] = m_initScaleSCImgPos[1];
					screenCenterImg[1] = m_initScaleSCImgPos[2];
					img2ViewMat.mapPoints(screenCenterImg);

					int [] screenCenterView = new int[2];
					getScreenCenterViewCoord(screenCenterView);

					screenCenterImg[0] = screenCenterView[0] - screenCenterImg[0];
					screenCenterImg[1] = screenCenterView[1] - screenCenterImg[1];
					m_worldTransMatrix.postTranslate(screenCenterImg[0], screenCenterImg[1]);
				}
				else
					bRet = false;
		}
		else if(m_showFitRgnMgr.calcScaleOffset(m_showFitRgnMgr.getActiveFaceRect(), retScaleOffset)){
			m_worldTransMatrix.postScale(retScaleOffset[0], retScaleOffset[0]);
			m_worldTransMatrix.postTranslate(retScaleOffset[1], retScaleOffset[2]);
		}
		else
			bRet = false;

		if(bRet)
			assignMatrix2Render();

		return bRet;
	}

	/**
	 * Before layout, or while hidden, the size is zero and no fit can be computed, so placement is
	 * deferred to doWhenSizeChanged.
	 */
	private boolean isCanAssignMatrix(){
		int nViewWidth = getWidth();
		int nViewHeight = getHeight();

		return getVisibility() == VISIBLE && nViewWidth > 0 && nViewHeight > 0;
	}

	/**
	 * Builds the target transform on a scratch matrix: scale to fDstScale, bring the image point
	 * (fCenterX, fCenterY) to the screen center, then add the best-show correction so the image
	 * edges respect the fit rules. The result goes to show2ScaleOffset, which either jumps or
	 * animates. scaleOffset is reused: first it holds the current scale, then the mapped point.
	 */
	private void animationShowTo(float fDstScale, float fCenterX, float fCenterY){
		float [] scaleOffset = new float[4];
		if(!calcCurrentScaleOffset(scaleOffset))
			return;

		float fScaleChange = fDstScale / scaleOffset[0];
		Matrix img2ViewMat = makeImg2ViewMatrix(null);
		img2ViewMat.postScale(fScaleChange, fScaleChange);

		int [] screenCenterView = new int[2];
		getScreenCenterViewCoord(screenCenterView);
		scaleOffset[0] = fCenterX;
		scaleOffset[1] = fCenterY;
		img2ViewMat.mapPoints(scaleOffset, 0, scaleOffset, 0, 1);

		float fTranslate_X = screenCenterView[0] - scaleOffset[0];
		float fTranslate_Y = screenCenterView[1] - scaleOffset[1];

		img2ViewMat.postTranslate(fTranslate_X, fTranslate_Y);
		PointF bestShowOffset = m_showFitRgnMgr.calcOffsetForBestShowBy(img2ViewMat, null);
		fTranslate_X += bestShowOffset.x;
		fTranslate_Y += bestShowOffset.y;

		show2ScaleOffset(fScaleChange, fTranslate_X, fTranslate_Y);
	}

	/**
	 * Moves longer than 5 image pixels are animated over 300 ms as ACTION_MOVE_KEYPOINT, with
	 * m_fScale carrying the key point ID. Shorter moves are applied at once. Example: from
	 * (100,100) to (103,104) the distance is exactly 5, which is not above 5, so the point is set
	 * directly.
	 */
	public void animAdjustKeyPoints(int pos, int newX, int newY){
		SparseArray<Point> keyPoints = m_opeKeyPoints;
		if(keyPoints == null || keyPoints.get(pos) == null)
			return;

		Point curPt = keyPoints.get(pos);
		int nXDiff = curPt.x - newX;
		int nYDiff = curPt.y - newY;
		long lDiff = (long)Math.sqrt(nXDiff * nXDiff + nYDiff * nYDiff);
		if(lDiff > 5) {
			AnimationValues prev = new AnimationValues(AnimationValues.ACTION_MOVE_KEYPOINT, null);
			prev.m_xOffset = curPt.x;
			prev.m_yOffset = curPt.y;
			prev.m_fScale = pos;

			AnimationValues dst = new AnimationValues(AnimationValues.ACTION_MOVE_KEYPOINT, null);
			dst.m_xOffset = newX;
			dst.m_yOffset = newY;
			dst.m_fScale = pos;

			startAnimation(prev, dst);
		} else
			directAdjustKP(pos, newX, newY);
	}

	/**
	 * The body is empty, but calling any static method forces class initialization, and that runs
	 * the static block that loads the native libraries.
	 */
	public static void loadRelatedSoLib(){}

/**
 * One animation keyframe, also used for touch state. For ACTION_ZOOM the world matrix becomes
 * m_initMatrix, then postScale by m_fScale, then postTranslate by the offsets. ACTION_MOVE skips
 * the scale. For ACTION_MOVE_KEYPOINT the offsets are image coordinates and m_fScale holds the key
 * point ID.
 */
public class AnimationValues{
	private static final int ACTION_NONE = 0;
	private static final int ACTION_ZOOM = 1;
	private static final int ACTION_MOVE = 3;
	private static final int ACTION_SCALE = 4;
	private static final int ACTION_MOVE_KEYPOINT = 5;

	public float m_fScale = 1f;
	public float m_xOffset = 0f;
	public float m_yOffset = 0f;
	public int m_nAction;
	public Matrix m_initMatrix;

	public AnimationValues(int nAction, Matrix initMat){
		m_nAction = nAction;
		m_initMatrix = initMat;
	}
}

/**
 * Interpolates linearly between two keyframes and copies the action and m_initMatrix from the
 * start value. Every frame is therefore absolute from the same starting matrix, not added to the
 * previous frame. Example: at fraction 0.5, offsets 0 to 100 give 50 and scale 1 to 2 gives 1.5.
 */
public class MyValueEvaluator implements TypeEvaluator{
	private MyValueEvaluator(){}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		AnimationValues startVals = (AnimationValues)startValue;
		AnimationValues endVals = (AnimationValues)endValue;

		AnimationValues curVal = new AnimationValues(startVals.m_nAction, startVals.m_initMatrix);

		switch(startVals.m_nAction){
			case AnimationValues.ACTION_ZOOM:
			case AnimationValues.ACTION_MOVE:
				curVal.m_xOffset = (endVals.m_xOffset - startVals.m_xOffset) * fraction + startVals.m_xOffset;
				curVal.m_yOffset = (endVals.m_yOffset - startVals.m_yOffset) * fraction + startVals.m_yOffset;
				// A pure move keeps the default scale of 1, so a MOVE frame never rescales.
				if(startVals.m_nAction != AnimationValues.ACTION_MOVE)
					curVal.m_fScale = (endVals.m_fScale - startVals.m_fScale) * fraction + startVals.m_fScale;
				break;

			case AnimationValues.ACTION_MOVE_KEYPOINT:{
				curVal.m_xOffset = (endVals.m_xOffset - startVals.m_xOffset) * fraction + startVals.m_xOffset;
				curVal.m_yOffset = (endVals.m_yOffset - startVals.m_yOffset) * fraction + startVals.m_yOffset;
				// The key point ID must not be interpolated, so it is carried over unchanged.
				curVal.m_fScale = startVals.m_fScale;
			}
			break;

			default:
				break;
		}

		return curVal;
	}
}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		doWhenSizeChanged();
	}

	/**
	 * If an image arrived before layout, its deferred placement is done now. Otherwise the current
	 * transform is kept and only the best-show offset for the new size is added. This step is
	 * skipped while an exchange pose is pending, because GLDrawEndTask places it, and during a
	 * running zoom animation, whose next frame rebuilds the world matrix from its own m_initMatrix
	 * anyway.
	 */
	private void doWhenSizeChanged(){
		if(m_bNeedCalcMatrix) {
			if(assignWorldMatrixByCacheParam()){
				m_bNeedCalcMatrix = false;
				requestRender();
			}
		}
		else if(m_rawImgObj != null){
			boolean bNeedAssignMatrix = true;
			if(m_bAnimationExchange && m_initScaleSCImgPos != null && m_initScaleSCImgPos.length >= 3){
				bNeedAssignMatrix = false;
			}
			else if(isAnimRunning()){
				AnimationValues prev = (AnimationValues)m_lastUsedAnimator.getAnimatedValue();
				if(prev != null && prev.m_nAction == AnimationValues.ACTION_ZOOM)
					bNeedAssignMatrix = false;
			}

			if(bNeedAssignMatrix){
				Matrix curImg2ViewMat = makeImg2ViewMatrix(null);
				PointF offsetPoint = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, null);
				m_worldTransMatrix.postTranslate(offsetPoint.x, offsetPoint.y);
				assignMatrix2Render();
			}
		}
	}

	/**
	 * Applies a drag with rubber-band resistance at the edges. If m_worldTransMatrix is reset to
	 * initMat, the move is the total displacement since the gesture started, not a step. The
	 * best-show offset is how far the image must move to fit again. Per axis, if the image was
	 * already out of bounds and is dragged further out, only one third of the move is kept. If it
	 * stays out of bounds on the same side, nothing is corrected. Otherwise two thirds of any new
	 * overshoot is pulled back. Example: a move of -30 with a start offset of +10 gets a
	 * correction of +20. It returns the net translation.
	 */
	private PointF moveImageBy(int nMoveX, int nMoveY, Matrix initMat, float fInitCenterX, float fInitCenterY){
		PointF beforeZoomPt = new PointF(fInitCenterX, fInitCenterY);
		PointF afterZoomPt = new PointF(0f, 0f);
		PointF curOffsetPt;			 //判断是否边缘

		if(initMat != null && initMat != m_worldTransMatrix)
			m_worldTransMatrix.set(initMat);
		else{
			//转换后偏移量
			curOffsetPt = m_showFitRgnMgr.calcOffsetForBestShowBy(makeImg2ViewMatrix(null), null);
			beforeZoomPt.x = curOffsetPt.x;
			beforeZoomPt.y = curOffsetPt.y;
		}

		//进行移动
		m_worldTransMatrix.postTranslate(nMoveX, nMoveY);
        //新变换后的最佳位置
		curOffsetPt = m_showFitRgnMgr.calcOffsetForBestShowBy(makeImg2ViewMatrix(null), null);
		afterZoomPt.x = curOffsetPt.x;
		afterZoomPt.y = curOffsetPt.y;
		//判断是否需要校正移动
		PointF correctOffsetPt = new PointF();
		if(nMoveX != 0) {
			if(beforeZoomPt.x > 0 && nMoveX < 0 || beforeZoomPt.x < 0 && nMoveX > 0){
				correctOffsetPt.x = -nMoveX * 2.0f / 3;
			}
			else if(afterZoomPt.x > 0 && beforeZoomPt.x > 0 || afterZoomPt.x < 0 && beforeZoomPt.x < 0)
			{
				correctOffsetPt.x = 0;
			}
			else{
				correctOffsetPt.x = afterZoomPt.x * 2.0f / 3;
			}
		}
		else
			correctOffsetPt.x = 0;
		if(nMoveY != 0) {
			if(beforeZoomPt.y > 0 && nMoveY < 0 || beforeZoomPt.y < 0 && nMoveY > 0)
				correctOffsetPt.y = -nMoveY * 2.0f / 3;
			else if(afterZoomPt.y > 0 && beforeZoomPt.y > 0 || afterZoomPt.y < 0 && beforeZoomPt.y < 0)
				correctOffsetPt.y = 0;
			else
				correctOffsetPt.y = afterZoomPt.y * 2.0f / 3;
		}
		else
			correctOffsetPt.y = 0;
		//进行校正动作
		m_worldTransMatrix.postTranslate(correctOffsetPt.x, correctOffsetPt.y);

		afterZoomPt.x = nMoveX + correctOffsetPt.x;
		afterZoomPt.y = nMoveY + correctOffsetPt.y;
		return afterZoomPt;
	}

	/**
	 * The only animator tracked. isAnimRunning checks it, and touches are ignored while it runs.
	 */
	private ValueAnimator m_lastUsedAnimator;
	/**
	 * A key point animation being replaced is ended, so the point jumps to its destination. A view
	 * animation is cancelled, so the image stays at its current frame. Any exception is printed
	 * and leaves no animator recorded.
	 */
	private void startAnimation(Object...animValues){
		ValueAnimator showValuesAnimator = null;
		try{
			if(isAnimRunning()){
				AnimationValues prevVals = (AnimationValues)m_lastUsedAnimator.getAnimatedValue();
				if(prevVals != null && prevVals.m_nAction == AnimationValues.ACTION_MOVE_KEYPOINT)
					m_lastUsedAnimator.end();
				else {
					m_lastUsedAnimator.cancel();
				}
				m_lastUsedAnimator = null;
			}
			showValuesAnimator = ValueAnimator.ofObject(new MyValueEvaluator(), animValues);
			showValuesAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					AnimationValues curVal = (AnimationValues)animation.getAnimatedValue();
					if(curVal == null)
						return;

					float curScale = curVal.m_fScale;
					float curXPos = curVal.m_xOffset;
					float curYPos = curVal.m_yOffset;

					switch(curVal.m_nAction){
						// Falls through into ACTION_MOVE on purpose: zoom resets to the start
						// matrix and scales, then the shared code adds the translation and
						// publishes.
						case AnimationValues.ACTION_ZOOM:{
							if(curVal.m_initMatrix != null)
								m_worldTransMatrix.set(curVal.m_initMatrix);

							m_worldTransMatrix.postScale(curScale, curScale);
						}
						case AnimationValues.ACTION_MOVE:{
							// Only a pure move resets the matrix here; for a zoom that would erase
							// the scale just applied.
							if(curVal.m_nAction == AnimationValues.ACTION_MOVE && curVal.m_initMatrix != null)
								m_worldTransMatrix.set(curVal.m_initMatrix);

							m_worldTransMatrix.postTranslate(curXPos, curYPos);
							assignMatrix2Render();
						}
						break;

						case AnimationValues.ACTION_MOVE_KEYPOINT:{
							int nKpID = (int)curScale;
							directAdjustKP(nKpID, (int)curXPos, (int)curYPos);
						}
						break;

						default:
							break;
					}
				}
			});
			showValuesAnimator.setDuration(300);
			showValuesAnimator.start();
		}
		catch(Exception e){
			e.printStackTrace();
			showValuesAnimator = null;
		}
		finally{
			if(showValuesAnimator != null)
				m_lastUsedAnimator = showValuesAnimator;
		}
	}

	public boolean isAnimRunning(){
		return m_lastUsedAnimator != null && m_lastUsedAnimator.isRunning();
	}

	/**
	 * Runs when a pan or pinch ends. calcScaleOffset's factor is applied as a postScale, so it is
	 * relative to the current transform. Clamping it to at least 1 means the image is only
	 * enlarged back to the fit, never shrunk. Small corrections are applied at once and are
	 * skipped entirely below 0.1% scale and 1 px offset. Larger ones are animated. Example: a fit
	 * factor of 1.3 starts a zoom animation by 1.3.
	 */
	private void autoAdjustShow(){
		float[] retScaleOffset = new float[4];

		if(!m_showFitRgnMgr.calcScaleOffset(null, retScaleOffset))
			return;

		float fMinScale = Math.max(1, retScaleOffset[0]);

		Matrix curImg2ViewMat = makeImg2ViewMatrix(null);
		PointF offsetPoint = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, fMinScale);
        if(!isDoAnimation(fMinScale, offsetPoint.x, offsetPoint.y)) {
			if ((fMinScale < 0.999f || fMinScale > 1.001f) || Math.abs(offsetPoint.x) >= 1f || Math.abs(offsetPoint.y) >= 1f) {
				m_worldTransMatrix.postScale(fMinScale, fMinScale);
				m_worldTransMatrix.postTranslate(offsetPoint.x, offsetPoint.y);
				assignMatrix2Render();
			}
		}else
        {
			Matrix startMatrix = new Matrix(m_worldTransMatrix);
			AnimationValues preShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //初始
			preShowValues.m_xOffset = 0f;
			preShowValues.m_yOffset = 0f;
			preShowValues.m_fScale = 1f;
			AnimationValues dstShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //目的
			dstShowValues.m_xOffset = offsetPoint.x;
			dstShowValues.m_yOffset = offsetPoint.y;
			dstShowValues.m_fScale = fMinScale;

			startAnimation(preShowValues, dstShowValues);
		}
	}

	/**
	 * Animates when either offset is above 5 px or the scale factor is outside 0.9..1.1. Example:
	 * (1.05, 3, 4) jumps directly, and (1.2, 0, 0) animates.
	 */
	private static boolean isDoAnimation(float dstScale, float transX, float transY){
		double fScale = Math.abs(dstScale);
		double fOffsetX = Math.abs(transX);
		double fOffsetY = Math.abs(transY);
		if(fOffsetX > 5.0f || fOffsetY > 5.0f || fScale < 0.9f || fScale > 1.1f)
			return true;

		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The detector exists only while the view is attached. onTouchEvent checks it for null, so
		// events after detach skip gesture detection.
		mGesture = new GestureDetector(this.getContext(), new GLIVGestureListener());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Picks up an XML background color as the GL clear color once inflation is done.
		pickBackgroundColor();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		mGesture = null;
	}

	@Override
	public EGLContext getCurGLContext(){return m_usingGLContext;}

	/**
	 * One reused task for every frame, so clearing its weak reference in recycleData stops all
	 * later end-of-draw callbacks.
	 */
	private final GLDrawEndTask m_drawEndAction = new GLDrawEndTask(this);
	@Override
	public void onDrawFrame(GL10 gl) {
		// A frame is skipped when there is no image and rendering without one is disabled, when
		// placement is still pending, or when an image is set but its matrices have not yet
		// reached the GL thread.
		if(!m_bNoImageRender && m_rawImgObj == null || m_bNeedCalcMatrix || (m_rawImgObj != null && (m_img2ViewMatrix == null || m_invertMatrix == null)))
			return;

		int nClrBk = m_nBackgroundClr;

		if(m_ctrlDirtyRect != null && !m_ctrlDirtyRect.isEmpty()){
			GLES20.glEnable(GL10.GL_SCISSOR_TEST);
			// GL measures the scissor from the bottom left, so y is flipped. Example: view height
			// 1000, dirty top 100 and height 200 give a scissor y of 700. An empty dirty rect
			// turns the scissor off and redraws the whole surface.
			GLES20.glScissor(m_ctrlDirtyRect.left, getHeight() - m_ctrlDirtyRect.top - m_ctrlDirtyRect.height(),
					m_ctrlDirtyRect.width(), m_ctrlDirtyRect.height());
		}
		else
			GLES20.glDisable(GL10.GL_SCISSOR_TEST);

		float val = 255f;
		// Red, green and blue are taken from the ARGB int; the alpha byte is ignored and the clear
		// is always opaque.
		float  red = ((nClrBk >> 16) & 0xff) / val;
		float green = ((nClrBk >> 8) & 0xff) / val;
		float blue = (nClrBk & 0xff) / val;
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		GLES20.glClearColor(red, green, blue, 1.0f);
		// The stencil is cleared every frame so the magnifier mask from a previous frame cannot
		// leak into this one.
		GLES20.glClearStencil(0);
		int nClearFlag = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT;
		if(m_kUseMultisampling && m_MultiSampleChooser.usesCoverageAa())
			nClearFlag |= 0x8000; //GL_COVERAGE_BUFFER_BIT_NV
		GLES20.glClear(nClearFlag);

		if(m_renderImpl != null && m_layerManager != null){
			drawSelf();
			uiThreadRun(m_drawEndAction);
		}
		// Reset after every frame, so a later requestRender with nothing marked finds it empty and
		// redraws the full surface.
		m_ctrlDirtyRect.set(0, 0, 0, 0);
	}

	/**
	 * Draws the magnifier with the stencil buffer in three passes. First the magnifier shape is
	 * drawn with color writes off and GL_NEVER plus REPLACE, so each covered pixel gets stencil 1
	 * and no color. Next all layers are drawn where the stencil equals 1 under a magnified matrix.
	 * Then they are drawn normally where it equals 0, and the frame is drawn last with the stencil
	 * off. If no mask was drawn or data is missing, only the normal pass runs.
	 */
	private void drawSelf(){
		boolean bOpenedStencil = false;
		if(m_bDrawMagnifier && m_magnifierLayer != null) {
			GLES20.glEnable(GLES20.GL_STENCIL_TEST); //放大镜
			bOpenedStencil = true;
			GLES20.glStencilFunc(GLES20.GL_NEVER, 1, 0xFF);
			GLES20.glStencilMask(0xff);
			GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);

			GLES20.glColorMask(false, false, false, false);
			boolean bEffect = m_renderImpl.drawMagnifier(m_magnifierLayer, true);
			GLES20.glColorMask(true, true, true, true);

			if (!bEffect || m_img2ViewMatrix == null || m_invertMatrix == null || m_rawImgObj == null){
				bOpenedStencil = false;
				GLES20.glDisable(GLES20.GL_STENCIL_TEST);
			}
			else{
				GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xFF);
				GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);

				Matrix dstMat = new Matrix(m_img2ViewMatrix);
				PointF ptSrc = m_magnifierLayer.getSrcPivot();
				PointF ptCenter = m_magnifierLayer.getDstCenter();
				if(ptSrc == null || ptCenter == null){
					bOpenedStencil = false;
					GLES20.glDisable(GLES20.GL_STENCIL_TEST);
				}
				else{
					Matrix curInVertMat = new Matrix();
					// Scales by 2 about the source pivot and then moves the pivot onto the
					// magnifier center. Example: pivot (100,100) and center (300,80) send
					// (110,100) to (120,100) and then to (320,80).
					dstMat.postScale(2f, 2f, ptSrc.x, ptSrc.y); //放大2倍
					dstMat.postTranslate(ptCenter.x - ptSrc.x, ptCenter.y - ptSrc.y);
					m_layerManager.notifyLayerPrepareRender(curInVertMat, dstMat, m_invertMatrix, m_rawImgObj);
					m_layerManager.renderLayerWith(m_renderImpl);
					// The layers are restored to the normal matrix before the main pass, or
					// everything would be drawn magnified.
					m_layerManager.notifyLayerPrepareRender(curInVertMat, m_img2ViewMatrix, m_invertMatrix, m_rawImgObj);
					GLES20.glStencilFunc(GLES20.GL_EQUAL, 0, 0xFF);
					GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
				}
			}
		}

		m_layerManager.renderLayerWith(m_renderImpl);
		if(bOpenedStencil){
			GLES20.glDisable(GLES20.GL_STENCIL_TEST);
			m_renderImpl.drawMagnifier(m_magnifierLayer, false);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The dirty rect covers the whole new surface so the first frame after a resize draws
		// everything.
		GLES20.glViewport(0, 0, width, height);

		m_ctrlDirtyRect.set(0, 0, width, height);
		if(m_layerManager != null)
			m_layerManager.vpSizeChanged(width, height);
	}

	/**
	 * Textures are uploaded again here because destroyContext told the layers the device was lost.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if(m_layerManager != null)
			m_layerManager.updateRenderTexture();
		if(m_magnifierLayer != null)
			m_magnifierLayer.updateRenderTexture(null);
	}

	/**
	 * Tries an explicit ES 2 attribute list first and falls back to a default context. The
	 * renderer implementation is created or re-created only when a context was obtained, and the
	 * dirty rect is cleared so the next frame is a full redraw.
	 */
	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		// Create an OpenGL ES 2.0 context
		EGLContext ret = null;

		try{
			int glesVersion = 2;
			int [] context_config = {EGL_CONTEXT_CLIENT_VERSION, glesVersion, EGL10.EGL_NONE};
			ret = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, context_config);
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		if(ret == null){
			try{
				ret = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
			}
			catch(Throwable e){
				e.printStackTrace();
			}
		}

		if(ret != null){
			if(m_renderImpl == null)
				m_renderImpl = new GLRenderImpl();

			m_renderImpl.renderCreate();
			m_ctrlDirtyRect.set(0, 0, 0, 0);
			m_usingGLContext = ret;
		}

		return ret;
	}

	/**
	 * Renderer resources and the layers' GL objects are released before the context is destroyed.
	 * Errors from the layers are only printed, so the context is destroyed in any case.
	 */
	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		m_usingGLContext = null;
		if(m_renderImpl != null){
			m_renderImpl.renderDelRes();
			m_renderImpl.renderDestroy();
			m_renderImpl = null;
		}

		m_ctrlDirtyRect.set(0, 0, 0, 0);
		try{
			if(m_magnifierLayer != null)
				m_magnifierLayer.deviceLost();
			if(m_layerManager != null)
				m_layerManager.deviceLost();
		}
		catch(Throwable e){
			e.printStackTrace();
		}

		egl.eglDestroyContext(display, context);
	}

	/**
	 * Returns the cached Point itself, not a copy, so changing it changes the view's own key point
	 * data.
	 */
	public Point getKeyPoint(int nKeyID){
		if(m_opeKeyPoints == null)
			return null;

		return m_opeKeyPoints.get(nKeyID);
	}

	/**
	 * Created lazily by the first saveMSInitParams and reused for every later gesture.
	 */
	private MoveScaleInitParams m_msInitParams;
	/**
	 * Touch state whose fields mean different things per action. For SCALE, First/Second are the
	 * two start pointers, m_fScale is their distance, and Max/Min are absolute scale limits. For
	 * MOVE, First is the down point and the offsets are the best-show offset at start. For
	 * MOVE_KEYPOINT, m_initMatrix is image-to-view, m_nSecondX/Y hold the key point ID, Max/Min
	 * hold its view x/y, the offsets are the down position and m_lPriValue is the down time.
	 */
	public class MoveScaleInitParams extends AnimationValues{
		private int m_nFirstX;
		private int m_nFirstY; //像素坐标
		private int m_nSecondX;
		private int m_nSecondY;
		/**
		 * Integer.MIN_VALUE marks "no point processed yet", which lastValid tests.
		 */
		private int m_nLastX = Integer.MIN_VALUE;
		private int m_nLastY = Integer.MIN_VALUE;
		private float m_fMaxScale; //有效值根据m_initMatrix进行映射
		private float m_fMinScale;
		private long m_lPriValue; //按下时间
		private int m_nLast2X;
		private int m_nLast2Y;

		private MoveScaleInitParams(int nAction, Matrix initMat){
			super(nAction, initMat);
			initMember();
		}

		private void initMember(){
			m_nFirstX = 0;
			m_nFirstY = 0;
			m_nSecondX = 0;
			m_nSecondY = 0;
			m_nLastX = Integer.MIN_VALUE;
			m_nLastY = Integer.MIN_VALUE;
			m_fMinScale = 0;
			m_fMaxScale = 0;
			m_lPriValue = 0;
			m_nLast2X = 0;
			m_nLast2Y = 0;
		}

		/**
		 * Returns to ACTION_NONE with an identity matrix, so the next gesture starts from a clean
		 * state.
		 */
		private void reset(){
			m_fScale = 1f;
			m_xOffset = 0f;
			m_yOffset = 0f;
			m_nAction = AnimationValues.ACTION_NONE;
			if(m_initMatrix != null)
				m_initMatrix.reset();

			initMember();
		}

		/**
		 * For a key point drag this tells whether the drag has really begun. That controls both
		 * the begin callback and whether onEndDrag is sent.
		 */
		private boolean lastValid(){
			return m_nLastX != Integer.MIN_VALUE && m_nLastY != Integer.MIN_VALUE;
		}

		private void setLastPoint(int x, int y){
			m_nLastX = x;
			m_nLastY = y;
		}

		/**
		 * Example: (0,0) and (30,40) give 50.
		 */
		private float firstSecondLen(){
			int nXDiff = m_nSecondX - m_nFirstX;
			int nYDiff = m_nSecondY - m_nFirstY;
			float ret = (float)Math.sqrt(nXDiff * nXDiff + nYDiff * nYDiff);

			return ret;
		}

		private int whichAction(){
			return m_nAction;
		}

		private boolean isKeyPointMove(){
			return m_nAction == AnimationValues.ACTION_MOVE_KEYPOINT;
		}
	}

	/**
	 * Goes through setKeyPoints with one entry, so only this ID changes in the cache and the layer
	 * and the other points keep their positions.
	 */
	private void directAdjustKP(int nKpID, int imgPt_X, int imgPt_Y){
		SparseArray<Point> temp = new SparseArray<Point>();
		temp.put(nKpID, new Point(imgPt_X, imgPt_Y));

		setKeyPoints(temp);
	}

	/**
	 * Finds the dragged key point's new image position and updates the magnifier on the GL thread.
	 * On start it uses the stored point. On a move it adds the finger displacement to the point's
	 * view position at press time and maps the result back through the inverse of the
	 * image-to-view matrix captured then. Example: point at view (200,300), pressed at (205,310),
	 * finger now at (215,330) gives view (210,320).
	 */
	private void movingKeyPointBy(MotionEvent e, boolean bStart){
		Matrix curInverseMat = new Matrix();
		if(m_msInitParams == null || !m_msInitParams.isKeyPointMove() || !m_msInitParams.m_initMatrix.invert(curInverseMat))
			return;

		int nSelID = m_msInitParams.m_nSecondX;
		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		final MoveScaleInitParams curNotifyObj = m_msInitParams;
		final int imgPt_X, imgPt_Y;
		boolean bLastValid = m_msInitParams.lastValid();
		if(bStart){
		    m_msInitParams.setLastPoint(m_msInitParams.m_nFirstX, m_msInitParams.m_nFirstY);
            Point curKP = m_opeKeyPoints.get(nSelID);
            imgPt_X = curKP.x;
            imgPt_Y = curKP.y;
		}
		else{
            m_msInitParams.setLastPoint((int)e.getX(), (int)e.getY());
		    float[] fScreenPt = new float[2];

            fScreenPt[0] = e.getX() - m_msInitParams.m_xOffset + m_msInitParams.m_fMaxScale; //m_fMaxScale, m_fMinScale为按下时关键点的view坐标
            fScreenPt[1] = e.getY() - m_msInitParams.m_yOffset + m_msInitParams.m_fMinScale;
            curInverseMat.mapPoints(fScreenPt);
            imgPt_X = (int)fScreenPt[0];
            imgPt_Y = (int)fScreenPt[1];
			Point tmpPt = m_opeKeyPoints.get(nSelID);
			// The cached point is updated in place, which is what hideMagnifier later reports to
			// onEndDrag.
			tmpPt.set(imgPt_X, imgPt_Y);
        }

		// The runnable is queued while this monitor is held, so its notify cannot happen before
		// wait() releases the monitor. The UI thread waits so one move is handled by the GL thread
		// before the next is queued.
		synchronized (curNotifyObj){
			queueEvent(new Runnable() {
				@Override
				public void run() {
					KeyPointsLayer curKPLayer = null;
					if (m_layerManager != null) {
						curKPLayer = (KeyPointsLayer) m_layerManager.findLayerByType(201);
					}

					if (curKPLayer != null && m_magnifierLayer != null && m_img2ViewMatrix != null && m_invertMatrix != null && m_rawImgObj != null) {
						m_bDrawMagnifier = true;
						float[] ptSrc = new float[2];
						ptSrc[0] = imgPt_X;
						ptSrc[1] = imgPt_Y;
						m_img2ViewMatrix.mapPoints(ptSrc); //放大镜是用view坐标
						m_magnifierLayer.setSrcPivot(ptSrc[0], ptSrc[1], nCtrlW, nCtrlH);

						if (curKPLayer.modifyKeyPointBy(nSelID, imgPt_X, imgPt_Y)) {
							curKPLayer.setSelectedID(nSelID);
							curKPLayer.renderPrepare(new Matrix(m_img2ViewMatrix), m_invertMatrix, m_rawImgObj);
						}

						m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
						requestRender();
					}

					// Notifies in every case, so the waiting thread is released even when the
					// magnifier cannot be drawn.
					synchronized (curNotifyObj) {
						curNotifyObj.notify();
					}
				}
			});

			try {
				curNotifyObj.wait();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// bLastValid was read before setLastPoint, so the begin callback fires only for the call
		// that starts the drag.
		if(!bLastValid && m_kpAdjustListener != null)
			m_kpAdjustListener.onBeginDrag(e, nSelID);
	}

	/**
	 * Clearing the selection and magnifier is queued without waiting. The end callback is sent
	 * only if the drag had really begun, and it uses the cached image position.
	 */
	private void hideMagnifier(MotionEvent e){
		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if (m_bDrawMagnifier) {
					m_bDrawMagnifier = false;

					KeyPointsLayer curKPLayer = null;
					if(m_layerManager != null) {
						curKPLayer = (KeyPointsLayer)m_layerManager.findLayerByType(201);
					}

					if(curKPLayer != null) {
						curKPLayer.clearSelectedID();
						if(m_img2ViewMatrix != null && m_invertMatrix != null && m_rawImgObj != null)
							curKPLayer.renderPrepare(new Matrix(m_img2ViewMatrix), m_invertMatrix, m_rawImgObj);
					}

					m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
					requestRender();
				}
			}
		});
		if(m_msInitParams.isKeyPointMove() && m_msInitParams.lastValid() && m_kpAdjustListener != null){
 			int nKp_ID = m_msInitParams.m_nSecondX;
			SparseArray<Point> kpCache = m_opeKeyPoints;
			if(kpCache != null){
				Point ptImg = kpCache.get(nKp_ID);
				if(ptImg != null)
 					m_kpAdjustListener.onEndDrag(e, nKp_ID, ptImg.x, ptImg.y);
			}
		}

	}

	private boolean m_bProcessTouch = true;
	public boolean getProcessTouch(){return m_bProcessTouch;}
	public void setProcessTouch(boolean bProcess){m_bProcessTouch = bProcess;}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a parent handle the touch when this view is not meant to.
		if(!m_bProcessTouch)
			return false;

		// Events are consumed but ignored while placement is pending or an animation runs, so
		// gestures cannot fight the animated transform.
		if(m_bNeedCalcMatrix || isAnimRunning())
		    return true;

		// Events the detector reports as handled, such as the double tap, skip the manual tracking
		// below.
		if(mGesture != null && mGesture.onTouchEvent(event))
			return true;

		int x = (int) event.getX();
		int y = (int) event.getY();
		int pointerCount = event.getPointerCount();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			{
				// Each gesture starts as ACTION_NONE; the hit test may then switch it to a key
				// point drag.
				saveMSInitParams(AnimationValues.ACTION_NONE, event);
				hitTestKeyPoints(event);
			}
			break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if(m_msInitParams == null)
					break;

				// A key point drag only hides the magnifier. Any other gesture also snaps the
				// image back to a valid scale and position.
				if(m_msInitParams.isKeyPointMove()){
					hideMagnifier(event);
				}
				else {
					m_msInitParams.reset();
					autoAdjustShow();
					break;
				}

				m_msInitParams.reset();
			}
			break;

			case MotionEvent.ACTION_MOVE:{
				if(m_msInitParams != null && m_msInitParams.isKeyPointMove()){
					// The drag starts only after the finger has been down over 200 ms. Example:
					// down at 1000, a move at 1150 is ignored and one at 1210 starts the drag.
					// Afterwards only moves of at least 2 px on either axis are handled.
					if(!m_msInitParams.lastValid() && event.getEventTime() > m_msInitParams.m_lPriValue + 200) //长按
						movingKeyPointBy(event, true);
					else if(m_msInitParams.lastValid()){
						int nDiff = 2;
						int nLastXDff = Math.abs(x - m_msInitParams.m_nLastX);
						int nLastYDiff = Math.abs(y - m_msInitParams.m_nLastY);
						if(nLastXDff >= nDiff || nLastYDiff >= nDiff)
							movingKeyPointBy(event, false);
					}
				}
				else if(pointerCount == 1 && m_msInitParams != null){
					// The first move only records the start. Later moves are applied once they are
					// 2 px from the start, or from the last handled point.
					if(m_msInitParams.whichAction() != AnimationValues.ACTION_MOVE){
						saveMSInitParams(AnimationValues.ACTION_MOVE, event);
					}
					else {
						int nDiff = 2;
						int nMoveXDiff = Math.abs(x - m_msInitParams.m_nFirstX);
						int nMoveYDiff = Math.abs(y - m_msInitParams.m_nFirstY);
						int nLastXDff = Math.abs(x - m_msInitParams.m_nLastX);
						int nLastYDiff = Math.abs(y - m_msInitParams.m_nLastY);
						if ((!m_msInitParams.lastValid() && (nMoveXDiff >= nDiff || nMoveYDiff >= nDiff)) || (m_msInitParams.lastValid() && (nLastXDff >= nDiff || nLastYDiff >= nDiff))) {
							int nMoveX = x - m_msInitParams.m_nFirstX;
							int nMoveY = y - m_msInitParams.m_nFirstY;

							if (m_rawImgObj != null && m_worldTransMatrix != null) {
								if(m_msInitParams.m_initMatrix != null){
									// Given the start matrix, so the move is the total
									// displacement from the down point and small errors do not add
									// up.
									moveImageBy(nMoveX, nMoveY, m_msInitParams.m_initMatrix, m_msInitParams.m_xOffset, m_msInitParams.m_yOffset);
									assignMatrix2Render();
								}
							}
							m_msInitParams.setLastPoint(x, y);
						}
					}
				}
				else if(pointerCount >= 2 && m_msInitParams != null && m_msInitParams.m_initMatrix != null){ //双指放大
					// The first two-finger move records the start pointers and limits; later moves
					// are compared against them.
					if(m_msInitParams.whichAction() != AnimationValues.ACTION_SCALE)
						saveMSInitParams(AnimationValues.ACTION_SCALE, event);
					else{
						int nFirstX = (int)event.getX(0);
						int nFirstY = (int)event.getY(0);
						int nSecondX = (int)event.getX(1);
						int nSecondY = (int)event.getY(1);
						boolean bStillTouchMove = false; //判断手指按在同位置

						if(m_msInitParams.lastValid()){
							if((Math.abs(m_msInitParams.m_nLastX - nFirstX) >= 2) || (Math.abs(m_msInitParams.m_nLastY - nFirstY) >= 2)
									|| (Math.abs(m_msInitParams.m_nLast2X - nSecondX) >= 2) || (Math.abs(m_msInitParams.m_nLast2Y - nSecondY) >= 2))
								bStillTouchMove = true;
						}
						else{
							if((Math.abs(m_msInitParams.m_nFirstX - nFirstX) >= 2) || (Math.abs(m_msInitParams.m_nFirstY - nFirstY) >= 2)
									|| (Math.abs(m_msInitParams.m_nSecondX - nSecondX) >= 2) || (Math.abs(m_msInitParams.m_nSecondY - nSecondY) >= 2))
								bStillTouchMove = true;
						}

						float[] retScaleOffset = new float[4];
						// A do-while(false) used as a block that can be left early with break.
						do{
							if(!bStillTouchMove || !calcCurrentScaleOffset(retScaleOffset) || retScaleOffset[0] <= 0.00001f)
								break;
							float fCurSrc = retScaleOffset[0];
							float fEvent_First_Second_Length = (float) Math.sqrt((Math.abs(nSecondX - nFirstX) * Math.abs(nSecondX - nFirstX) + Math.abs(nSecondY - nFirstY) * Math.abs(nSecondY - nFirstY)));

							int nControllingID_MoveX = ((nFirstX + nSecondX) - (m_msInitParams.m_nFirstX + m_msInitParams.m_nSecondX)) / 2;
							int nControllingID_MoveY = ((nFirstY + nSecondY) - (m_msInitParams.m_nFirstY + m_msInitParams.m_nSecondY)) / 2;
							// Chooses pan or zoom by which changed more: the midpoint shift or the
							// finger distance. Example: distance 100 to 110 with a midpoint shift
							// of 4 zooms by 1.1; the same with a shift of 15 pans.
							if (Math.sqrt(nControllingID_MoveX * nControllingID_MoveX + nControllingID_MoveY * nControllingID_MoveY) >
									Math.abs(fEvent_First_Second_Length - m_msInitParams.m_fScale)){

								// No start matrix is passed, so the move is added to the current
								// transform. The tracking is reset after each step, which keeps
								// the shift incremental.
								moveImageBy(nControllingID_MoveX, nControllingID_MoveY, null, 0, 0);
							} else {
								float fCurScale = 1;
								float fScale_bak = fEvent_First_Second_Length / m_msInitParams.m_fScale;
								calcCurrentScaleOffset(retScaleOffset);
							    fCurScale = retScaleOffset[0] * fScale_bak;
								retScaleOffset[1] = fCurScale;
								retScaleOffset[2] = m_msInitParams.m_fMinScale;

								// Above the maximum, zooming in is frozen only when the scale was
								// already above it. Below the minimum, the factor is set to land
								// exactly on it. Example: current 0.5, minimum 0.4 and raw factor
								// 0.7 would give 0.35, so the factor becomes 0.8.
								if (fCurScale > m_msInitParams.m_fMaxScale){ //超过最大值时不再放大
									fScale_bak = (fCurSrc > m_msInitParams.m_fMaxScale && fScale_bak > 1) ? 1 : fScale_bak;
								}
								else if(fCurScale < retScaleOffset[2]) {
									fScale_bak = retScaleOffset[2] / retScaleOffset[0];
								}
								// Scales from the start matrix around the start midpoint, then
								// moves by the change in best-show offset so the zoom does not
								// jump to the fitting correction.
								m_worldTransMatrix.set(m_msInitParams.m_initMatrix);
								nFirstX = (m_msInitParams.m_nFirstX + m_msInitParams.m_nSecondX)/2;
								nFirstY = (m_msInitParams.m_nFirstY + m_msInitParams.m_nSecondY)/2;

								Matrix curImg2ViewMat = makeImg2ViewMatrix(null);			//这里为了保持缩放前后中心点不变
								PointF beforeZoomPt = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, null);
								m_worldTransMatrix.postScale(fScale_bak, fScale_bak, nFirstX, nFirstY);

								curImg2ViewMat = makeImg2ViewMatrix(null);
								PointF afterZoomPt = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, null);
								if(afterZoomPt != null && beforeZoomPt != null) {
									m_worldTransMatrix.postTranslate(afterZoomPt.x - beforeZoomPt.x, afterZoomPt.y - beforeZoomPt.y);
								}
							}

							assignMatrix2Render();
							// Re-saving the start after each applied step makes the next
							// comparison relative to the current state, not the first touch.
							m_msInitParams.reset();
							saveMSInitParams(AnimationValues.ACTION_SCALE, event);
						}
						while(false);
					}
				}
			}
			break;

			case MotionEvent.ACTION_POINTER_DOWN:{
				if(pointerCount >= 2){
					// A second finger ends any key point drag and clears tracking, so the next
					// move sets up a pinch.
					resetTouchTrack(event);
				}
			}
			break;

			case MotionEvent.ACTION_POINTER_UP:{
				// Falls out of the block into the reset unless a key point drag is active, so
				// lifting one finger starts a fresh pan on the next move.
				if(m_msInitParams == null || m_msInitParams.isKeyPointMove())
					break;
			}
			m_msInitParams.reset();
		}
		return true;
	}

	/**
	 * Snapshots the world matrix and sets the start data for the action. For a pinch the limits
	 * are absolute: fit scale = current scale times the fit factor, maximum = 2 +
	 * getMaxScale(fit), minimum = a third of the whole-image fit when a face rect is active, else
	 * of the fit. Example: current 1 and fit factor 1.5 give a maximum of 5.5 and, without a face
	 * rect, a minimum of 0.5.
	 */
	private void saveMSInitParams(int nAction, MotionEvent e){
		if(m_msInitParams == null){
		    Matrix initMat = new Matrix(m_worldTransMatrix);
			m_msInitParams = new MoveScaleInitParams(nAction, initMat);
		}
		else{
			m_msInitParams.reset();
			m_msInitParams.m_nAction = nAction;
			m_msInitParams.m_initMatrix.set(m_worldTransMatrix);
		}

		int nPointerCount = e.getPointerCount();
		if(nAction == AnimationValues.ACTION_SCALE && nPointerCount >= 2){
			m_msInitParams.m_nFirstX = (int)e.getX(0);
			m_msInitParams.m_nFirstY = (int)e.getY(0);
			m_msInitParams.m_nSecondX = (int)e.getX(1);
			m_msInitParams.m_nSecondY = (int)e.getY(1);
			m_msInitParams.m_fScale = m_msInitParams.firstSecondLen();
			m_msInitParams.m_fMaxScale = 1f;
			m_msInitParams.m_fMinScale = 1f;

			do{
				if(m_rawImgObj == null || m_rawImgObj.imageWidth() <= 0 || m_rawImgObj.imageHeight() <=0)
					break;

				float[] retScaleOffset = new float[4];
				calcCurrentScaleOffset(retScaleOffset);
				float fSrcScale = retScaleOffset[0];
				m_showFitRgnMgr.calcScaleOffset(m_showFitRgnMgr.getActiveFaceRect(), retScaleOffset);
				float fCurScale = fSrcScale * retScaleOffset[0];
				m_msInitParams.m_fMaxScale = 2f + getMaxScale(fCurScale);
				if(m_showFitRgnMgr.getActiveFaceRect() != null){
					m_showFitRgnMgr.calcScaleOffset(null, retScaleOffset);
					fCurScale = fSrcScale * retScaleOffset[0];
				}
				m_msInitParams.m_fMinScale = fCurScale / 3;
			}
			while(false);
		}
		else if(nPointerCount == 1 && nAction == AnimationValues.ACTION_MOVE){
			m_msInitParams.m_nFirstX = (int)e.getX();
			m_msInitParams.m_nFirstY = (int)e.getY();

			Matrix curImg2ViewMat = makeImg2ViewMatrix(null);
			PointF bestShowOffset = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, null);
			// Kept as moveImageBy's start offset, so the rubber-band rule compares against where
			// the drag began.
			m_msInitParams.m_xOffset = bestShowOffset.x;
			m_msInitParams.m_yOffset = bestShowOffset.y;
		}
		else if(nAction == AnimationValues.ACTION_MOVE_KEYPOINT){
			m_msInitParams.m_xOffset = e.getX();
			m_msInitParams.m_yOffset = e.getY();
			m_msInitParams.m_nFirstX = (int)m_msInitParams.m_xOffset;
			m_msInitParams.m_nFirstY = (int)m_msInitParams.m_yOffset;
			m_msInitParams.m_lPriValue = e.getDownTime(); //仅判断keypoint有效
		}
	}

	/**
	 * Flings are ignored. A confirmed single tap becomes performClick, so click listeners still
	 * work while this view consumes touches.
	 */
	public class GLIVGestureListener extends GestureDetector.SimpleOnGestureListener{
		private GLIVGestureListener(){}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onMyDoubleTap(e);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			onMyLongPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			performClick();
			return true;
		}
	}
	private GestureDetector mGesture;
	/**
	 * A second way to start a key point drag, besides the 200 ms check in ACTION_MOVE; lastValid
	 * stops it from starting twice.
	 */
	private void onMyLongPress(MotionEvent e){
		if(m_msInitParams != null && m_msInitParams.isKeyPointMove() && !m_msInitParams.lastValid()) {
			movingKeyPointBy(e, true);
		}
	}
	/**
	 * Toggles between fit and a close-up. The tap is mapped to image coordinates. When the current
	 * scale is above the absolute fit, or below 80% of it, it animates to the fit. Otherwise it
	 * zooms to getMaxScale(fit) and keeps the tapped image point under the finger, adjusted by the
	 * best-show offset. Example: fit 1 and current 1 give target 2, so the factor is 2.
	 */
	private void onMyDoubleTap(MotionEvent e){
		if(m_rawImgObj == null || m_rawImgObj.imageWidth() <= 0 || m_rawImgObj.imageHeight() <= 0 || isAnimRunning())
			return;

		if(m_msInitParams != null)
			m_msInitParams.reset();

		float[] retScaleOffset = new float[4];
		if(!calcCurrentScaleOffset(retScaleOffset))
			return;

		float fCurScale = retScaleOffset[0]; //当前缩放比例

		float fDoubleClickX = e.getX();
		float fDoubleClickY = e.getY();

		Matrix curImg2ViewMat = makeImg2ViewMatrix(null);
		Matrix curView2ImgMat = new Matrix();
		if(!curImg2ViewMat.invert(curView2ImgMat))
			return;

		retScaleOffset[0] = fDoubleClickX;
		retScaleOffset[1] = fDoubleClickY;
		curView2ImgMat.mapPoints(retScaleOffset, 0, retScaleOffset, 0, 1);
		float fCenterX = retScaleOffset[0];
		float fCenterY = retScaleOffset[1];

		float fCurFit;
		if(!m_showFitRgnMgr.calcScaleOffset(m_showFitRgnMgr.getActiveFaceRect(), retScaleOffset))
			return;

		float fFitScale = retScaleOffset[0];
		float fBestShowX = retScaleOffset[1];
		float fBestShowY = retScaleOffset[2];
		fCurFit = fFitScale * fCurScale;

		AnimationValues preShowValues = null; //初始
		AnimationValues dstShowValues = null; //目的

		Matrix startMatrix = new Matrix(m_worldTransMatrix);
		if(fCurScale > fCurFit + 0.001 || fCurScale < fCurFit * 0.8d/*局限缩小倍数*/){ //比适合还要大就直接进入最佳位置(一般 >100%)
			preShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //初始
			preShowValues.m_xOffset = 0f;
			preShowValues.m_yOffset = 0f;
			preShowValues.m_fScale = 1f;
			dstShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //目的
			dstShowValues.m_xOffset = fBestShowX;
			dstShowValues.m_yOffset = fBestShowY;
			dstShowValues.m_fScale = fFitScale;
		} else{
			float fMinScale = 1f;
			float fMaxScale = getMaxScale(fCurFit);
			// The value is a factor relative to the current scale, which is what the ACTION_ZOOM
			// keyframe expects.
			fMinScale = fMaxScale / fCurScale;

			curImg2ViewMat.postScale(fMinScale, fMinScale);
			retScaleOffset[0] = fCenterX;
			retScaleOffset[1] = fCenterY;
			curImg2ViewMat.mapPoints(retScaleOffset, 0, retScaleOffset, 0, 1);

			fCenterX = fDoubleClickX - retScaleOffset[0];
			fCenterY = fDoubleClickY - retScaleOffset[1];
			curImg2ViewMat.postTranslate(fCenterX, fCenterY);

			PointF bestShowPt = m_showFitRgnMgr.calcOffsetForBestShowBy(curImg2ViewMat, null);
			fBestShowX = bestShowPt.x;
			fBestShowY = bestShowPt.y;
			fCenterX += fBestShowX;
			fCenterY += fBestShowY;

			preShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //初始
			preShowValues.m_xOffset = 0f;
			preShowValues.m_yOffset = 0f;
			preShowValues.m_fScale = 1f;
			dstShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //目的
			dstShowValues.m_xOffset = fCenterX;
			dstShowValues.m_yOffset = fCenterY;
			dstShowValues.m_fScale = fMinScale;
		}

		startAnimation(preShowValues, dstShowValues);
	}
	/**
	 * Copies for the GL thread. Apart from construction they are written only by the runnable
	 * queued in assignMatrix2Render, while UI-side code calls makeImg2ViewMatrix afresh.
	 */
	private Matrix m_img2ViewMatrix;
	private Matrix m_invertMatrix;

	/**
	 * Written on the GL thread by image swaps and texture updates and read on the UI thread, hence
	 * volatile.
	 */
	private volatile RawImage m_rawImgObj;
	private volatile EGLContext m_usingGLContext;
	private ShowFitRgnMgr m_showFitRgnMgr;
	private LayerManager m_layerManager;
	private volatile RawImage m_shadowRawImg;
	private final Rect m_shadowMargin = new Rect();
	private OnDrawEndListener m_onDrawEndListener;

	private volatile int m_nBackgroundClr;
	/**
	 * The user's pan and zoom transform, changed on the UI thread. Its effect reaches the screen
	 * only through makeImg2ViewMatrix and assignMatrix2Render.
	 */
	private Matrix m_worldTransMatrix;
	/**
	 * The area to redraw next. Queued runnables set or union it, onDrawFrame clears it after each
	 * frame, and when empty the frame redraws the whole surface.
	 */
	private Rect m_ctrlDirtyRect;
	private GLRenderImpl m_renderImpl;
	private boolean m_bDrawMagnifier;
	private MagnifierLayer m_magnifierLayer;
	/**
	 * UI-side key points in image coordinates; the key point layer gets its own copies through
	 * setKeyPoints.
	 */
	private SparseArray<Point> m_opeKeyPoints;
	private KeyPointAdjustListener m_kpAdjustListener;
	private boolean m_kUseMultisampling;
	private MultiSampleConfigChooser m_MultiSampleChooser;

	private List<ShowMatrixChangedListener> m_showMatChangedListener;
	public interface ShowMatrixChangedListener{
		public void onShowMatrixChanged();
	}
	public void addShowMatrixChangedListener(ShowMatrixChangedListener curLis){
		if(m_showMatChangedListener == null)
			m_showMatChangedListener = new ArrayList<ShowMatrixChangedListener>();

		m_showMatChangedListener.add(curLis);
	}
	public void removeMatrixChangedListener(ShowMatrixChangedListener curLis){
		if(m_showMatChangedListener != null)
			m_showMatChangedListener.remove(curLis);
	}
	private void matChanged(){
		if(m_showMatChangedListener != null) {
			for(ShowMatrixChangedListener curLis : m_showMatChangedListener){
				curLis.onShowMatrixChanged();
			}
		}
	}

	/**
	 * True while an image or fit region waits for layout. onDrawFrame skips frames and
	 * onTouchEvent ignores input until doWhenSizeChanged or initWhenImgChanged clears it.
	 */
	private volatile boolean m_bNeedCalcMatrix;

	@Override
	public void setMinShowType(GLIVMinShowType minShowType){
		// Re-fits only when the manager reports the mode actually changed and an image is shown.
		if(m_showFitRgnMgr != null && m_showFitRgnMgr.setMinShowType(minShowType) && m_rawImgObj != null)
			autoAdjustShow();
	}

	@Override
	public void setOnDrawEndListener(OnDrawEndListener curListener){
		m_onDrawEndListener = curListener;
	}

	public void setMagnifier(final RawImage maskRawImg, final RawImage magRawImg){
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if(m_magnifierLayer == null)
					m_magnifierLayer = new MagnifierLayer(dip2px(50f));

				m_magnifierLayer.setMagnifierRes(maskRawImg, magRawImg);
			}
		});
	}

	@Override
	public int getCtrlWidth(){return getWidth();}
	@Override
	public int getCtrlHeight(){return getHeight();}

	private void initImgView(Context context){
		m_ctrlDirtyRect = new Rect();
		m_rawImgObj = null;
		m_worldTransMatrix = new Matrix();
		m_img2ViewMatrix = null;
		m_invertMatrix = null;
		m_showFitRgnMgr = new ShowFitRgnMgr(this);
		m_layerManager = new LayerManager(this);
		m_kpAdjustListener = null;
		m_bDrawMagnifier = false;
		m_magnifierLayer = null;
		m_opeKeyPoints = null;
		m_bNeedCalcMatrix = false;
	}

	/**
	 * When false, frames with no image are skipped entirely and the previous content stays on
	 * screen.
	 */
	private boolean m_bNoImageRender = true;

	/**
	 * Releases the image, listeners, layers, key points and shadow; errors are printed so a
	 * partial failure does not propagate.
	 */
	@Override
	public void recycleData(){
		try{
			clearImageObj();
			m_drawEndAction.clear();
			m_onDrawEndListener = null;
			m_lastUsedAnimator = null;
			m_showMatChangedListener = null;
			m_kpAdjustListener = null;
			mGesture = null;
			if(m_showFitRgnMgr != null)
				m_showFitRgnMgr.recycle();
			if(m_layerManager != null)
				m_layerManager.recycle();
			if(m_opeKeyPoints != null){
				m_opeKeyPoints.clear();
				m_opeKeyPoints = null;
			}
			if(m_shadowRawImg != null){
				m_shadowRawImg.destroyData();
				m_shadowRawImg = null;
			}
			if(m_magnifierLayer != null)
				m_magnifierLayer.cleanLayer();
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * A plain color background becomes the GL clear color and is then removed from the view. Later
	 * calls find no ColorDrawable and keep the stored color.
	 */
	private void pickBackgroundColor(){
		try{
			Drawable bkDrawable = getBackground();
			if(bkDrawable != null && (bkDrawable instanceof ColorDrawable)){
				int nBkClr = ((ColorDrawable)bkDrawable).getColor();
				setBackgroundResource(0);
				m_nBackgroundClr = nBkClr;
			}
		}
		catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public void forStillImgShow(){
		if(m_layerManager != null)
			m_layerManager.forStillImgShow();
	}
	@Override
	public void forVideoShow(){
		if(m_layerManager != null)
			m_layerManager.forVideoShow();
	}

	@Override
	public synchronized void clearImageObj()
	{
		// Nothing happens when no image is set.
		if(m_rawImgObj != null) {
			m_SelectedFaceRect.set(0, 0, 0, 0);
			setPriImageObj(null, null, false);
		}
	}

	@Override
	public synchronized void setImageObj(RawImage rawObj, Rect faceRect){
		if(faceRect != null)
			m_SelectedFaceRect.set(faceRect);
		else
			m_SelectedFaceRect.set(0, 0, 0, 0);
		// With a null image, setPriImageObj keeps the current image because bCreatLayer is true,
		// so this re-fits rather than clears.
		setPriImageObj(rawObj, null, true);
	}

	/**
	 * A null bitmap removes the shadow. If a non-null bitmap cannot be converted, the runnable
	 * returns before the margin changes. An existing shadow layer is updated in place; otherwise
	 * one is added only when a shadow image exists.
	 */
	public void setShadow(Bitmap shadowBmp, int nLeft, int nTop, int nRight, int nBottom) {
		final Rect margin = new Rect(nLeft, nTop, nRight, nBottom);
		final boolean bRemoveShadow = (shadowBmp == null);
		final RawImage rawImg = RawImage.createBy(shadowBmp);

		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		queueEvent(new Runnable() {
			@Override
			public void run() {
				if(bRemoveShadow)
					m_shadowRawImg = null;
				else{
					if(rawImg == null)
						return;
					m_shadowRawImg = rawImg;
				}
				m_shadowMargin.set(margin.left, margin.top, margin.right, margin.bottom);

				ShadowLayer curLay = null;
				if(m_layerManager != null)
                    curLay = (ShadowLayer)m_layerManager.findLayerByType(-1);

				if(curLay == null){
				    if(m_shadowRawImg != null && m_layerManager != null)
				        m_layerManager.addShadowLayer();
                }
				else{
				    curLay.setMargin(m_shadowMargin.left, m_shadowMargin.top, m_shadowMargin.right, m_shadowMargin.bottom);
				    curLay.setRawImg(m_shadowRawImg);
                }

				m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
				requestRender();
			}
		});
	}

	/**
	 * Writes into retCurSO whatever the fit manager reports; callers here read index 0 as the
	 * current absolute scale.
	 */
	public boolean calcCurrentScaleOffset(float[] retCurSO){
		return m_showFitRgnMgr.calcCurrentScaleOffset(retCurSO);
	}

	/**
	 * Uses a matrix built now from the current world transform, not the copies held on the GL
	 * thread. It returns false when that matrix cannot be inverted.
	 */
	public boolean convertView2ImagePts(float [] fInOutViewPt, int nStartIdx, float[] fOutImgPt, int nOutPtStartIdx, int nPtsCount){
		Matrix curMat = makeImg2ViewMatrix(null);
		Matrix invertMat = new Matrix();
		if(curMat.invert(invertMat)){
			invertMat.mapPoints(fInOutViewPt, nStartIdx, fOutImgPt, nOutPtStartIdx, nPtsCount);
			return true;
		}

		return false;
	}

	public boolean convertView2ImageRect(RectF inOutViewRect){
		boolean bRet = false;
		if(inOutViewRect != null){
			Matrix mat = makeImg2ViewMatrix(null);
			Matrix matInvert = new Matrix();
			if(mat.invert(matInvert))
				bRet = NewBoundsAfterTransform(matInvert, inOutViewRect);
		}

		return bRet;
	}

	public boolean convertView2ImageRect(Rect inOutRect){
		boolean bRet = false;
		if(inOutRect != null){
			Matrix curMat = makeImg2ViewMatrix(null);
			Matrix invertMat = new Matrix();
			if(curMat.invert(invertMat)){
				RectF fRect = new RectF(inOutRect);
				bRet = NewBoundsAfterTransform(invertMat, fRect);
				fRect.round(inOutRect);
			}
		}

		return bRet;
	}

	/**
	 * Outputs [scale, x, y], with x and y the image coordinates of the screen center, the same
	 * form animSetImageObj and m_initScaleSCImgPos use. It returns false for an array shorter than
	 * 3 or when the matrix cannot be inverted.
	 */
	public boolean getScreenCenterImgPosScale(float[] retCenterImgPosScale){
		boolean bRet = false;
		if(retCenterImgPosScale == null || retCenterImgPosScale.length < 3){
			return false;
		}

		int [] screenCenterView = new int[2];
		getScreenCenterViewCoord(screenCenterView);
		do{
			if(!calcCurrentScaleOffset(retCenterImgPosScale))
				break;

			Matrix curView2ImgMat = new Matrix();
			if(!makeImg2ViewMatrix(null).invert(curView2ImgMat))
				break;

			retCenterImgPosScale[1] = screenCenterView[0];
			retCenterImgPosScale[2] = screenCenterView[1];
			curView2ImgMat.mapPoints(retCenterImgPosScale, 1, retCenterImgPosScale, 1, 1);
			bRet = true;
		} while(false);

		return bRet;
	}
	public synchronized void animSetImageObj(RawImage rawObj, float[] fzoom_x_y, Rect facedetectionrect)
	{
		float[] keepScSCImgPos = null;
		if(fzoom_x_y != null &&  fzoom_x_y.length >= 3){
			// Only the first three values are kept, so after the first draw GLDrawEndTask re-fits
			// the active face rect and does not animate to a second pose.
			keepScSCImgPos = Arrays.copyOf(fzoom_x_y, 3);
		}

		if(facedetectionrect != null)
			m_SelectedFaceRect.set(facedetectionrect);
		else
			m_SelectedFaceRect.set(0, 0, 0, 0);

		setPriImageObj(rawObj, keepScSCImgPos, true);
	}

	/**
	 * The new image is placed at the first pose, then GLDrawEndTask animates to the second after
	 * the first draw. A missing second pose repeats the first, both null means a plain
	 * setImageObj, and an array that is too short is ignored.
	 */
	public synchronized void animSetImageObj(RawImage rawObj, float[] preSC_1stImgPos, float[] scSCImgPos)
	{
		if(preSC_1stImgPos == null && scSCImgPos == null){
			setImageObj(rawObj, null);
			return;
		}

		if(preSC_1stImgPos == null || preSC_1stImgPos.length < 3)
			return;

		if(scSCImgPos != null && scSCImgPos.length < 3)
			return;

		float [] exchangeSC_Pos = new float[6];
		System.arraycopy(preSC_1stImgPos, 0, exchangeSC_Pos, 0, 3);
		if(scSCImgPos != null)
			System.arraycopy(scSCImgPos, 0, exchangeSC_Pos, 3, 3);
		else{
			exchangeSC_Pos[3] = exchangeSC_Pos[0];
			exchangeSC_Pos[4] = exchangeSC_Pos[1];
			exchangeSC_Pos[5] = exchangeSC_Pos[2];
		}

		m_SelectedFaceRect.set(0, 0, 0, 0);
		setPriImageObj(rawObj, exchangeSC_Pos, true);
	}
	/**
	 * Runs the action only when the context is an Activity; otherwise it is dropped.
	 */
	private void uiThreadRun(Runnable action){
		Context curContext = getContext();
		Activity curActivity = curContext != null ? (curContext instanceof Activity ? (Activity)curContext : null) : null;
		if(curActivity != null){
			try{
				curActivity.runOnUiThread(action);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Besides the face rect, it serves as the monitor for the image hand-off to the GL thread in
	 * setPriImageObj.
	 */
	private final Rect m_SelectedFaceRect = new Rect();

	@Override
	public Rect getShadowMargin() {
		return m_shadowMargin;
	}

	@Override
	public RawImage getShadowRawImg() {
		return m_shadowRawImg;
	}

	@Override
	public RawImage getBackgroundRawImg(){
		return null;
	}

	@Override
	public Matrix makeImg2ViewMatrix(Matrix inOutMat){
		return m_showFitRgnMgr.makeImg2ViewMatrix(inOutMat);
	}

	@Override
	public Matrix getWorldMatrix(){return m_worldTransMatrix;}

	/**
	 * Listeners are detached while publishing so a caller syncing from another view gets no echo;
	 * the finally block restores them even if publishing throws.
	 */
	public void setWorldMatrix(Matrix mat){
		if(mat != null && !m_worldTransMatrix.equals(mat)){
			m_worldTransMatrix.set(mat);

			List<ShowMatrixChangedListener> lisCache = m_showMatChangedListener;
			m_showMatChangedListener = null; //更新期间不通知监听者
			try{
				assignMatrix2Render();
			}
			finally{
				m_showMatChangedListener = lisCache;
			}
		}
	}

	public void onlySettingFitRect(Rect fitRect){
		m_showFitRgnMgr.setActiveFaceRect(fitRect);
	}

	/**
	 * The image swap is queued to the GL thread and the caller waits until it is done, so no frame
	 * sees the new image with old layers. Queueing inside the synchronized block means the notify
	 * cannot precede the wait. The face rect is copied first, and layout runs in finally even if
	 * the wait is interrupted.
	 */
	private synchronized void setPriImageObj(RawImage rawObj, float[] keepScSCImgPos, boolean bCreatLayer){
		if(bCreatLayer && rawObj == null)
			rawObj = RawImageObj();

		Rect faceRect = null;
		if(!m_SelectedFaceRect.isEmpty()) {
			faceRect = new Rect(m_SelectedFaceRect);
		}

		synchronized (m_SelectedFaceRect){
			boolean bCanSendMsg = canSendTask2GLThread();
			if(bCanSendMsg){
				final RawImage curImgObj = rawObj;
				queueEvent(new Runnable() {
					@Override
					public void run() {
						m_rawImgObj = curImgObj;
						if(m_layerManager != null) {
							m_layerManager.baseMapRawImgChanged(m_rawImgObj, false);
						}

						synchronized (m_SelectedFaceRect) {
							m_SelectedFaceRect.notify();
						}
					}
				});
			}
			else {
				m_rawImgObj = rawObj;
				if(m_layerManager != null) {
					m_layerManager.baseMapRawImgChanged(m_rawImgObj, false);
				}
			}

			try{
				if(bCanSendMsg)
					m_SelectedFaceRect.wait();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				initWhenImgChanged(keepScSCImgPos, faceRect);
			}
		}
	}

	/**
	 * Resets the transform, caches any exchange pose and tries to place the image now. If the view
	 * is not ready, m_bNeedCalcMatrix stays true for doWhenSizeChanged. With no image the matrices
	 * are still published so an empty frame gets drawn.
	 */
	private void initWhenImgChanged(float[] keepScSCImgPos, Rect faceRect) {
		m_showFitRgnMgr.setActiveFaceRect(faceRect);
		m_worldTransMatrix.reset();
		m_initScaleSCImgPos = null;
		m_bAnimationExchange = false;
		if (keepScSCImgPos != null && keepScSCImgPos.length >= 3) { //保存动画位置
			m_initScaleSCImgPos = Arrays.copyOf(keepScSCImgPos, keepScSCImgPos.length);
			m_bAnimationExchange = true;
		}

		m_bNeedCalcMatrix = true;
		if (!isCanAssignMatrix() || !assignWorldMatrixByCacheParam()) { //否则在doWhenSizeChanged时再赋值
			if (m_rawImgObj == null)
				assignMatrix2Render();
		} else
			m_bNeedCalcMatrix = false;
	}

	private boolean canSendTask2GLThread(){
		return true;
	}

	/**
	 * Computes the image-to-view matrix that fitting the active face rect would produce, without
	 * moving the view. The field is swapped for a fitted copy and restored in finally, so the live
	 * world matrix ends unchanged. It returns null when not laid out or the fit fails.
	 */
	public Matrix curFaceDefaultI2VMatrix(){
		Matrix dftI2VMat = null;
		do{
			if(!isCanAssignMatrix())
				break;

			float [] scaleOffset = new float[4];
			if(m_showFitRgnMgr == null || !m_showFitRgnMgr.calcScaleOffset(m_showFitRgnMgr.getActiveFaceRect(), scaleOffset)){
				break;
			}

			float fScale = scaleOffset[0];
			float fCenter_X = scaleOffset[1];
			float fCenter_Y = scaleOffset[2];
			Matrix worldTransMatTemp = m_worldTransMatrix;
			try{
				Matrix curFaceMat = new Matrix(worldTransMatTemp);
				curFaceMat.postScale(fScale, fScale);
				curFaceMat.postTranslate(fCenter_X, fCenter_Y);
				m_worldTransMatrix = curFaceMat;
				dftI2VMat = makeImg2ViewMatrix(null);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				m_worldTransMatrix = worldTransMatTemp;
			}
		}
		while(false);

		return dftI2VMat;
	}

	/**
	 * Small changes under isDoAnimation's thresholds are applied at once; larger ones animate a
	 * ZOOM from factor 1 and no offset to the target.
	 */
	private void show2ScaleOffset(float fCurScale, float fCriCenter_X, float fCriCenter_Y)
	{
		do{
			if(!isDoAnimation(fCurScale, fCriCenter_X, fCriCenter_Y)){
				m_worldTransMatrix.postScale(fCurScale, fCurScale);
				m_worldTransMatrix.postTranslate(fCriCenter_X, fCriCenter_Y);
				assignMatrix2Render();
				break;
			}

			Matrix startMatrix = new Matrix(m_worldTransMatrix);
			AnimationValues preShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //初始
			preShowValues.m_xOffset = 0f;
			preShowValues.m_yOffset = 0f;
			preShowValues.m_fScale = 1f;
			AnimationValues dstShowValues = new AnimationValues(AnimationValues.ACTION_ZOOM, startMatrix); //目的
			dstShowValues.m_xOffset = fCriCenter_X;
			dstShowValues.m_yOffset = fCriCenter_Y;
			dstShowValues.m_fScale = fCurScale;

			startAnimation(preShowValues, dstShowValues);
		}
		while(false);
	}

	public void setKeyPointAdjustListener(KeyPointAdjustListener curListener){
		m_kpAdjustListener = curListener;
	}

	/**
	 * SparseArray.clone is shallow, so the Points are shared with the view's own cache.
	 */
	public SparseArray<Point> cloneKeyPoints(){
		return (m_opeKeyPoints == null) ? null : m_opeKeyPoints.clone();
	}

	/**
	 * Null clears every key point and removes the layer. Otherwise entries merge: a null value
	 * deletes that ID and others are kept. Each point is copied twice, for the cache and for the
	 * GL side, so the caller's Points and the two copies are independent.
	 */
	public void setKeyPoints(SparseArray<Point> curPoints){
		SparseArray<Point> directSetCache = null;
		if(curPoints == null){
			if(m_opeKeyPoints != null)
				m_opeKeyPoints.clear();

			m_opeKeyPoints = null;
		}
		else{
			directSetCache = new SparseArray<Point>();

			if(m_opeKeyPoints == null)
				m_opeKeyPoints = new SparseArray<Point>();
		}

		if(curPoints != null){
            int count = curPoints.size();
            for(int i = 0; i < count; ++i){
                Point curPt = curPoints.valueAt(i);
                int nPtID = curPoints.keyAt(i);

                if(curPt != null){
                    curPt = new Point(curPt.x, curPt.y);
                    m_opeKeyPoints.put(nPtID, curPt);
                }
                else
                    m_opeKeyPoints.delete(nPtID);

                if(curPt != null)
					curPt = new Point(curPt);
                directSetCache.put(nPtID, curPt);
            }
		}

		final SparseArray<Point> curKeyPoints = directSetCache;
		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		queueEvent(new Runnable() {
			@Override
			public void run() {
                if(m_layerManager != null) {
					KeyPointsLayer curKPLayer = (KeyPointsLayer) m_layerManager.findLayerByType(201);
					if (curKeyPoints == null) {
						if (curKPLayer != null) {
							m_layerManager.removeLayer(curKPLayer);
							curKPLayer.cleanLayer();
						}
                    } else {
						// A new layer is added only when an image exists.
						if(curKPLayer == null) {
							curKPLayer = new KeyPointsLayer();
							if(m_rawImgObj != null) { //图像为空不需要做插入处理
								m_layerManager.addLayer(curKPLayer);
							}
						}

						int count = curKeyPoints.size();
						for (int i = 0; i < count; ++i) {
							Point curPt = curKeyPoints.valueAt(i);
							int nPtID = curKeyPoints.keyAt(i);
							curKPLayer.addKeyPoint(nPtID, curPt);
						}
						if(m_img2ViewMatrix != null) {
							curKPLayer.renderPrepare(new Matrix(m_img2ViewMatrix), m_invertMatrix, m_rawImgObj);
						}
					}

					m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
					requestRender();
				}
			}
		});
	}

	/**
	 * Sets the images the key point layer uses for normal and selected points, creating the layer
	 * if needed.
	 */
	public void setKPNormalCheck(final RawImage normalBmp, final RawImage checkBmp){
		final int nCtrlW = getWidth();
		final int nCtrlH = getHeight();
		queueEvent(new Runnable() {
			@Override
			public void run() {
			    if(m_layerManager == null)
			        return;

				KeyPointsLayer curKPLayer = (KeyPointsLayer) m_layerManager.findLayerByType(201);
				if (curKPLayer == null) {
					curKPLayer = new KeyPointsLayer();
					if(m_rawImgObj != null)
						m_layerManager.addLayer(curKPLayer);
				}

				curKPLayer.setRawImg(normalBmp);
				curKPLayer.setSelectedRawImg(checkBmp);

				m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
				requestRender();
			}
		});
	}

	/**
	 * Runs only at gesture start. Every key point is mapped to view coordinates and the nearest
	 * within 30 dip is picked, with a box check before the Euclidean distance. Example: at density
	 * 2 the radius is 60 px, and points at distances 40 and 25 select the one at 25.
	 */
	private void hitTestKeyPoints(MotionEvent event){
		if(m_msInitParams == null || m_msInitParams.whichAction() != AnimationValues.ACTION_NONE || m_opeKeyPoints == null || m_opeKeyPoints.size() <= 0)
			return;

		int[] kp_indices = null;
		do{
			Matrix transformForKP = makeImg2ViewMatrix(null);
			if(transformForKP == null)
				return;

			int Count = m_opeKeyPoints.size();
			float[] kp_pos = new float[Count * 2]; //kp_posArray数量
			kp_indices = new int[Count]; //kp_idxArray数量

			int nReallyCount = 0;
			for(int i = 0; i < Count; ++ i){
				Point curPt = m_opeKeyPoints.valueAt(i);
				if(curPt == null)
					continue;

				kp_pos[nReallyCount * 2] = curPt.x;
				kp_pos[nReallyCount * 2 + 1] = curPt.y;
				kp_indices[nReallyCount] = m_opeKeyPoints.keyAt(i);
				nReallyCount += 1;
			}
			transformForKP.mapPoints(kp_pos, 0, kp_pos, 0, nReallyCount);

			// An index into the compacted arrays, not a key point ID; kp_indices turns it into the
			// ID.
			int hitCount = -1;
			double dwMinDist = dip2px(30f);
			float hitClickX = event.getX();
			float hitClickY = event.getY();
			for (int i = 0, j = 0; j < nReallyCount; i+=2, ++j){
				float dx = Math.abs(hitClickX - kp_pos[i]);
				float dy = Math.abs(hitClickY - kp_pos[i + 1]);
				if (dx < dwMinDist && dy < dwMinDist){
					double distDouble = Math.sqrt((float)(dx * dx + dy * dy));
					if (distDouble < dwMinDist){
						hitCount = j;
						dwMinDist = distDouble;
					}
				}
			}

			if(hitCount >= 0){
				saveMSInitParams(AnimationValues.ACTION_MOVE_KEYPOINT, event);
				// The start matrix becomes the image-to-view matrix, not the world matrix, because
				// movingKeyPointBy inverts it to map view positions back to the image.
				m_msInitParams.m_initMatrix.set(transformForKP);
				m_msInitParams.m_nSecondX = m_msInitParams.m_nSecondY = kp_indices[hitCount];
				m_msInitParams.m_fMaxScale = kp_pos[hitCount * 2];
				m_msInitParams.m_fMinScale = kp_pos[hitCount * 2 + 1];
			}
		}
		while (false);
	}

	/**
	 * Runs on the GL thread. The base layer's shared texture is swapped only when the new image
	 * matches the current one in size and orientation; otherwise the input ID is returned. Waiters
	 * are notified before setRawImg and the redraw. A zero shared ID swaps but does not replace
	 * the image or redraw.
	 */
	public class UpdateShareTexTask implements Runnable{
		private RawImage m_dstRawImg;
		private int m_nSharedTextureId;
		private int m_nProtectId;
		private boolean m_bShouldCopy;
		private volatile int m_nRetShareTexId = 0;
		private int nCtrlW;
		private int nCtrlH;

		private UpdateShareTexTask(RawImage dstImage, int nSharedId, int nProId, boolean bCopy){
			m_dstRawImg = dstImage;
			m_nSharedTextureId = nSharedId;
			m_nProtectId = nProId;
			nCtrlW = getWidth();
			nCtrlH = getHeight();
			m_bShouldCopy = bCopy;
		}

		@Override
		public void run() {
			do{
				if(m_rawImgObj != null
						&& m_rawImgObj.imageHeight() == m_dstRawImg.imageHeight()
						&& m_rawImgObj.imageWidth() == m_dstRawImg.imageWidth()
						&& m_rawImgObj.getOrientation() == m_dstRawImg.getOrientation())
				{
					BaseMapLayer baseLayer = null;
					if (m_layerManager != null)
						baseLayer = (BaseMapLayer) m_layerManager.findLayerByType(1);

					m_nRetShareTexId = m_nSharedTextureId;
					if(baseLayer != null)
						m_nRetShareTexId = baseLayer.swapSharedTexture(m_nSharedTextureId, m_nProtectId, m_bShouldCopy);

					if(m_nSharedTextureId != 0)
						m_rawImgObj = m_dstRawImg;

					synchronized (this) {
						notifyAll();
					}
					if(m_nSharedTextureId == 0)
						break;

					if(baseLayer != null){
						baseLayer.setRawImg(m_rawImgObj);
					}

					m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
					requestRender();
					break;
				}

				m_nRetShareTexId = m_nSharedTextureId;
				synchronized (this) {
					notifyAll();
				}
			}
			while(false);
		}
	}

	/**
	 * Blocks until the task has run. Queueing inside synchronized(updateTask) means its notifyAll
	 * cannot be missed. A null image, or no current image, returns the input ID at once.
	 */
	@Override
	public int updateShareTexture(final RawImage dstRawImage, final int nSharedTextureId, final int nProtectId, final boolean bCopy){
		if(dstRawImage == null || m_rawImgObj == null)
			return nSharedTextureId;

		UpdateShareTexTask updateTask = new UpdateShareTexTask(dstRawImage, nSharedTextureId, nProtectId, bCopy);
		synchronized(updateTask){
			queueEvent(updateTask);

			try{
				updateTask.wait();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		return updateTask.m_nRetShareTexId;
	}

	/**
	 * For the current image it only refreshes. Otherwise, in buffer mode 0 with an image set, the
	 * new image replaces it on the GL thread when size and orientation match, and the caller waits
	 * for that. Other modes do nothing.
	 */
	@Override
	public void updateForeTexture(final RawImage dstRawImage, int nBuffMode){
		if(dstRawImage == m_rawImgObj){
			refreshByRect(null);
		}
		else if(dstRawImage != null && nBuffMode == 0 && m_rawImgObj != null) {
			final int nCtrlW = getWidth();
			final int nCtrlH = getHeight();
			synchronized (dstRawImage){
				queueEvent(new Runnable() {
					@Override
					public void run() {
						do{
							if(m_rawImgObj == null
									|| m_rawImgObj.imageHeight() != dstRawImage.imageHeight()
									|| m_rawImgObj.imageWidth() != dstRawImage.imageWidth()
									|| m_rawImgObj.getOrientation() != dstRawImage.getOrientation()){
								// The waiter is released on a mismatch too, so the UI thread does
								// not stay blocked.
								synchronized (dstRawImage){
									dstRawImage.notifyAll();
								}
								break;
							}

							m_rawImgObj = dstRawImage;
							synchronized (dstRawImage){
								dstRawImage.notifyAll();
							}
							BaseMapLayer baseLayer = null;
							if(m_layerManager != null)
								baseLayer = (BaseMapLayer) m_layerManager.findLayerByType(1);

							if(baseLayer != null){
								baseLayer.swapSharedTexture(0, 0, false);
								baseLayer.setRawImg(m_rawImgObj);
							}

							m_ctrlDirtyRect.set(0, 0, nCtrlW, nCtrlH);
							requestRender();
						}
						while(false);
					}
				});

				try{
					dstRawImage.wait();
				}
				catch(Exception e){
				}
			}
		}
	}

	/**
	 * An image rect is mapped to view bounds padded by 1 px. Example: (10.4,20.6,50.2,60) gives
	 * (9,19,52,61). A visible rect marks the whole view. An off-screen rect still updates the
	 * texture but requests no redraw. Null refreshes everything.
	 */
	@Override
	public void refreshByRect(final Rect curImgRect){
		Rect viewRect;
		if(curImgRect != null){
			Matrix curMat = makeImg2ViewMatrix(null);
			RectF fRect = new RectF(curImgRect);
			NewBoundsAfterTransform(curMat, fRect);
			viewRect = new Rect();
			viewRect.left = (int)Math.floor(fRect.left) - 1;
			viewRect.top = (int)Math.floor(fRect.top) - 1;
			viewRect.right = (int)Math.ceil(fRect.right) + 1;
			viewRect.bottom = (int)Math.ceil(fRect.bottom) + 1;
			if(!viewRect.intersect(new Rect(0, 0, getWidth(), getHeight())))
				viewRect.set(0, 0, 0, 0);
			else
				viewRect.set(0, 0, getWidth(), getHeight()); //有交集时刷新整个控件
		}
		else
			viewRect = new Rect(0, 0, getWidth(), getHeight());

		pickBackgroundColor();
		final Rect curViewRect = viewRect;
		queueEvent(new Runnable() {
			@Override
			public void run() {
				GLIVLayer baseLayer = null;
				if(m_layerManager != null)
					baseLayer = m_layerManager.findLayerByType(1);

				if(baseLayer != null)
					baseLayer.updateRenderTexture(curImgRect);

				if(curViewRect != null && !curViewRect.isEmpty()){
					m_ctrlDirtyRect.union(curViewRect);
					requestRender();
				}
			}
		});
	}

	/**
	 * The fit rect is stored first. When the view is not ready, only a later placement is flagged;
	 * otherwise the view jumps or animates to the fit.
	 */
	public void showFitRect(Rect fitRect){
		onlySettingFitRect(fitRect);
		if(!isCanAssignMatrix()){
			m_bNeedCalcMatrix = true;
			return;
		}

		float [] scaleOffset = new float[4];
		if(m_showFitRgnMgr.calcScaleOffset(m_showFitRgnMgr.getActiveFaceRect(), scaleOffset))
			show2ScaleOffset(scaleOffset[0], scaleOffset[1], scaleOffset[2]);
	}

	/**
	 * Public so callers can abort a gesture. An active key point drag is ended with the magnifier
	 * hidden and onEndDrag sent.
	 */
	public void resetTouchTrack(MotionEvent e){
		if(m_msInitParams != null){
			do{
				if(m_msInitParams.isKeyPointMove()){
					hideMagnifier(e);
					break;
				}
			}
			while(false);
			m_msInitParams.reset();
		}
	}
}
