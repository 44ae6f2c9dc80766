package app.beauty

import com.jalsario.business.edit.MakeupFilter

/**
 * One layer of the applied look: a style config, a filter and the filter's intensity (0..100).
 * The live camera keeps two of them (the chosen style and the chosen makeup) and LiveMakeupApplier
 * merges them with the face-beauty values; the photo filter panel keeps one as its pending choice.
 */
class MakeupBundle @JvmOverloads constructor(
    beauty: BeautyConfig? = null,
    filter: MakeupFilter? = null,
    position: Int = 0,
) {
    @JvmField
    var beauty: BeautyConfig? = beauty

    @JvmField
    var filter: MakeupFilter? = filter

    /** The filter intensity; also the list position of the chosen filter in the photo panel. */
    @JvmField
    var intensity: Int = position

    /** The style config under the name some panels use. */
    var config: BeautyConfig?
        get() = beauty
        set(value) {
            beauty = value
        }

    var beautyConfig: BeautyConfig?
        get() = beauty
        set(value) {
            beauty = value
        }
}
