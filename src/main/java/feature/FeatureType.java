package feature;

/**
 * The photo-editing features. The ordinal is the "featureId" passed between the bottom list,
 * GoNextContinuation and FeatureSelectorFragment, so the order must not change.
 */
public enum FeatureType {
    Filter,
    Background,
    VelbeLix,
    Makeup,
    FaceShape,
    Slender,
    SoftSkin,
    Blemishes,
    FaceBrighten,
    WhitenTeeth,
    RemoveBlackCircles,
    EyeBrighten,
    MagicBrash
}
