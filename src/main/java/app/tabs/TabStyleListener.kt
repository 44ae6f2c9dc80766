/*
 * Restyles TabLayout tabs as selection changes. The selected tab's trimmed text is made bold in
 * selectedColor, and an unselected tab's text is set to normal style in unselectedColor, with
 * spans covering the whole string. When a background drawable is given, it is set on the tab's
 * view, found by tab position inside the layout's first child. Reselection changes nothing.
 */
package app.tabs

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import com.google.android.material.tabs.TabLayout

class TabStyleListener(
    private val selectedColor: Int,
    private val unselectedColor: Int,
    private val selectedBackground: Drawable?,
    private val unselectedBackground: Drawable?
) : TabLayout.OnTabSelectedListener {

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.text?.let {
            // Trimming changes the tab text itself, so leading and trailing spaces are dropped
            // from the label.
            val text = it.toString().trim()
            val spanText = SpannableString(text)
            spanText.setSpan(StyleSpan(Typeface.NORMAL), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanText.setSpan(ForegroundColorSpan(unselectedColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tab.text = spanText
        }

        // A null background leaves the tab view's current background as it is.
        unselectedBackground?.let {
            // TabLayout extends HorizontalScrollView, and its first child holds one view per tab
            // in position order.
            val scrollView = tab?.parent as? HorizontalScrollView
            val viewGroup = scrollView?.getChildAt(0) as ViewGroup
            viewGroup.getChildAt(tab.position).background = it
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.text?.let {
            val text = it.toString().trim()
            val spanText = SpannableString(text)
            spanText.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanText.setSpan(ForegroundColorSpan(selectedColor), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tab.text = spanText
        }

        selectedBackground?.let {
            // Same lookup as for unselection: the tab at index position within the strip view.
            val scrollView = tab?.parent as? HorizontalScrollView
            val viewGroup = scrollView?.getChildAt(0) as ViewGroup
            viewGroup.getChildAt(tab.position).background = it
        }
    }

    /**
     * Reselecting keeps the styling already applied by onTabSelected.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
