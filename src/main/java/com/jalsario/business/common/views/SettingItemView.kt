/*
 * Builds a clickable settings row entirely in code from styled attributes. A title is always
 * present and a description fills the space to its right. An icon, a right arrow, an on/off switch
 * and a bottom divider are added only when the attributes ask for them. Every child goes through
 * addLaidOutView, which sets its RelativeLayout rules and inserts it at the next child position,
 * so children keep construction order. The description is placed relative to the title and to
 * whichever of arrow or switch exists, and callers change it later through
 * setDescriptionTextColor.
 */
package com.jalsario.business.common.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.jalsario.smartcam.R
import util.DimensionUtils
import me.grantland.widget.AutofitTextView
import app.util.AppUtils

/**
 *
 * 带描述的设置条目
 */
class SettingItemView : RelativeLayout {

    /**
     * Next insertion position for addLaidOutView; it grows by one per added child, so it always
     * equals the number of children added so far.
     */
    private var childIndex: Int = 0
    lateinit var titleTextView: AutofitTextView

    /**
     * Created only when the arrow attribute is true; otherwise it stays null.
     */
    var arrowImageView: ImageView? = null

    lateinit var descriptionTextView: AppCompatTextView
    /**
     * Created only when the toggle attribute is true; otherwise it stays null, so callers must
     * check it before reading the switch state.
     */
    var toggleButton: SwitchCompat? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

        // Attributes are read by position in AppUtils.settingsItemAttrs: 4 gives the title, 1 the
        // arrow flag, 2 the toggle flag, 3 the icon and 0 the divider flag, which defaults to
        // shown.
        val ta = context.obtainStyledAttributes(attrs, AppUtils.settingsItemAttrs)
        val title = ta.getString(4)
        val showArrow = ta.getBoolean(1, false)
        val showToggle = ta.getBoolean(2, false)
        val icon = ta.getDrawable(3)
        val showLine = ta.getBoolean(0, true)
        ta.recycle()

        if (icon != null) {
            val iconImageView = ImageView(context).apply {
                id = R.id.settingItemIcon
                setImageDrawable(icon)
                setPadding(DimensionUtils.dpToPx(context, 15f), 0, 0, 0)
            }
            // The icon box is 35dp wide with 15dp of left padding inside it, pinned to the
            // parent's left edge and centred vertically.
            addLaidOutView(iconImageView, DimensionUtils.dpToPx(context, 35f), DimensionUtils.dpToPx(context, 20f)) { it.addRule(ALIGN_PARENT_LEFT); it.addRule(CENTER_VERTICAL) }
        }

        titleTextView = AutofitTextView(context).apply {
            id = R.id.settingItemTitle
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            if (!title.isNullOrEmpty()) {
                text = title
            }
            setTextColor(context.getColor(R.color.item_setting_title_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setMaxLines(1)
            ellipsize = TextUtils.TruncateAt.END
            maxWidth = DimensionUtils.dpToPx(context, 320f)
            // With an icon the title shares the icon's left edge, so 50dp of left padding puts the
            // text 15dp past the icon's 35dp box; without an icon, 15dp matches the icon's own
            // inset.
            setPadding(if (icon != null) DimensionUtils.dpToPx(context, 50f) else DimensionUtils.dpToPx(context, 15f), 0, DimensionUtils.dpToPx(context, 30f), 0)
        }
        addLaidOutView(titleTextView) {
            if (icon == null) {
                it.addRule(ALIGN_PARENT_START)
            } else it.addRule(ALIGN_LEFT, R.id.settingItemIcon)
            it.addRule(CENTER_VERTICAL)
        }

        if (showArrow) {
            arrowImageView = AppCompatImageView(context).apply {
                id = R.id.settingItemArrow
                setImageResource(R.mipmap.item_setting_arrow)
            }
            addLaidOutView(arrowImageView!!) {
                it.addRule(ALIGN_PARENT_END)
                it.addRule(CENTER_VERTICAL)
                it.setMargins(0, 0, DimensionUtils.dpToPx(context, 20f), 0)
            }
        }

        descriptionTextView = AppCompatTextView(context).apply {
            id = R.id.settingItemDescription
            gravity = Gravity.CENTER_VERTICAL or Gravity.END
            setMaxLines(1)
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            setTextColor(context.getColor(R.color.item_setting_nameTxt_color))
        }
        // The description spans the remaining width right of the title and, when present, left of
        // the arrow, otherwise left of the switch; when both exist the arrow wins, and gravity END
        // keeps the text flush right.
        addLaidOutView(descriptionTextView, LayoutParams.MATCH_PARENT) {
            it.addRule(CENTER_VERTICAL)
            it.addRule(RIGHT_OF, R.id.settingItemTitle)
            if (showArrow || showToggle) {
                // RelativeLayout resolves sibling ids when it measures, so naming the switch here
                // works even though the switch is added afterwards.
                it.addRule(LEFT_OF, if (showArrow) R.id.settingItemArrow else R.id.settingItemToggle)
                it.setMargins(0, 0, DimensionUtils.dpToPx(context, 10f), 0)
            } else {
                it.setMargins(0, 0, DimensionUtils.dpToPx(context, 20f), 0)
            }
        }

        if (showToggle) {
            val toggleWidth = DimensionUtils.dpToPx(context, 45f)
            toggleButton = SwitchCompat(context).apply {
                id = R.id.settingItemToggle
                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                // thumb 设为透明色
                setThumbResource(android.R.color.transparent)
                setTrackResource(R.drawable.btn_toggle_selector)
                setSwitchMinWidth(toggleWidth)
                // The switch always starts checked, so callers must set the real value themselves.
                isChecked = true
                // The switch is kept out of focus.
                isFocusable = false
            }
            addLaidOutView(toggleButton!!, toggleWidth, DimensionUtils.dpToPx(context, 27f)) {
                it.addRule(ALIGN_PARENT_RIGHT)
                it.setMargins(0, 0, DimensionUtils.dpToPx(context, 10f), 0)
                it.addRule(CENTER_VERTICAL)
            }
        }

        if (showLine) {
            // 分隔线
            val lineView = View(context).apply {
                id = R.id.settingItemLine
                background = ColorDrawable(context.getColor(R.color.app_divider_lineColor))
            }
            val margin = DimensionUtils.dpToPx(context, 15f)
            // A half-dp line along the bottom, inset 15dp from both sides.
            addLaidOutView(lineView, LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, 0.5f)) {
                it.addRule(ALIGN_PARENT_BOTTOM)
                it.setMargins(margin, 0, margin, 0)
            }
        }

        isClickable = true

        // Light grey while pressed and white in every other state; the empty state set must come
        // last because StateListDrawable uses the first entry that matches.
        val drawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.rgb(224, 224, 224)))
            addState(intArrayOf(), ColorDrawable(Color.WHITE))
        }
        background = drawable
    }

    /**
     * Applies the caller's rules to fresh LayoutParams of the given size, wrap content by default,
     * and inserts the view at childIndex.
     */
    private fun addLaidOutView(view: View,
                               width: Int = LayoutParams.WRAP_CONTENT,
                               height: Int = LayoutParams.WRAP_CONTENT,
                               rule: (RelativeLayout.LayoutParams) -> Unit) {
        val layoutParams = LayoutParams(width, height)
        rule(layoutParams)
        addView(view, childIndex, layoutParams)
        childIndex++
    }

    /**
     * Sets the description text, optionally its colour, and an optional drawable to the right of
     * the text. A textColor of -1 leaves the colour as it is; Color.WHITE is -1 as an Int, so the
     * default keeps the current colour too.
     */
    fun setDescriptionTextColor(text: String, drawable: Int = 0, textColor: Int = Color.WHITE) {
        descriptionTextView.text = text
        if (textColor != -1) {
            descriptionTextView.setTextColor(textColor)
        }
        var rightDrawable: Drawable? = null
        // A drawable id of 0 means none, which also clears any earlier right drawable together
        // with its 10dp padding.
        if (drawable != 0) {
            rightDrawable = context.getDrawable(drawable)
            // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
            // drawable's minimum size.
            rightDrawable?.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
        }
        descriptionTextView.compoundDrawablePadding = if (rightDrawable != null) DimensionUtils.dpToPx(context, 10f) else 0
        descriptionTextView.setCompoundDrawables(null, null, rightDrawable, null)
    }
}
