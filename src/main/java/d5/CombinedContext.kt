/*
 * Stores an immutable coroutine context as a left-leaning chain, where each node holds one Element
 * and everything added before it sits in left. get walks from the newest element toward the
 * oldest, and fold visits them oldest first. minusKey rebuilds only the nodes above the removed
 * element. size, equals and toString are built on these same walks.
 */
package d5

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key
import kotlin.coroutines.EmptyCoroutineContext

internal class CombinedContext internal constructor(
    private val left: CoroutineContext,
    private val element: Element
) : CoroutineContext, Serializable {
    /**
     * The first match from the newest end wins. The innermost left handles the last lookup itself.
     */
    override fun <E : Element> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * left is folded first, so operation sees elements in insertion order: A, B, then C for
     * CombinedContext(CombinedContext(A, B), C).
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: Key<*>): CoroutineContext {
        // When this node's element matches, left is returned unchanged and nothing deeper is
        // searched.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // An identical left means nothing was removed below, so this node is reused.
            newLeft === left -> this
            // When left becomes empty, the lone element stands as the whole context.
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else super.plus(context)


    // number of elements in this chain
    fun size(): Int {
        var cur = this
        // Starts at 2 for this element plus the tail element. For example, CombinedContext(CombinedContext(A, B), C)
        // returns 3.
        var size = 2
        while (true) {
            // The tail that is not a CombinedContext is already counted in the starting 2.
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }


    /**
     * For elements A, B and C this gives "[A, B, C]".
     */
    override fun toString(): String =
        "[" + fold("") { acc, element ->
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        } + "]"


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal sizes plus every element of this being found in other make the two chains hold the
        // same elements in any order.
        if (other !is CombinedContext || other.size() != size()) return false
        var cur = this
        while (true) {
            if (other[cur.element.key] != cur.element) return false
            val next = cur.left
            // The innermost left is compared as the last element.
            if (next !is CombinedContext) return other[(next as Element).key] == next
            cur = next
        }
    }

    /**
     * The result is the sum of the element hashes, for example hA+hB+hC. Order does not change it,
     * in line with equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()
}
