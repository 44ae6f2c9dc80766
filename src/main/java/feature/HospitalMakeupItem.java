package feature;

/**
 * The groups of the simulated medical-aesthetic mode, in the order of its bottom list. The ordinal
 * is the "featureId" of the group (teethAjust is shown with FeatureType.WhitenTeeth).
 */
public enum HospitalMakeupItem {
    skinMakeup,
    faceShape,
    eyebrowAjust,
    eyeAjust,
    noseAjust,
    lipAjust,
    teethAjust
}
