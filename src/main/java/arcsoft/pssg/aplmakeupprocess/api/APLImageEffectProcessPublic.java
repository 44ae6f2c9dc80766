/*
 * Declares the contracts for editing a photo with crop, rotate, flip and tone adjustments. A
 * processing behavior creates one edit behavior for each edit item type. Each edit behavior
 * reports its behavior type and its item type, and the four behavior types match the crop, rotate,
 * flip and intensity sub-interfaces. The edited display image is read either asynchronously
 * through a completion callback or at once without waiting, and the unedited source can be read
 * alongside it.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import android.graphics.Rect;

import arcsoft.aisg.dataprovider.RawImage;

/**
 * Public types of the image effect (crop, rotate, flip and tone intensity) processing.
 */
public class APLImageEffectProcessPublic {

	public enum APLImageEffectProcessResultType {
		APLImageEffectProcessResultTypeSuccess,
		APLImageEffectProcessResultTypeFail
	}

	public enum APLImageEffectProcessEditBehaviorType {
		APLImageEffectProcessEditBehaviorTypeCrop,
		APLImageEffectProcessEditBehaviorTypeRotate,
		APLImageEffectProcessEditBehaviorTypeFlip,
		APLImageEffectProcessEditBehaviorTypeIntensity
	}

	/**
	 * The first three items are geometric edits; every item after Flip is a tone adjustment.
	 */
	public enum APLImageEffectProcessEditItemType {
		APLImageEffectProcessEditItemCrop,
		APLImageEffectProcessEditItemRotate,
		APLImageEffectProcessEditItemFlip,
		APLImageEffectProcessEditItemAutoAdjustColor,
		APLImageEffectProcessEditItemExposure,
		APLImageEffectProcessEditItemContrast,
		APLImageEffectProcessEditItemSaturation,
		APLImageEffectProcessEditItemTemperature,
		APLImageEffectProcessEditItemTint,
		APLImageEffectProcessEditItemSharpen,
		APLImageEffectProcessEditItemFade,
		APLImageEffectProcessEditItemGrain,
		APLImageEffectProcessEditItemNoiseReduction,
		APLImageEffectProcessEditItemHighlight,
		APLImageEffectProcessEditItemShadow,
		APLImageEffectProcessEditItemStructure,
		APLImageEffectProcessEditItemVibrance
	}

	public interface APLImageEffectProcessCallBack {
		/**
		 * Check resultType before using resultImage.
		 */
		void completion(APLImageEffectProcessResultType resultType, RawImage resultImage);
	}

	public interface APLImageEffectProcessBehavior {
		APLImageEffectProcessEditBehavior createEditBehaviorWithType(APLImageEffectProcessEditItemType editItemType);

		void destroyBehavior();

		/**
		 * Reports the edited display image through the callback; getDisplayImageResultWithOutWait
		 * returns it directly instead.
		 */
		void getDisplayImageResultWithCompletion(APLImageEffectProcessCallBack callBack);

		RawImage getDisplayImageResultWithOutWait();

		/**
		 * Returns the source image, which is useful for comparing against the edited result.
		 */
		RawImage getDisplayImageSrc();
	}

	public interface APLImageEffectProcessEditBehavior {
		APLImageEffectProcessEditBehaviorType getBehaviorType();

		APLImageEffectProcessEditItemType getEditItemType();
	}

	public interface APLImageEffectProcessCropBehavior extends APLImageEffectProcessEditBehavior {
		Rect getRect();

		/**
		 * Each setter in these sub-interfaces returns a boolean rather than throwing; the getter
		 * reads the current value back.
		 */
		boolean setRect(Rect rect);
	}

	public interface APLImageEffectProcessRotateBehavior extends APLImageEffectProcessEditBehavior {
		float getRotateAngle();

		boolean setRotateAngle(float angle);
	}

	public interface APLImageEffectProcessFlipBehavior extends APLImageEffectProcessEditBehavior {
		int getFlipNumber();

		boolean setFlipXCoordinate(int flipNumber);
	}

	public interface APLImageEffectProcessIntensityBehavior extends APLImageEffectProcessEditBehavior {
		int getIntensityValue();

		boolean setIntensityValue(int intensity);
	}
}
