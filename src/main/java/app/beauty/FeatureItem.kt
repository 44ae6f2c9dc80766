package app.beauty

/**
 * A small mutable pair used by the live camera: a face-beauty value ([feature] is the
 * app.feature.LiveFeatureType, [value] its slider value), or the style tab's selection ([value] is
 * the chosen style id, [feature] an int[] of its saved look and filter intensities).
 */
class FeatureItem @JvmOverloads constructor(
    feature: Any? = null,
    value: Int = 0,
) {
    @JvmField
    var feature: Any? = feature

    @JvmField
    var value: Int = value

    var featureType: Any?
        get() = feature
        set(v) {
            feature = v
        }

    var progressValues: Any?
        get() = feature
        set(v) {
            feature = v
        }

    var intensity: Int
        get() = value
        set(v) {
            value = v
        }

    var defaultIntensity: Int
        get() = value
        set(v) {
            value = v
        }

    var itemId: Int
        get() = value
        set(v) {
            value = v
        }
}
