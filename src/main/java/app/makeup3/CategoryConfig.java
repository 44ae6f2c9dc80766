/*
 * Holds the category id, selected index and opacity for one makeup category.
 */
package app.makeup3;

public final class CategoryConfig {
    public String categoryId;
    public int selectedIndex;
    public int opacity;

    public CategoryConfig(String id, int index, int opacityValue, int defaultsMask) {
        // Each set bit of defaultsMask replaces one argument: bit 1 gives an empty id, bit 2 gives
        // index -1 and bit 4 gives opacity 75. Mask 7, which LiveMakeupContext passes, yields ("",
        // -1, 75) and ignores id, index and opacityValue.
        String categoryId = (defaultsMask & 1) != 0 ? "" : id;
        index = (defaultsMask & 2) != 0 ? -1 : index;
        opacityValue = (defaultsMask & 4) != 0 ? 75 : opacityValue;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        this.categoryId = categoryId;
        this.selectedIndex = index;
        this.opacity = opacityValue;
    }
}
