package app.feature;

/**
 * Engine-facing facts about each live beauty feature: its key in the face JSON, whether the
 * stored value is sent negated, and the lowest value its seek bar allows.
 */
public final class LiveFeatureKeys {

    private LiveFeatureKeys() {
    }

    /**
     * The key of the feature in the face-beauty JSON handed to the engine.
     */
    public static String jsonKey(LiveFeatureType feature) {
        switch (feature.name()) {
            case "Slender":
                return "Slim";
            case "SkinSoft":
                return "Soft";
            case "SkinWhite":
                return "Whiten";
            case "BlackEyeRemove":
                return "Circles";
            case "EyeLarge":
                return "Enlarge";
            case "EyeWhite":
                return "EyeWhite";
            case "TeethWhite":
                return "Teeth";
            case "NoseEnhance":
                return "Nose";
            case "LipSize":
                return "LipPlump";
            default:
                return feature.name();
        }
    }

    /**
     * True when the seek-bar value is stored and sent with its sign flipped.
     */
    public static boolean isNegated(LiveFeatureType feature) {
        return false;
    }

    /**
     * The lowest seek-bar value: two-way features start at -100 (so their midpoint is 0), the
     * others at 0.
     */
    public static int minSeekValue(LiveFeatureType feature) {
        switch (feature.name()) {
            case "NoseEnhance":
            case "LipSize":
                return -100;
            default:
                return 0;
        }
    }
}
