package category

import feature.MakeupType

/**
 * The kind of a single-item makeup category (what one makeup item paints). MakeupDefaults gives
 * each kind its style keys and its empty ("origin") style; None is a category without a
 * single-item kind (a whole-look category), so its items are applied as a whole look and its
 * origin is the empty style.
 */
sealed class ColorCategory {
    class None : ColorCategory(), MakeupType.Look
    class Lipstick : ColorCategory()
    class Brow : ColorCategory()
    class Shadow : ColorCategory()
    class Liner : ColorCategory()
    class Lash : ColorCategory()
    class EyeColor : ColorCategory()
    class Blush : ColorCategory()

    override fun toString(): String = javaClass.simpleName
}
