/*
 * Runs the same two-step state machine as CoroutineWithContext, but it is built on
 * RestrictedContinuationImpl and given no CoroutineContext. The first resume invokes the block on
 * the receiver with this object as its continuation, and a later resume hands back the block's
 * result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

/**
 * 执行带有不同接受者的挂起函数
 * 与 CoroutineWithContext 的区别在于，此类不需要 CoroutineContext 参数
 */
internal class CoroutineWithoutContext<R, T>(
    completion: Continuation<Any?>?,
    private val block: suspend R.() -> T,
    private val receiver: R
) : RestrictedContinuationImpl(completion) {
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                result.getOrThrow()
                // 首次恢复时以接收者调用挂起代码块
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
            }
            1 -> {
                label = 2
                // Returns the block's value when it resumes after suspending, or rethrows its
                // failure.
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
