package feature;

/**
 * The face-shape tools. The ordinal selects the engine key in BeautyConfig(FaceFeature, int)
 * (0 FaceShrink ... 29 NoseTipShape); ordinals 13 to 15 are the brow thickness, lift and length,
 * sent together as one "EyebrowAdjust" section.
 */
public enum FaceFeature {
    FaceShrink,
    FaceWidth,
    JawSlender,
    JawLength,
    ForeheadWidth,
    ForeheadLengthen,
    CheekSlender,
    CheekUp,
    EyeEnlarge,
    EyeWidth,
    EyeHeight,
    EyeDistance,
    EyeTilt,
    BrowThickness,
    BrowLift,
    BrowLength,
    BrowTilt,
    BrowShape,
    BrowRaise,
    Smile,
    LipPlumpDiffer,
    MouthAdjust,
    LipPlump,
    Nose,
    NoseSize,
    NoseLift,
    NoseTopWidth,
    NoseNarrow,
    NoseWing,
    NoseTip
}
