/*
 * Declares what every makeup item edit session exposes: its item type, its session kind, an extra
 * tag, and switches for always using the default intensity and for forcing makeup. The nested enum
 * lists the session kinds, each with an int code.
 */
package arcsoft.pssg.aplmakeupprocess.api;

public interface APLMakeupItemEditSession {
	APLMakeupItemType getItemType();

	APLMakeupItemEditSessionType getSessionType();

	boolean setExtraTag(String tagStr);

	String getExtraTag();

	void setAlwaysUseDefautlIntensity(boolean yesOrNo);

	boolean isAlwaysUseDefautlIntensity();

	void setForceMakeup(boolean yesOrNo);

	boolean isForceMakeup();

	enum APLMakeupItemEditSessionType {
		/*
		 Define session type
		 */
		APLMakeupItemEditSessionType_Unknown(0),
		APLMakeupItemEditSessionType_Intensity(1),

		APLMakeupItemEditSessionType_Color(2),

		APLMakeupItemEditSessionType_TemplateColor(3),

		APLMakeupItemEditSessionType_TemplateMultiColor(4),

		APLMakeupItemEditSessionType_TemplateIntensity(5),

		APLMakeupItemEditSessionType_TwiceTemplateColor(6),

		APLMakeupItemEditSessionType_TemplateColorTwoIntensity(7),

		APLMakeupItemEditSessionType_Hair(8),

		APLMakeupItemEditSessionType_TwiceMultiTemplateColor(9),

		//	 提供对色彩和效果的双强度controller(美瞳的线稿和本体，腮红的内外)
		APLMakeupItemEditSessionType_ColorTwoIntensity(10),

		//	 彩绘3D 只进行内外部色彩的controller
		APLMakeupItemEditSessionType_3DFacePaint(11),

		APLMakeupItemEditSessionType_EyebrowShape(12),

		APLMakeupItemEditSessionType_LipstickUnion(301),
		APLMakeupItemEditSessionType_GlitterUpLow(302),
		APLMakeupItemEditSessionType_TwiceTemplateMultiColor(303),

		APLMakeupItemEditSessionType_MultiTemplateIntensity(304),

		APLMakeupItemEditSessionType_TwiceAccessory(305),

		APLMakeupItemEditSessionType_SingleAccessory(306),

		APLMakeupItemEditSessionType_Lip(307),

		APLMakeupItemEditSessionType_Foundation(308);

		/**
		 * Codes run from 0 to 12 and then jump to 301 through 308, so for the later kinds
		 * ordinal() does not equal nativeInt; use nativeInt wherever the numeric code is needed.
		 */
		public final int nativeInt;

		APLMakeupItemEditSessionType(int nInt) {
			nativeInt = nInt;
		}
	}
}
