package app.makeup.helpers

/**
 * The colour-indicator row's check callback: remembers the picked colour index for the current
 * category in [colorHelper] (so it is restored when the category comes back), then passes the
 * pick (index, style key, colour strings) on to [onChecked].
 */
class ColorCheckListener(
    private val colorHelper: OptionalColorHelper,
    private val onChecked: (Int, String, Array<String>) -> Unit,
) : (Int, String, Array<String>) -> Unit {
    override fun invoke(value: Int, key: String, colors: Array<String>) {
        colorHelper.restoredValues[colorHelper.currentCategory] = value
        onChecked(value, key, colors)
    }
}
