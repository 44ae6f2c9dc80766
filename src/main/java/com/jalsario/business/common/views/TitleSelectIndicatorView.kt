/*
 * Shows a row of text tabs whose titles and view ids come from resource arrays, with a gradient
 * bar under the selected tab. A tab can be selected by a click, by a ViewPager page change or by
 * selectTab. Each selection recolours every tab and moves the bar by pointing its constraints at
 * the selected id inside a delayed transition, which animates the move. Clicks are handled here
 * first, then passed to the listener stored by setOnClickListener, then turned into a pager page
 * change. Touches go to a ScrollTouchHandler for nested scrolling.
 */
package com.jalsario.business.common.views

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import util.DimensionUtils
import drawable.DrawableBuilder
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import app.ui.anim.ScrollTouchHandler
import app.util.AppUtils
import java.lang.ref.WeakReference

class TitleSelectIndicatorView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
        View.OnClickListener, NestedScrollingChild {

    private val indicatorView: ImageView
    /**
     * Nested scrolling is switched on in the helper before the handler receives it.
     */
    private val touchHandler: ScrollTouchHandler = ScrollTouchHandler(NestedScrollingChildHelper(this).apply { isNestedScrollingEnabled = true })
    private val selectedColor: Int
    private val unselectedColor: Int
    /**
     * Holds the id of the highlighted tab, not its position; tabIds maps each position to its id.
     */
    private var selectedId = 0
    private var tabIds = intArrayOf()
    /**
     * Held weakly so this view does not keep the pager alive.
     */
    private var viewPagerRef: WeakReference<ViewPager>? = null
    private var clickListener: View.OnClickListener? = null

    init {
        // Attributes are read by position in AppUtils.textAttrs: 4 is the titles array, 0 the text
        // size, 5 and 6 the selected and unselected colours, 1 the typeface style, 3 the gap
        // between tabs and 2 the ids array, which is required.
        val ta = context.obtainStyledAttributes(attributeSet, AppUtils.textAttrs)
        val titlesId = ta.getResourceId(4, -1)
        val textSize = ta.getFloat(0, 18f)
        selectedColor = ta.getColor(5, -0xe3e3e4)
        unselectedColor = ta.getColor(6, -0x808081)
        val style = ta.getInt(1, Typeface.NORMAL)
        val padding = ta.getDimension(3, 0f).toInt()

        val selectedBarHeight = DimensionUtils.dpToPx(context, 7f)

        val idsId = ta.getResourceId(2, -1)

        if (idsId == -1) throw IllegalStateException("ids property not set")

        // 从数组资源中读取各个标题的 id
        val tabIdsArray = resources.obtainTypedArray(idsId)

        tabIds = IntArray(tabIdsArray.length())

        for (i in 0 until tabIdsArray.length()) tabIds[i] = tabIdsArray.getResourceId(i, 0)

        tabIdsArray.recycle()
        ta.recycle()

        // Each title takes the id at its own index, so the titles array must not be longer than
        // the ids array; any extra ids get no tab.
        val titles = resources.getStringArray(titlesId)

        // The first id starts out selected, so the ids array must not be empty.
        selectedId = tabIds[0]

        indicatorView = AppCompatImageView(context).apply {
            // A width of 0 with left and right constraints makes the bar exactly as wide as the
            // tab it is tied to.
            layoutParams = LayoutParams(0, selectedBarHeight)
            (layoutParams as LayoutParams).apply {
                // 定位到第一个 View
                leftToLeft = selectedId
                rightToRight = selectedId
                bottomToBottom = selectedId
            }
            background = DrawableBuilder.build { it.apply {
                colors = intArrayOf(0xffd0afe5.toInt(), 0xffff7d6c.toInt())
                orientation = GradientDrawable.Orientation.LEFT_RIGHT
                radius = 3.5f
                cornerFlags = 15
            } }
        }

        // The bar is added first, so it is child 0 and the tabs follow at positions 1 to
        // titles.size.
        addView(indicatorView)

        titles.forEachIndexed { index, s ->
            val textView = AppCompatTextView(context).apply {
                id = tabIds[index]
                gravity = Gravity.CENTER
                text = s
                setTextSize(textSize)
                isClickable = true
                typeface = Typeface.defaultFromStyle(style)
                setTextColor(if (tabIds[index] == selectedId) selectedColor else unselectedColor)
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    topToTop = LayoutParams.PARENT_ID
                    bottomToBottom = LayoutParams.PARENT_ID

                    // 第一个的左边和父节点的左边重叠，其它的左边和前面的 itemId 重叠
                    if (index == 0) {
                        leftToLeft = LayoutParams.PARENT_ID
                    } else leftToRight = tabIds[index - 1]

                    // The gap attribute becomes a left margin on every tab except the first, so it
                    // only separates tabs.
                    if (index != 0) setMargins(padding, 0, 0, 0)
                }
            }
            addView(textView)
            textView.setOnClickListener(this)
        }
    }

    fun setupWithViewPager(viewPager: ViewPager) {
        // Page titles replace the resource titles in child order. The range 0..count is inclusive
        // because child 0 is the bar, which the TextView check skips, and index only advances on
        // tabs. For example, three pages give children 0 to 3, and pages 0, 1 and 2 go to children
        // 1, 2 and 3.
        viewPager.adapter?.run {
            var index = 0
            // 帮用户设置 tab titles
            (0..count).forEach { position ->
                val textView = getChildAt(position)
                if (textView is TextView) {
                    textView.text = getPageTitle(index)
                    index++
                }
            }
        }

        viewPagerRef = WeakReference(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page positions are looked up in tabIds, so the pager must not have more pages
                // than there are ids.
                selectTab(tabIds[position])
            }
        })
    }

    /**
     * 自身处理点击事件，再转发给 clickListener，并切换 ViewPager 的页面
     */
    override fun onClick(v: View?) {
        // A null view gives id 0, which matches no tab, so every tab is drawn unselected.
        selectedId = v?.id ?: 0
        selectTab(selectedId)
        clickListener?.onClick(v)
        // setCurrentItem fires onPageSelected when the page actually changes, which calls
        // selectTab again with the same id.
        viewPagerRef?.get()?.run {
            tabIds.forEachIndexed { index, i ->
                if (i == selectedId) setCurrentItem(index)
            }
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Every touch is consumed after the handler sees it, so it never reaches the parent's own
        // onTouchEvent.
        touchHandler.onTouchEvent(e)
        return true
    }

    fun selectTab(id: Int) {
        selectedId = id
        // This must run before the colour and constraint changes so the transition captures the
        // old layout and animates to the new one.
        TransitionManager.beginDelayedTransition(this)
        // 指示条不需要改变颜色
        (0 until childCount).forEach {
            val view = getChildAt(it)
            // The bar is an image view, so only the tabs are recoloured.
            if (view is AppCompatTextView) {
                view.setTextColor(if (view.id == selectedId) selectedColor else unselectedColor)
            }
        }

        // 修改指示条的约束即可产生动画效果
        indicatorView.layoutParams = (indicatorView.layoutParams as LayoutParams).apply {
            leftToLeft = selectedId
            rightToRight = selectedId
        }
    }

    /**
     * 只保存监听器，由 onClick 转发点击事件
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // The layout itself gets no click listener, so only taps on tabs reach the stored
        // listener, and they do so through onClick.
        clickListener = l
    }
}
