/*
 * Enumerates the makeup and reshaping items the process handles, pairing each constant with an int
 * code in nativeInt. APLMakeupConfig uses these constants as keys into a MakeupItemDictionary and
 * into the default intensity config, with StyleIntensity standing for the overall style strength.
 */
package arcsoft.pssg.aplmakeupprocess.api;

public enum APLMakeupItemType {
	/**
	 * Codes fall in three unbroken ranges, 0 through 51, 242 through 249 and 300 through 342, with
	 * gaps between them.
	 */
	APLMakeupItemType_Unknown(0),
	/**
	 * calcStyleIntensityByFeatures leaves SkinWhiten and SkinSoften out of its check, and likewise
	 * ColorEyeline_Upper, while it does check ColorEyeline_Lower.
	 */
	APLMakeupItemType_SkinWhiten(1),
	APLMakeupItemType_SkinSoften(2),
	APLMakeupItemType_DeBlemish(3),
	APLMakeupItemType_DePouch(4),
	APLMakeupItemType_Foundation(5),
	APLMakeupItemType_Blush(6),
	APLMakeupItemType_FaceSmile(7),
	APLMakeupItemType_TeethWhiten(8),
	APLMakeupItemType_Lipstick(9),
	APLMakeupItemType_Gloss(10),
	APLMakeupItemType_Eyeshadow(11),
	APLMakeupItemType_Glitter(12),
	APLMakeupItemType_Eyelash(13),
	APLMakeupItemType_Eyeline(14),
	APLMakeupItemType_Eyebrow(15),
	APLMakeupItemType_IrisColor(16),
	APLMakeupItemType_EyeBrighten(17),
	APLMakeupItemType_EyeBig(18),
	APLMakeupItemType_ColorEyeline_Upper(19),
	APLMakeupItemType_ColorEyeline_Lower(20),
	APLMakeupItemType_CatchLight(21),
	APLMakeupItemType_FaceSlender(22),
	APLMakeupItemType_CheekUp(23),
	APLMakeupItemType_NoseHigh(24),
	APLMakeupItemType_FacePaint(25),  //front painting  贴绘3D
			APLMakeupItemType_AntiShine(26),
	APLMakeupItemType_FacePaint2(27),  //front painting2 彩绘3D
			APLMakeupItemType_Hair(28),
	APLMakeupItemType_LipTattoo(29),
	APLMakeupItemType_FaceShape(30),
	APLMakeupItemType_MoleRemove(31),
	APLMakeupItemType_MultiColorEyeshadow(32),
	APLMakeupItemType_PlumpLip(33),
	APLMakeupItemType_LipMatte(34),
	APLMakeupItemType_Contour(35),
	APLMakeupItemType_EyeshadowLower(36),
	APLMakeupItemType_GlitterLower(37),

	APLMakeupItemType_LipLine(38),
	APLMakeupItemType_EyeshadowUpper(39),
	APLMakeupItemType_GlitterUpper(40),
	APLMakeupItemType_SuperGloss(41),
	APLMakeupItemType_Satin(42),
	APLMakeupItemType_ColorGlitter_Upper(43),
	APLMakeupItemType_ColorGlitter_Lower(44),
	APLMakeupItemType_LipGlitter(45),
	APLMakeupItemType_ColorLipstick(46),
	APLMakeupItemType_Spotlight2dSticker(47),
	APLMakeupItemType_EyebrowRemoval(48),
	APLMakeupItemType_LipPlump(49),     // 丰厚嘴唇（唇彩->差值）
	APLMakeupItemType_MouthLengthen(50),//  嘴巴拉长(嘴形, 目前不做为美妆选择对象)
	APLMakeupItemType_Paint(51),        // 彩绘:boodline,face,body

	//风格中组合子风格
	APLMakeupItemType_LipstickUnion(242),

	/**
	 * LipstickUnion, GlitterUpLow and EyeShadowUpLow are each checked by
	 * calcStyleIntensityByFeatures, so any of them yields the default style intensity.
	 */
	APLMakeupItemType_GlitterUpLow(243),

	APLMakeupItemType_EyeShadowUpLow(244),
	/**
	 * APLMakeupConfig looks up the default style intensity under this key;
	 * calcIntensityByStyleIntensity divides by that value and calcStyleIntensityByFeatures returns
	 * it.
	 */
	APLMakeupItemType_StyleIntensity(245),
	APLMakeupItemType_EyecolorConcealer(246),
	APLMakeupItemType_TextureStick(247),
	APLMakeupItemType_Earring(248),   //耳饰
	APLMakeupItemType_DoubleEyeLid(249),   //双眼皮
	APLMakeupItemType_SkinGloss(300),
	APLMakeupItemType_LipPlumpDiffer(301),
	APLMakeupItemType_LyingSilkworm(302), // 卧蚕
	APLMakeupItemType_CheekSlender(303), // 增肌圆形
	APLMakeupItemType_FaceShrink(304), // 修面

	APLMakeupItemType_FaceReshape(305), // 脸型
	APLMakeupItemType_FaceWidth(306), // 脸宽
	APLMakeupItemType_EyeSize(307), // 眼睛大小
	APLMakeupItemType_EyeWidth(308), // 眼睛宽
	APLMakeupItemType_EyeHeight(309), // 眼睛高度
	APLMakeupItemType_EyeDistance(310), // 眼距
	APLMakeupItemType_EyeSharpe(311), // 眼形
	APLMakeupItemType_PupilBright(312), // 瞳孔亮度
	APLMakeupItemType_NoseSlender(313), // 鼻翼收缩
	APLMakeupItemType_EyebrowDye(314),   // 眉毛染色
	APLMakeupItemType_TextureEyebrow(315),   // texture_eyebrow
	APLMakeupItemType_CheekSlenderShape(316),   //小脸（增肌，CheekSlender，这里用这个枚举吧）
	APLMakeupItemType_JawSlenderShape(317),   //下颚骨
	APLMakeupItemType_ChinSlenderShape(318),   //下巴
	APLMakeupItemType_EyebrowShape(319),    //眉宽(保留)
	APLMakeupItemType_NoseSizeShape(320),   //鼻子大小(保留)
	APLMakeupItemType_NoseWidthShape(321),   //鼻头宽度
	APLMakeupItemType_NoseNarrowShape(322),   //鼻梁宽度
	APLMakeupItemType_NoseLiftShape(323),   //鼻子提升（鼻头）
	APLMakeupItemType_NoseTipShape(324),   //鼻尖
	APLMakeupItemType_NoseTopWidthShape(325),   //鼻梁宽度
	APLMakeupItemType_EyeTiltShape(326),  //眼睛倾斜
	APLMakeupItemType_EyeBrowTiltShape(327),  //眉毛倾斜
	APLMakeupItemType_EyeBrowRaiseShape(328),  //眉毛抬高
	APLMakeupItemType_SmirkShape(329),  //微笑
	APLMakeupItemType_ForeheadShape(330),  //额头
	APLMakeupItemType_EyeBrowLiftShape(331),  //眉毛抬高(保留)
	APLMakeupItemType_EyeBrowShapeShape(332),  //眉毛形状（眉高）
	APLMakeupItemType_NoseWingShape(333),  //鼻翼
	APLMakeupItemType_ForeheadShrinkShape(334),  //额头缩小
	APLMakeupItemType_ForeheadWidthShape(335),  //额头宽窄
	APLMakeupItemType_ForeheadLengthen(336),  //额头拉长
	APLMakeupItemType_JawLengthShape(337),  //下颚骨的拉长缩短
	APLMakeupItemType_ChinLengthShape(338),  //下巴的拉长缩短
	APLMakeupItemType_HairDecoration(339),   //头饰
	APLMakeupItemType_EyeWhite(340),   //眼白
	APLMakeupItemType_Bronzer(341),   // 铜色壳粉
	/**
	 * Reflection is the only item from the 300 range that calcStyleIntensityByFeatures checks.
	 */
	APLMakeupItemType_Reflection(342);   // 伪组合反光类型

	/**
	 * Because of the gaps, ordinal() equals nativeInt only from Unknown through Paint; for example
	 * LipstickUnion has ordinal 52 but code 242, so convert through nativeInt.
	 */
	public final int nativeInt;

	APLMakeupItemType(int nInt) {
		nativeInt = nInt;
	}
}
