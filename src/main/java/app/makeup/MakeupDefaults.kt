/*
 * Groups helpers for makeup colour categories with a Glide transcoder that passes resources
 * through unchanged. The companion object holds a shared instance and static helpers: name lists
 * per category, a mode check, and loading of per-category empty data from the app's assets. The
 * resume helper builds a Result from a dispatched task's state. It then completes either the
 * delegate directly or, when undispatched, the inner continuation inside that continuation's
 * thread context. None of the helpers keep mutable state between calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.makeup

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import category.ColorCategory
import com.google.android.material.behavior.SwipeDismissBehavior
import com.jalsario.business.MakeupApp
import kotlin.coroutines.Continuation
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import okio.buffer
import okio.source
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.updateUndispatchedCompletion
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

/**
 * Implements ResourceTranscoder; the no-arg constructor backs the shared instance below.
 */
class MakeupDefaults() : ResourceTranscoder<Any, Any> {

    // Fades the view between 10% and 60% of the swipe, start-to-end only.
    constructor(behavior: SwipeDismissBehavior<*>) : this() {
        // The no-arg constructor runs first; the behavior is only configured here and is not
        // stored by the transcoder.
        behavior.setStartAlphaSwipeDistance(0.1f)
        behavior.setEndAlphaSwipeDistance(0.6f)
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
    }

    override fun transcode(
        toTranscode: Resource<Any>,
        options: Options
    ): Resource<Any> {
        // Returns the same Resource object it was given, so nothing new is allocated and the
        // options are ignored.
        return toTranscode
    }

    companion object {
        @JvmField
        val instance: MakeupDefaults = MakeupDefaults()

        /**
         * Refers to the process-wide Random.Default generator; it caches nothing.
         */
        @JvmField
        val defaultCache: kotlin.random.Random = kotlin.random.Random.Default

        @JvmStatic
        fun getCategoryNames(category: ColorCategory): Array<String> {
            // There is no else branch, so adding a ColorCategory subtype stops this from compiling
            // until it gets a case. None yields an empty array and Lipstick yields four names.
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
            // Only the values 1 and 2 count as pair mode; 0, 3 and negatives return false.
            return mode == 1 || mode == 2
        }

        @JvmStatic
        fun loadEmptyData(category: ColorCategory): ByteArray {
            // None returns the bytes of "{}" without touching assets; every other category reads
            // one whole .mba asset.
            return when (category) {
                is ColorCategory.None -> "{}".toByteArray()
                is ColorCategory.Lipstick -> {
                    // AssetManager.open throws if the asset is missing, and nothing here catches
                    // it.
                    val inputStream = MakeupApp.getApp().assets.open("emptyData/empty_lipstick.mba")
                    // use closes the okio source, which closes the wrapped InputStream even when
                    // reading fails.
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
        fun resume(task: DispatchedTask<*>, delegate: Continuation<Any?>, undispatched: Boolean) {
            val state = task.takeState()
            // The exceptional result is checked first, so getSuccessfulResult is only called when
            // the state holds no exception.
            val exception = task.getExceptionalResult(state)
            val result: Result<Any?> = if (exception != null) {
                Result.failure(exception)
            } else {
                Result.success(task.getSuccessfulResult<Any?>(state))
            }
            if (undispatched) {
                @Suppress("UNCHECKED_CAST")
                val dispatched = delegate as DispatchedContinuation<Any?>
                val continuation = dispatched.continuation
                val countOrElement = dispatched.countOrElement
                val context = continuation.context
                // Installs the continuation's thread-context elements on the current thread and
                // returns the previous value, which the restore step needs.
                val oldValue = updateThreadContext(context, countOrElement)
                // Compared by identity against the NO_THREAD_ELEMENTS marker; completion stays null for that
                // marker.
                val completion = if (oldValue !== NO_THREAD_ELEMENTS) {
                    continuation.updateUndispatchedCompletion(context, oldValue)
                } else {
                    null
                }
                try {
                    // Resumes the inner continuation directly on the current thread, bypassing its
                    // dispatcher.
                    dispatched.continuation.resumeWith(result)
                } finally {
                    // Restore only when no completion was created or completion.clearThreadContext() returns true.
                    if (completion == null || completion.clearThreadContext()) {
                        // Runs in finally, so the thread context is put back even if resumeWith
                        // throws.
                        restoreThreadContext(context, oldValue)
                    }
                }
            } else {
                // Dispatched path: the delegate receives the result through its own resumeWith.
                delegate.resumeWith(result)
            }
        }
    }
}
