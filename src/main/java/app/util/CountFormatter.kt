package app.util

import java.util.Locale

/**
 * Short form of a count for the look and video cards: below 10000 the plain number, from 10000 on
 * tens of thousands with one decimal and "万" (12345 -> "1.2万", 20000 -> "2万").
 */
object CountFormatter {

    @JvmStatic
    fun format(count: Int): String {
        if (count < 10000) return count.toString()
        val tenThousands = String.format(Locale.US, "%.1f", count / 10000.0).removeSuffix(".0")
        return tenThousands + "万"
    }

    @JvmStatic
    fun formatCount(count: Int): String = format(count)
}
