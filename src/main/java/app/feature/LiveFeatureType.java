package app.feature;

/**
 * The live-camera beauty features. The ordinal is the feature id of the beauty panel's items;
 * LiveFeatureKeys gives each one's engine key and slider range.
 */
public enum LiveFeatureType {
    Slender,
    EyeWhite,
    SkinSoft,
    SkinWhite,
    EyeLarge,
    TeethWhite,
    BlackEyeRemove,
    NoseEnhance,
    LipSize
}
