package app.makeup

import app.makeup.b_2
import category.ColorCategory
import com.google.android.material.behavior.SwipeDismissBehavior
import com.jalsario.business.MakeupApp
import kotlin.coroutines.Continuation
import app.imagecache.options.i_2
import o1.v_2
import okio.buffer
import okio.source
import v5.h0_2
import v5.s_2
import z5.f_2
import z5.u

/**
 * Implements b_2; the no-arg constructor backs the shared instance below.
 */
class MakeupDefaults() : b_2 {

    // Fades the view between 10% and 60% of the swipe, start-to-end only.
    constructor(behavior: SwipeDismissBehavior<*>) : this() {
        behavior.setStartAlphaSwipeDistance(0.1f)
        behavior.setEndAlphaSwipeDistance(0.6f)
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
    }

    /**
     * Pass-through: returns the input unchanged and ignores options.
     */
    override fun c(
        toTranscode: v_2,
        options: i_2
    ): v_2 {
        return toTranscode
    }

    companion object {
        @JvmField
        val instance: MakeupDefaults = MakeupDefaults()

        @JvmField
        val defaultCache: h5.a_2 = j5.a_2()

        /**
         * None yields an empty array. The when has no else branch, so adding a ColorCategory
         * subtype stops this compiling until a branch is added.
         */
        @JvmStatic
        fun getCategoryNames(category: ColorCategory): Array<String> {
            return when (category) {
                is ColorCategory.None -> emptyArray()
                is ColorCategory.Lipstick -> arrayOf(
                    "LipGlitter",
                    "LipMatte",
                    "Lipstick",
                    "Gloss"
                )
                is ColorCategory.Brow -> arrayOf(
                    "EyebrowThick",
                    "Eyebrow"
                )
                is ColorCategory.Shadow -> arrayOf(
                    "ShadowUpper",
                    "ShadowLower",
                    "GlitterUpper"
                )
                is ColorCategory.Liner -> arrayOf("Liners")
                is ColorCategory.Lash -> arrayOf("Lashes")
                is ColorCategory.EyeColor -> arrayOf("Color")
                is ColorCategory.Blush -> arrayOf("Blush")
            }
        }

        @JvmStatic
        fun isPairMode(mode: Int): Boolean {
            // Only modes 1 and 2 count as pair mode; every other value, including 0 and negatives,
            // gives false.
            return mode == 1 || mode == 2
        }

        /**
         * None returns the bytes of "{}" without touching assets. Every other category reads its
         * whole asset into memory, and a missing asset file throws instead of returning empty
         * data.
         */
        @JvmStatic
        fun loadEmptyData(category: ColorCategory): ByteArray {
            return when (category) {
                is ColorCategory.None -> "{}".toByteArray()
                is ColorCategory.Lipstick -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_lipstick.mba")
                    // use closes the buffered source and, with it, the asset stream.
                    val byteArray = inputStream.source().buffer().use { it.readByteArray() }
                    byteArray
                }
                is ColorCategory.Brow -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_brow.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
                is ColorCategory.Shadow -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_shadow.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
                is ColorCategory.Liner -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_liner.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
                is ColorCategory.Lash -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_lash.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
                is ColorCategory.EyeColor -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_eyecolor.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
                is ColorCategory.Blush -> {
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_blush.mba")
                    inputStream.source().buffer().use { it.readByteArray() }
                }
            }
        }

        // Resumes the continuation with the task's result; when undispatched, runs it inside its own thread context.
        @JvmStatic
        fun resume(task: h0_2<*>, delegate: Continuation<Any?>, undispatched: Boolean) {
            // The state is read once so the exception check and the result come from the same
            // snapshot.
            val state = task.j()
            val exception = task.f(state)
            val result: Result<Any?> = if (exception != null) {
                Result.failure(exception)
            } else {
                Result.success(task.h(state))
            }
            if (undispatched) {
                @Suppress("UNCHECKED_CAST")
                val dispatched = delegate as f_2<Any?>
                val continuation = dispatched.e
                val countOrElement = dispatched.g
                val context = continuation.context
                // The context value is swapped in before resuming; finally puts the old value back
                // even when resumeWith throws.
                val oldValue = u.b(context, countOrElement)
                // Compared by identity against the u.a_5 marker; completion stays null for that
                // marker.
                val completion = if (oldValue !== u.a_5) {
                    s_2.d(continuation, context, oldValue)
                } else {
                    null
                }
                try {
                    dispatched.e.resumeWith(result)
                } finally {
                    // Restore only when no completion was created or completion.g0() returns true.
                    if (completion == null || completion.g0()) {
                        u.a(context, oldValue)
                    }
                }
            } else {
                delegate.resumeWith(result)
            }
        }
    }
}
