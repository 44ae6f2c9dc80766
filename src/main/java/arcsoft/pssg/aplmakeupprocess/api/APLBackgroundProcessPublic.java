/*
 * Declares the public contract of background processing: enums with integer values for pens,
 * session kinds, edit items and resources, plus the session interfaces and their completion
 * callbacks. A processing session hands out one item edit session per
 * APLBackgroundProcessEditItemType, and it also hands out an adjust session for pen-based
 * touch-ups. Results come back as RawImage buffers through callbacks. Only declarations live here,
 * so the order of calls is set by the implementations.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import arcsoft.aisg.dataprovider.RawImage;

import java.util.ArrayList;

public class APLBackgroundProcessPublic {

	/**
	 * Each constant carries an explicit integer in naValue instead of relying on ordinal(), so
	 * reordering the constants keeps their numbers.
	 */
	public enum APLBGPenType {
		APLBGPenTypeUnknow(0),
	    APLBGPenTypeBrush(1),
	    APLBGPenTypeEraser(2);

		public final int naValue;

		APLBGPenType(int nativeValType) {
			naValue = nativeValType;
		}
	}

	/**
	 * Session kinds, following the same explicit-integer pattern, with the number held in
	 * nativeVal.
	 */
	public enum APLBackgroundProcessEditSessionType {
		APLBackgroundProcessEditSessionTypeNormal(0),	//默认通用理解
	    APLBackgroundProcessEditSessionTypeColor(1),	//纯色背景
	    APLBackgroundProcessEditSessionTypeIntensity(2),	//背景虚化、羽化
	    APLBackgroundProcessEditSessionTypeTexture(3);		//更换背景

		public final int nativeVal;
		APLBackgroundProcessEditSessionType(int nativeValType) {
			nativeVal = nativeValType;
		}
	}

	/**
	 * Item kinds requested through createBackgroundProcessEditSession, numbered 0 to 4 through
	 * nativeVal.
	 */
	public enum APLBackgroundProcessEditItemType {
		APLBackgroundProcessEditItemTypeMatting(0),	//智能抠图
	    APLBackgroundProcessEditItemTypeColor(1),	//纯色背景
	    APLBackgroundProcessEditItemTypeTexture(2),	//更换背景
	    APLBackgroundProcessEditItemTypeBlur(3),
	    APLBackgroundProcessEditItemTypeFeather(4);

		public final int nativeVal;
		APLBackgroundProcessEditItemType(int val) {
			nativeVal = val;
		}
	}

	/**
	 * A single resource kind with value 0.
	 */
	public enum APLBackgroundProcessResType {
		APLBackgroundProcessResTypeTemporaryTexture(0);
		public final int nativeVal;
		APLBackgroundProcessResType(int val) {
			nativeVal = val;
		}
	}

	/**
	 * Unlike the other enums here, the result status has no integer value attached.
	 */
	public enum APLBackgroundProcessResultType {
		APLBackgroundProcessResultTypeSucess,
	    APLBackgroundProcessResultTypeFail;
	}

	/**
	 * The commit callback reports status only, while the result callback below also carries the
	 * image buffer.
	 */
	public interface BackgroundProcessCommitCallback {
		void completion(APLBackgroundProcessResultType resultStatus);
	}
	public interface BackgroundProcessResultCallback {
		void completion(APLBackgroundProcessResultType resultStatus, RawImage resultImageBuffer);
	}

	/**
	 * processMattingImage, commit, getDisplayImageResultWithCallback and
	 * resetBackgroundProcessEffect report through a result callback, while
	 * getDisplayImageResultWithoutWait returns at once.
	 */
	public interface APLBackgroundProcessSession{
		boolean hasMatting();
		void processMattingImage(BackgroundProcessResultCallback callback);
		RawImage getDisplayImageSrc();
		APLBackgroundProcessItemEditSession createBackgroundProcessEditSession(APLBackgroundProcessEditItemType itemType);
		void getDisplayImageResultWithCallback(BackgroundProcessResultCallback callback);
		RawImage getDisplayImageResultWithoutWait();
		void update(boolean asynUpdate);
		void commit(BackgroundProcessResultCallback callback);
		APLBackgroundTextureAdjustSession createBackgroundAdjustSession();
		void resetBackgroundProcessEffect(BackgroundProcessResultCallback callback);
		void resetParams();
	}

	/**
	 * Common base: every typed edit session below reports its item kind and session kind.
	 */
	public interface APLBackgroundProcessItemEditSession {
		APLBackgroundProcessEditItemType getEditItemType();
		APLBackgroundProcessEditSessionType getSessionType();
	}
	public interface APLBackgroundProcessNormalItemEditSession extends APLBackgroundProcessItemEditSession {
		void getTemporaryBackgroundResult(BackgroundProcessResultCallback callback);
		boolean hasDoProcess();
		boolean setBackgroundProcess(boolean bValue);
		boolean setBackgroundProcess(boolean bValue, boolean boolResetBg);
		boolean setTemporaryBackground(boolean bValue);
	}
	public interface APLBackgroundProcessColorItemEditSession extends APLBackgroundProcessItemEditSession {
		boolean isNormalColor();
		int getBackgroundColor();
		boolean setBackgroundColor(int colorValue);
		boolean clearColor();
	}
	public interface APLBackgroundProcessIntensityItemEditSession extends APLBackgroundProcessItemEditSession {
		int getIntensityValue();
		boolean setIntensityValue(int value);
	}

	/**
	 * A background image is known by a string key alongside its bitmap; APLBGBackgroundImageImpl
	 * implements it.
	 */
	public interface APLBGBackgroundImage {
		String getBackgroundImageKey();
		Bitmap getBackgroundImage();
	}
	/**
	 * Each setter returns a boolean status, and each of the angle, scale, translate and
	 * transparency setters has a matching getter.
	 */
	public interface APLBackgroundProcessTextureItemEditSession extends APLBackgroundProcessItemEditSession {
		boolean setTextureImage(APLBGBackgroundImage textureImage);
		APLBGBackgroundImage getTextureImage();
		boolean isValidTexture();
		boolean setTextureAngle(float angle);
		float getTextureAngle();
		boolean setTextureScale(float scale);
		float getTextureScale();
		boolean setTextureTranslate(int itemIndex, int displayImageWidth);
		Point getTextureTranslate();
		boolean setImageTransparency(boolean bValue);
		boolean getImageTransparency();
		boolean clearImage();
		RectF getDstTextureRect();
		RectF getOriTextureRect();
	}

	/**
	 * Pen-based adjust session with undo and redo; commit reports status only, and rollback takes
	 * no callback.
	 */
	public interface APLBackgroundTextureAdjustSession extends APLBackgroundUndoRedo {
		void commit(BackgroundProcessCommitCallback callback);
		void rollback();
		int getPenScaleValue();
		boolean setPenScaleValue(int scaleValue);
		boolean setPenType(APLBGPenType penType);
		APLBGPenType getCurrentPenType();
		boolean setAdjustPoints(ArrayList<Point> imagePoints, APLBGPenType penType, int penScaleValue);
		RawImage getDisplaySrcImage();
		void getDisplayImageResultWithCallback(BackgroundProcessResultCallback callback);
	}

	/**
	 * Undo and redo history in which each can* query pairs with the action of the same name.
	 */
	public interface APLBackgroundUndoRedo {
		void undo();
		void redo();
		boolean canUndo();
		boolean canRedo();
		void reset();
		boolean canReset();
	}
}
