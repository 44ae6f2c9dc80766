/*
 * Runs a suspend block on a given receiver under a given context as a two-step state machine. The
 * first resume starts the block with this object as its continuation, and a later resume delivers
 * the block's result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * 执行带有指定上下文和不同接受者的挂起函数
 * 
 * R：接收者类型
 * T：返回值类型
 * block：挂起函数代码块，在指定上下文中执行
 */
internal class CoroutineWithContext<R, T>(
    completion: Continuation<Any?>?,
    context: CoroutineContext?,
    private val block: suspend R.() -> T,
    private val receiver: R
) : ContinuationImpl(completion, context) {
    /**
     * 0 means not started, 1 means started, and 2 means done.
     */
    private var label = 0

    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (label) {
            0 -> {
                label = 1
                // A failed start result is rethrown before the block runs.
                result.getOrThrow()
                // 首次恢复时以接收者调用挂起代码块
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
            }
            1 -> {
                label = 2
                result.getOrThrow()
            }
            else -> error("This coroutine had already completed")
        }
}
