/*
 * Declares the public filter contract: enums with integer values for result status, filter kinds
 * and edit items, plus behavior interfaces. A base behavior creates edit behaviors by item type
 * and is torn down with destroyBehavior. The still-image behavior exposes source and result
 * images, either through a callback or without waiting, and the live behavior processes camera
 * buffers with a status-only callback.
 */
package arcsoft.pssg.aplmakeupprocess.api;

import arcsoft.aisg.dataprovider.RawImage;

public class APLFilterPublic {

	public enum APLFilterResultType {
		APLFilterResultTypeSuccess(0),
	    APLFilterResultTypeFail(1);

		public final int nativeVal;

		APLFilterResultType(int val) {
			nativeVal = val;
		}
	}

	/**
	 * Filter kinds numbered 0 to 10 through nativeVal, with Unknown as 0.
	 */
	public enum APLFilterType {
		APLFilterTypeUnknown(0),
		APLFilterTypeGray001(1),
		APLFilterTypeGray004(2),
		APLFilterTypeGray005(3),
		APLFilterTypeGray006(4),
		APLFilterTypeNaturalM002(5),
		APLFilterTypeNaturalM003(6),
		APLFilterTypeNaturalM008(7),
		APLFilterTypeNaturalMH001(8),
		APLFilterTypeNaturalMO001(9),
		APLFilterTypeNaturalMR001(10);

		public final int nativeVal;
		APLFilterType(int val) {
			nativeVal = val;
		}
	}

	public enum APLFilterEditBehaviorType {
		APLFilterEditBehaviorIntensity(0);

		public final int nativeVal;

		APLFilterEditBehaviorType(int val) {
			nativeVal = val;
		}
	}

	public enum APLFilterEditItemType {
		APLFilterEditItemIntensity(0);

		public final int nativeVal;
		APLFilterEditItemType(int val) {
			nativeVal = val;
		}
	}

	public interface APLFilterProcessResultCallback {
		void completion(APLFilterResultType status, RawImage resultImageBuffer);
	}

	public interface APLFilterLiveProcessResultCallback {
		void completion(APLFilterResultType status);
	}

	public interface APLFilterBaseBehavior {
		APLFilterEditBehavior createEditBehaviorWithType(APLFilterEditItemType itemType);
		void destroyBehavior();
	}

	public interface APLFilterEditBehavior {
		APLFilterEditBehaviorType getBehaviorType();
		APLFilterEditItemType getEditItemType();
	}

	public interface APLFilterBehavior extends APLFilterBaseBehavior {
		RawImage getDisplayImageSrc();
		void getDisplayImageResultWithCompletion(APLFilterProcessResultCallback callback);
		RawImage getDisplayImageResultWithOutWait();
	}

	public interface APLFilterIntensityBehavior extends APLFilterEditBehavior {
		boolean setIntensityValue(int value);
		int getIntensityValue();
		boolean setFilterType(APLFilterType filterType);
		/**
		 * Sets intensity and filter type in one call, alongside the separate setters above.
		 */
		boolean setIntensityValue(int value, APLFilterType filterType);
		APLFilterType getFilterType();
	}

	public interface APLLiveFilterBehavior extends APLFilterBaseBehavior {
		public void processLivePixelBuffer(RawImage captureVideoBuffer, boolean mirror, APLFilterLiveProcessResultCallback callback);
	}

}
