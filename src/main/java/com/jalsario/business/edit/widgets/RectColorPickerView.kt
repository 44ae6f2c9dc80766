/*
 * Draws a two-part colour picker: a hue track with a round thumb along the top, and a
 * saturation/value rectangle below it with a draggable icon. The chosen colour lives in the shared
 * hsv array and in selectedColor. setColor maps a colour onto thumb and icon positions, while
 * touch handling maps positions back into hsv and reports selectedColor to the listener. onMeasure
 * fixes the geometry (hueRect, svRect and the hue gradient) and replays setColor, so positions
 * computed before the first measure are corrected then. The rectangle's shader depends on the
 * current hue and the view size, so it is rebuilt after each hue change and on layout.
 */
package com.jalsario.business.edit.widgets

import util.DimensionUtils
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalsario.smartcam.R
import drawable.NetworkHelper

class RectColorPickerView : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Property initialisers such as trackPaint and hueColors run before this body, so it can style
     * trackPaint and fill hueColors. The seven stops step the hue by 60 degrees from 0 to 360, so
     * the track starts and ends on red. Below Android P the view is drawn in a software layer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        svPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = 0xFFD9D9D9.toInt()
        }
        pickerIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_color_picker)
        iconHalfWidth = pickerIcon.width shr 1
        trackPaint.style = Paint.Style.FILL
        val hsv = floatArrayOf(0f, 1f, 1f)
        for (index in hueColors.indices) {
            hsv[0] = 60f * index
            hueColors[index] = Color.HSVToColor(hsv)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setLayerType(LAYER_TYPE_SOFTWARE, svPaint)
        }
    }

    private var colorChangeListener: ((Int) -> Unit)? = null
    /**
     * Current hue (0 to 360), saturation and value. Drags on the hue track change only index 0,
     * and drags in the rectangle change only indices 1 and 2, so each keeps the other's choice.
     */
    private val hsv = floatArrayOf(0f, 0f, 0f)
    private var hueDragging = false
    private var svDragging = false
    private var selectedColor = 0xFFFF0000.toInt()
    private val hueColors = IntArray(7)
    /**
     * X of the hue thumb's centre; during drags clampThumbX keeps it within the track padding on
     * each side.
     */
    private var thumbX = 0f
    /**
     * Centre of the picker icon inside svRect, in view coordinates.
     */
    private val svPoint: PointF = PointF()
    private val hueRect = RectF()
    private val svRect = RectF()
    private val trackHeight = NetworkHelper.dipToPxInt(10f)
    private val thumbDiameter = NetworkHelper.dipToPxInt(25f)
    private val svTop = DimensionUtils.dipToPxFloat(40.5f)
    private val cornerRadius = DimensionUtils.dipToPxFloat(9f)
    private val borderWidth = DimensionUtils.dipToPxFloat(1f)

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val svPaint : Paint
    private val pickerIcon: Bitmap
    private val iconHalfWidth : Int

    /**
     * The alpha byte is forced to 0xFF. Example: with hueRect 310px wide starting at padding 45, a
     * hue of 180 puts thumbX at 45 + 155 = 200. Saturation runs left to right across svRect, and
     * value runs from 1 at the top to 0 at the bottom.
     */
    fun setColor(color: Int, refresh: Boolean = true) {
        selectedColor = color or 0xFF000000.toInt()
        Color.colorToHSV(selectedColor, hsv)
        val thumbR = (thumbDiameter shr 1).toFloat()
        val paddingWidth = iconHalfWidth + thumbR.toInt()
        thumbX = hueRect.width() * hsv[0] / 360 + paddingWidth
        svPaint.shader = createSvShader()
        svPoint.set(iconHalfWidth + svRect.width() * hsv[1], svTop + svRect.height() * (1 - hsv[2]))
        if (refresh) {
            invalidate()
        }
    }

    fun setOnColorChangeLister(listener: (Int) -> Unit) {
        this.colorChangeListener = listener
    }

    @SuppressLint("DrawAllocation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored; the view is always 138dp tall and takes the full width
        // offered.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = NetworkHelper.dipToPxInt(138f)
        setMeasuredDimension(width, height)
        thumbX = (width shr 1).toFloat()
        val thumbRadius = thumbDiameter shr 1
        val paddingWidth = iconHalfWidth + thumbRadius
        hueRect.set(paddingWidth.toFloat(), 0f, (width - paddingWidth).toFloat(), thumbDiameter.toFloat())
        svRect.set(iconHalfWidth.toFloat(), svTop, (width - iconHalfWidth).toFloat(), height.toFloat())
        if (svPoint.x == 0f) {
            svPoint.set(svRect.centerX(), svRect.centerY())
        }
        // The seven hue stops are spread evenly from hueRect.left to hueRect.right.
        trackPaint.shader = LinearGradient(hueRect.left, 0f, hueRect.right, 0f, hueColors, null, Shader.TileMode.CLAMP)
        setColor(selectedColor, false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // createSvShader reads width and height, which are final only after layout.
        svPaint.shader = createSvShader()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return true
        when (event.action) {
            // The press decides which area is dragged for the whole gesture; a press outside both
            // areas makes later moves do nothing.
            MotionEvent.ACTION_DOWN -> {
                hueDragging = isTouchInRect(hueRect, event)
                svDragging = isTouchInRect(svRect, event)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (hueDragging) {
                    thumbX = clampThumbX(event.x)
                    updateHue()
                    invalidate()
                    colorChangeListener?.invoke(selectedColor) ?: return true
                } else if (svDragging) {
                    if (handleSvTouch(event)) {
                        invalidate()
                        colorChangeListener?.invoke(selectedColor) ?: return true
                    }
                }
                return true
            }

            // On cancel, a hue drag still applies the last x. For the rectangle, handleSvTouch
            // returns false on cancel, so the icon stays where the last move left it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (hueDragging) {
                    thumbX = clampThumbX(event.x)
                    updateHue()
                    colorChangeListener?.invoke(selectedColor)
                    invalidate()
                    return true
                }
                if (svDragging) {
                    if (handleSvTouch(event)) {
                        invalidate()
                        colorChangeListener?.invoke(selectedColor) ?: return true
                    }
                }
                return true
            }

            else -> return true
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas ?: return
        val thumbDiameter = thumbDiameter
        // The track is centred vertically in the thumb row; example: a 50px thumb and a 20px track
        // give a top of 15.
        val trackTop = (thumbDiameter - trackHeight) shr 1
        val trackRadius = (trackHeight shr 1).toFloat()
        canvas.drawRoundRect(trackRadius + iconHalfWidth, trackTop.toFloat(),
            width - trackRadius - iconHalfWidth, trackTop + trackHeight.toFloat(),
            trackRadius, trackRadius, trackPaint)
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = Color.WHITE
        val thumpRadius = (thumbDiameter shr 1).toFloat()
        canvas.drawCircle(thumbX, thumpRadius, thumpRadius, thumbPaint)
        // The outline circle is shrunk by half the stroke width so the stroke stays inside the
        // filled circle's edge.
        thumbPaint.style = Paint.Style.STROKE
        thumbPaint.strokeWidth = borderWidth
        thumbPaint.color = 0xFFD9D9D9.toInt()
        canvas.drawCircle(thumbX, thumpRadius, thumpRadius - borderWidth / 2, thumbPaint)
        canvas.drawRoundRect(iconHalfWidth.toFloat(), svTop, (width - iconHalfWidth).toFloat(), height.toFloat(), cornerRadius, cornerRadius, svPaint)
        // The icon is offset from svPoint by half its width on both axes.
        canvas.drawBitmap(pickerIcon, (svPoint.x - iconHalfWidth).toFloat(), (svPoint.y - iconHalfWidth).toFloat(), null)
    }

    private fun updateHue() {
        val thumbR = (thumbDiameter shr 1).toFloat()
        val paddingWidth = iconHalfWidth + thumbR.toInt()
        // trackWidth matches the hue track span. Example: width 400, iconHalfWidth 20 and
        // thumbDiameter 50 give padding 45 and trackWidth 310, so thumbX 200 gives hue 360 × 155 /
        // 310 = 180. Values above 360 are capped.
        val trackWidth = width - thumbDiameter - (iconHalfWidth shl 1)
        val hue = 360 * (thumbX - paddingWidth) / trackWidth
        hsv[0] = if (hue > 360f) 360f else hue
        selectedColor = Color.HSVToColor(hsv)
        // The rectangle's right edge shows the pure hue, so its shader must follow each hue
        // change.
        svPaint.shader = createSvShader()
    }

    private fun handleSvTouch(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_CANCEL) {
            return false
        }

        // The point is clamped into svRect so that the icon and the derived saturation and value
        // stay in range.
        var x = if (event.x < svRect.left) {
            svRect.left
        } else if (event.x > svRect.right) {
            svRect.right
        } else {
            event.x
        }
        var y = if (event.y < svRect.top) {
            svRect.top
        } else if (event.y > svRect.bottom) {
            svRect.bottom
        } else {
            event.y
        }
        svPoint.set(x, y)

        x -= iconHalfWidth
        // Saturation is the share of the rectangle's width left of the point, and value is the
        // share of its height below it. Example: a rectangle 195px tall starting at 81, with y at
        // 178.5, gives value 1 − 97.5/195 = 0.5.
        val saturation = x / (width - (iconHalfWidth shl 1))
        y -= svRect.top
        val value = (1 - y / svRect.height())
        hsv[1] = saturation
        hsv[2] = value
        selectedColor = Color.HSVToColor(hsv)
        return true
    }
    private fun createSvShader(): Shader {
        // A white-to-black vertical gradient multiplied by a white-to-pure-hue horizontal one
        // gives white at the top left, the pure hue at the top right and black along the bottom.
        val vMax = LinearGradient(svRect.left, svTop, svRect.left, height.toFloat(), intArrayOf(Color.WHITE, Color.BLACK), null, Shader.TileMode.CLAMP)
        val hue = Color.HSVToColor(floatArrayOf(hsv[0], 1f, 1f))
        val sMax = LinearGradient(svRect.left, svRect.top, (width - iconHalfWidth).toFloat(), svRect.top, intArrayOf(Color.WHITE, hue), null, Shader.TileMode.CLAMP)
        return ComposeShader(vMax, sMax, PorterDuff.Mode.MULTIPLY)
    }

    private fun isTouchInRect(rect: RectF, event: MotionEvent): Boolean {
        // Both bounds are inclusive, so a press exactly on an edge counts as inside.
        return event.x in rect.left..rect.right && event.y in rect.top..rect.bottom
    }

    /**
     * Returns targetX limited to the range from paddingWidth to width − paddingWidth, where the
     * hue track begins and ends.
     */
    private fun clampThumbX(targetX: Float): Float {
        val thumbRadius = thumbDiameter shr 1
        val paddingWidth = iconHalfWidth + thumbRadius
        return if (targetX < paddingWidth) {
            paddingWidth.toFloat()
        } else if (targetX < width - paddingWidth) {
            targetX
        } else {
            (width - paddingWidth).toFloat()
        }
    }
}
