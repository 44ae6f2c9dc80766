/*
 * Runs an editing session that refines the matting mask with brush strokes and composites the
 * image over a texture or colour background. setAdjustPoints scales each stroke into a mask space
 * whose longer side is 512, draws it onto the previous mask and pushes the step into an
 * APLBGRedoUndo, which calls back updataAdjustParamInfo to make it current. Each change bumps
 * processVersion and sets isProcessing. getDisplayImageResultWithCallback then returns the cached
 * imageResult or renders on a worker thread and posts the outcome through mainThreadHandler.
 * commit confirms the history and passes the current mask and result to a weakly held receiver.
 */
package arcsoft.pssg.aplmakeupprocess.background.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBGPenType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessEditItemType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundProcessResultType;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.APLBackgroundTextureAdjustSession;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.BackgroundProcessCommitCallback;
import arcsoft.pssg.aplmakeupprocess.api.APLBackgroundProcessPublic.BackgroundProcessResultCallback;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupAppProvide.APLResContentProvider;
import arcsoft.pssg.aplmakeupprocess.api.APLMakeupConfig;
import arcsoft.pssg.aplmakeupprocess.background.adjust.APLBGRedoUndo.APLBGRedoUndoDelegate;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGColorItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGImageItem;
import arcsoft.pssg.aplmakeupprocess.background.makeupItem.APLBGMakeupItem;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGImageRenderHelper;
import arcsoft.pssg.aplmakeupprocess.background.utils.APLBGRenderHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class APLBGTextureAdjustSessionImpl implements APLBackgroundTextureAdjustSession,APLBGRedoUndoDelegate{
	public interface APLBGTextureAdjustSessionImplParamReceiver{
		void textureAdjustSessionImplUpdateParam(APLBGTextureAdjustSessionImpl imc,Bitmap maskImage,RawImage result,final BackgroundProcessCommitCallback callback);
	}
	
	private APLBGPenType cPenType;
	private int penScale;
	private boolean isProcessing;
	private RawImage imageSrc;
	private RawImage imageResult;
	private RawImage mattingImage;
	private APLBGMakeupItem mItem;
	private APLBGRedoUndo redoUndo;
	private APLBGTextureAdjustParam curParam;
	private WeakReference<APLBGTextureAdjustSessionImplParamReceiver> pReceiver;
	private Handler mainThreadHandler;
	private Thread processThread;
	/**
	 * Raised each time the result is marked stale; a finished render clears isProcessing only if
	 * this still equals the version it captured at start.
	 */
	private int processVersion;
	
	public static APLBGTextureAdjustSessionImpl createWith(RawImage srcImage,RawImage mattingImage,APLBGMakeupItem item)
	{
		APLBGTextureAdjustSessionImpl adjustImpl = new APLBGTextureAdjustSessionImpl();
		adjustImpl.initWith(srcImage, mattingImage, item);
		return adjustImpl;
	}
	
	
	public void initWith(RawImage srcImage,RawImage mattingImage,APLBGMakeupItem item)
	{
		imageSrc = srcImage;
		this.mattingImage = mattingImage;
		// The result buffer is sized to the source and filled with its pixels, so it shows the
		// unedited image until the first render completes.
		imageResult = RawImage.createBy(srcImage.imageWidth(), srcImage.imageHeight(), 5);
		imageResult.copyDataFrom(srcImage);
		
		mItem = item;
		
		// mItem already equals item here, so the type check inside finds no change and does not
		// touch redoUndo, which is still unset until configRedoUndo runs next.
		resetAdjustContext(item);
		configRedoUndo();
		curParam = null;
		mainThreadHandler = null;
		processThread = null;
	}
	
	
	public void releaseAdjustContext()
	{
		if (null != imageResult) {
			imageResult.destroyData();
			imageResult = null;
		}
		curParam = null;
		redoUndo.releaseRedoUndo();
		redoUndo = null;
		
		// Interrupting makes a running render skip both its copy into imageResult and its post,
		// since each checks the interrupt flag first.
		if (null != processThread
			&& processThread.isAlive()) {
			processThread.interrupt();
		}
		processThread = null;
		mainThreadHandler = null;
	}
	
	public void resetAdjustContext(APLBGMakeupItem item)
	{
		 // Switching between edit item types discards the whole stroke history and the current
		 // mask; keeping the same type keeps them.
		 if (mItem.getEidtItemType() != item.getEidtItemType()) {
			 redoUndo.releaseRedoUndo();
			 configRedoUndo();
			 curParam = null;
		 }
		
		mItem = item;
		
		// Every reset also restores the brush pen at size 60 and marks the result stale so the
		// next request renders again.
		penScale = 60;
		cPenType = APLBGPenType.APLBGPenTypeBrush;
		updateProcessStatus(true);
	}
	
	public void setDelegate(APLBGTextureAdjustSessionImplParamReceiver pReceiver)
	{
		this.pReceiver = new WeakReference<APLBGTextureAdjustSessionImplParamReceiver>(pReceiver);
	}
	
	private void configRedoUndo()
	{
		redoUndo = APLBGRedoUndo.createRedoUndo();
		
		redoUndo.setDelegate(this);
	}
	
	@Override
	public boolean canUndo() {
		return redoUndo.canUndo();
	}

	@Override
	public boolean canRedo() {
		return redoUndo.canRedo();
	}

	@Override
	public boolean canReset() {
		return redoUndo.canReset();
	}

	@Override
	public void undo() {
		redoUndo.undo();
	}

	@Override
	public void redo() {
		redoUndo.redo();
	}

	@Override
	public void reset() {
		redoUndo.reset();
	}

	@Override
	public void commit(BackgroundProcessCommitCallback callback) {
		redoUndo.confirmAdjustParamInfos();
		if (null != curParam) {
			// With a current stroke the receiver gets the mask, the result and the callback, and
			// reporting is left to it; with no stroke the callback succeeds at once.
			pReceiver.get().textureAdjustSessionImplUpdateParam(this, curParam.getMaskImage(), imageResult, callback);
		}
		else {
			if (null != callback) {
				callback.completion(APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess);
			}
		}
	}

	@Override
	public void rollback() {
		// Goes back to the last commit and drops later strokes; the history then calls
		// updataAdjustParamInfo, which updates curParam.
		redoUndo.cancelAdjustParamInfos();
	}

	@Override
	public APLBGPenType getCurrentPenType() {
		return cPenType;
	}

	@Override
	public boolean setPenType(APLBGPenType type) {
		cPenType = type;
		return true;
	}

	@Override
	public int getPenScaleValue() {
		return penScale;
	}

	@Override
	public boolean setPenScaleValue(int value) {
		penScale = value;
		
		return true;
	}

	@Override
	public void updataAdjustParamInfo(APLBGTextureAdjustParam curParam) {
		// Called by the history on every cursor move, so curParam always mirrors its current step,
		// or null when it has none.
		this.curParam = curParam;
		updateProcessStatus(true);
	}
	private Context getRendContext() {
        Context mContext = null;
        APLResContentProvider resProvider = APLMakeupConfig.sharedInstance().resContentProvider;
        if (null != resProvider) {
            mContext = resProvider.getActivityContext();
        }
        return mContext;
    }
	private void updateProcessStatus(boolean status)
	{
		isProcessing = status;
		if (status) {
			// Only marking the result stale bumps the version; clearing leaves it unchanged, so a
			// matching version means nothing changed during the render.
			processVersion++;
		}
	}
	
	private Point getTempFilterImageSize()
	{
		Point size = new Point(imageSrc.imageWidth(), imageSrc.imageHeight());
		
		// Example: a 2000x1000 source gives a scale of 0.256 and a mask size of 512x256; a source
		// smaller than 512 on its longer side is scaled up.
		float tScale = 512 * 1.0f / Math.max(size.x, size.y);
		
		return new Point((int)(size.x * tScale), (int)(size.y * tScale));
	}
	
	private ArrayList<Point> translateImageCoordinateToMaskCoordinate(ArrayList<Point>  points){
		// Strokes of fewer than three points are rejected.
		if (null == points || (points.size() <= 2)) {
			return null;
		}
		
		Point tScaleSize = getTempFilterImageSize();
		Point sSize = new Point(imageSrc.imageWidth(), imageSrc.imageHeight()); 
		// One factor serves both axes because the mask size keeps the aspect ratio; with the
		// 2000x1000 example, point (1000,500) maps to (256,128).
		float xs = tScaleSize.x * 1.0f / sSize.x;
		
		ArrayList<Point> mPoints = new ArrayList<Point>();
		
		for (int i = 0; i < points.size(); i++) {
			Point pxPoint = points.get(i);
			mPoints.add(new Point((int)(pxPoint.x * xs), (int)(pxPoint.y * xs)));
		}
		
		return mPoints;
	}
	
	@Override
	public boolean setAdjustPoints(ArrayList<Point> points, APLBGPenType penType, int PenScaleTemp) {
		if (null == points 
			|| points.size() <= 2) {
			return false;
		}
		
		ArrayList<Point> mPoints = translateImageCoordinateToMaskCoordinate(points);
		if (null == mPoints 
			|| mPoints.size() <= 2) {
			return false;
		}
		
		APLBGTextureAdjustOperationParam pparam = APLBGTextureAdjustOperationParam.createWith(mPoints, penType, PenScaleTemp);
		if (null == pparam) {
			return false;
		}
		Point texSize = getTempFilterImageSize();
		
		// The full matting is needed only to build the starting mask when no stroke exists yet,
		// and it is recycled right after.
		Bitmap maskimg = mattingImage.resample2JavaBmp(Bitmap.Config.ALPHA_8);
		Bitmap curMaskImage = null;
		if (null != curParam) {
			curMaskImage = curParam.getMaskImage();
		}
		else {
			curMaskImage = 
					APLBGImageRenderHelper.processForegroundRenderMask(maskimg, texSize);
		}
		maskimg.recycle();
		
		Bitmap maskImage = APLBGImageRenderHelper.createFilterMaskImage(getRendContext(), pparam, curMaskImage, texSize);
		// A starting mask built here belongs to this method and is recycled unless
		// createFilterMaskImage returned that same bitmap; a mask taken from curParam stays owned
		// by the history.
		if (null == curParam && null != curMaskImage && curMaskImage != maskImage) {
			curMaskImage.recycle();
		}
		APLBGTextureAdjustParam fType = APLBGTextureAdjustParam.createWith(pparam, maskImage);
		if (null == fType) {
			return false;
		}
		
		// Pushing calls back updataAdjustParamInfo, so curParam already refers to this new step
		// when the status is marked.
		redoUndo.pushAdjustParamInfo(fType);
		
		updateProcessStatus(true);
		
		return true;
	}

	@Override
	public RawImage getDisplaySrcImage() {
		return imageSrc;
	}

	@Override
	public void getDisplayImageResultWithCallback(final BackgroundProcessResultCallback callback) {
		// While the result is current, the cached image is returned on the calling thread with no
		// worker started.
		if(!isProcessing)
		{
			if (null != callback) {
				callback.completion(APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess, imageResult);
			}
			return ;
		}
		doAdjustEffect(callback);
	}

	private void createMTHandler() {
		if (null == mainThreadHandler) {
			// Handler() binds to the calling thread's Looper, so posts land on whichever thread
			// first requests a render.
			mainThreadHandler = new Handler();
		}
	}
	private void doAdjustEffect(final BackgroundProcessResultCallback callback) {
		if (isProcessing) {
			// The older render is abandoned rather than joined; it checks the interrupt flag under
			// this same lock before copying and before posting, so only the newest render writes
			// the result and reports.
			if (null !=processThread 
				&& processThread.isAlive()) {
				synchronized (this) {
					processThread.interrupt();
				}
				processThread = null;
			}
		}
		// The version and curParam are captured here so that strokes made during the render do not
		// change what it draws, and so its post can tell whether newer changes arrived.
		updateProcessStatus(true);
		final int renderVersion = processVersion;
		final APLBGTextureAdjustParam renderParam = curParam;
		createMTHandler();
		processThread = new Thread(new Runnable() {
			public void run() {
				boolean ret = false;
				// imageResult is null once the context has been released; the callback then
				// reports failure with the source image.
				if (null == imageResult) {
					mainThreadHandler.post(new Runnable()
					{
					   public void run()
					   {
							if (null != callback) {
								callback.completion(APLBackgroundProcessResultType.APLBackgroundProcessResultTypeFail, 
								imageSrc);
							}
					   }
					});
					return ;
				}
				
				Bitmap bg = null;
				Bitmap foreground = null;
				// The default mask is built at the source's full size from the matting whenever no
				// stroke mask exists.
				Bitmap foreground1 = imageSrc.resample2JavaBmp(null);
				Bitmap maskImage = mattingImage.resample2JavaBmp(Bitmap.Config.ALPHA_8);
				Bitmap curMask = null;
				
				Point imgSize = new Point(foreground1.getWidth(),foreground1.getHeight());
				
				if (null != renderParam 
					&& null != renderParam.getMaskImage()) {
					curMask = renderParam.getMaskImage();
				}
				else {
					curMask = 
							APLBGImageRenderHelper.processForegroundRenderMask(maskImage, imgSize);
				}
				
				// Texture path: the source is placed onto the template through a matrix from the
				// background parameters, then the masked foreground is blended over it with alpha
				// 204 when transparency is on and 255 otherwise.
				if (mItem.getEidtItemType() == APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeTexture) {
					APLBGImageItem imageItem = (APLBGImageItem)mItem;
					Bitmap bgImage = imageItem.getBackgroundTemplateImage().getBackgroundImage();
					Point timgSize = new Point(bgImage.getWidth(),bgImage.getHeight());
					
					Rect ofr = 
							APLBGRenderHelper.getForegroundOriRenderRect(new Point(foreground1.getWidth(), foreground1.getHeight()), timgSize);
				    
					Matrix fm = 
							APLBGRenderHelper.getForegroundRenderMatrix(ofr, timgSize, imageItem.getBackgroundParam());
					
					bg  
							= APLBGImageRenderHelper.processBackgruondRender(foreground1, bgImage, fm);
					
					Rect rt = new Rect(0, 0, foreground1.getWidth(), foreground1.getHeight());
					Bitmap foreground2 = 
							APLBGImageRenderHelper.processForegroundImage(foreground1, rt, curMask, new Point(foreground1.getWidth(), foreground1.getHeight()));
					int withSubAlpha = 
							imageItem.getBackgroundTransparency()? 204 : 255;
					
					foreground = APLBGImageRenderHelper.processBackgroundRenderWithAlpha(bg, foreground2,withSubAlpha);
					foreground2.recycle();
					bg.recycle();
				}
				else if (mItem.getEidtItemType() == APLBackgroundProcessEditItemType.APLBackgroundProcessEditItemTypeColor) {
					APLBGColorItem colorItem = (APLBGColorItem) mItem;
					
					Rect rt = new Rect(0, 0, foreground1.getWidth(), foreground1.getHeight());
					Bitmap testFgImg = 
							APLBGImageRenderHelper.processForegroundImage(foreground1, rt, curMask, new Point(foreground1.getWidth(), foreground1.getHeight()));
					foreground = APLBGImageRenderHelper.processMattingRender(new Point(foreground1.getWidth(),foreground1.getHeight()),colorItem.getMakeupColor(),testFgImg);			
					
					if (null != testFgImg) {
						testFgImg.recycle();
					}
				}
				
				// The copy happens under the session lock and only when not interrupted, so a
				// superseded render never overwrites a newer result.
				if (null != foreground) {
					synchronized (APLBGTextureAdjustSessionImpl.this) {
						if (!Thread.currentThread().isInterrupted()) {
							ret = imageResult.copyBitmap(foreground);
						}
					}
					foreground.recycle();
				}
				
				foreground1.recycle();
				if (null != maskImage) {
					maskImage.recycle();
				}
				// Only a mask built in this thread is recycled; a stroke mask belongs to the
				// history and is still used by later strokes.
				if (null == renderParam 
					|| null == renderParam.getMaskImage()) {
					curMask.recycle();
				}
				
				
				final boolean finalRet = ret;
				synchronized (APLBGTextureAdjustSessionImpl.this) {
					// A render replaced by a newer one does not report.
					if (Thread.currentThread().isInterrupted()) {
						return;
					}
					mainThreadHandler.post(new Runnable()
					{
					   public void run()
					   {
					        // Cleared unless an edit or a newer render came after this one started,
					        // so later requests reuse the result until a stroke or history move
					        // marks it stale again.
					        if (renderVersion == processVersion) {
					            updateProcessStatus(false);
					        }
					        if (null != callback) {
					            // On failure the caller receives the source image instead of the
					            // result buffer.
					            callback.completion(finalRet?APLBackgroundProcessResultType.APLBackgroundProcessResultTypeSucess:APLBackgroundProcessResultType.APLBackgroundProcessResultTypeFail, 
					            finalRet?imageResult:imageSrc);
					        }
					   }
					});
				}
			}
		});
		processThread.start();
		
	}


	@Override
	public void finalize() throws Throwable {
		// Releases the result buffer and the history masks and stops any running render if the
		// session is collected without an explicit release.
		releaseAdjustContext();
		super.finalize();
	}
	
	
}
