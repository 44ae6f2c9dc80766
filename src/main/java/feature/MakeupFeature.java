package feature;

/**
 * The single adjustments of the medical-aesthetic mode. The ordinal is the controller's feature
 * id. {@link #label} is the key of the adjustment in the engine's style JSON; the three brow
 * adjustments without a label (ordinals 6 to 8) are sent together as one "EyebrowAdjust" section.
 * Ordinals 6 to 11 are the brow adjustments, whose sliders run from -100 to 100.
 */
public enum MakeupFeature {
    SkinWhite("Whiten"),
    BlemishRemove("Blemishes"),
    SkinSoft("Soft"),
    FaceSlim("Slim"),
    JawWidth("JawSlenderShape"),
    /** Sent negated: a plumper cheek is a negative cheek slenderness. */
    CheekPlumer("CheekSlenderShape"),
    BrowThickness(null),
    BrowLift(null),
    BrowLength(null),
    BrowTilt("EyeBrowTiltShape"),
    BrowArch("EyeBrowShapeShape"),
    BrowRaise("EyeBrowRaiseShape"),
    EyeEnlarge("Enlarge"),
    EyeConcealer("Circles"),
    NoseEnhance("Nose"),
    NoseStril("NoseWingShape"),
    LipPlumer("LipPlump"),
    DeepSmile("Smile");

    public final String label;

    MakeupFeature(String label) {
        this.label = label;
    }
}
