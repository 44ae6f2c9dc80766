/*
 * Draws a horizontal seek bar with a rounded track, a filled progress segment, a round thumb and,
 * depending on the style attribute, a value label shown while the bar is touched. onMeasure fixes
 * the geometry (center, bar top and bottom, thumb y) and builds the fill rect from the stored
 * progress. onTouchEvent rewrites the fill rect and thumb x straight from the touch position and
 * turns that position into a percentage. onDraw only paints these shared fields. The fill grows
 * outward from the center when built from a nonzero rangeStart, and when dragged with a negative
 * one. A release commits the value to the listener and, for labeled styles, hides the label after
 * one second.
 */
package com.jalsario.business.edit.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.jalsario.smartcam.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import util.DimensionUtils
import kotlin.math.roundToInt

class StyledSeekBar(ctx: Context, att: AttributeSet) :
    View(ctx, att) {
    private var progressRect: RectF = RectF()
    private var progressListener: ((Int) -> Unit)? = null
    /**
     * Set on touch down and cleared by the delayed job after release; the label is drawn only
     * while it is true.
     */
    var isTouched = false
    /**
     * Live percentage from the current drag, shown in the label; it is copied into progress only
     * on release.
     */
    private var currentValue = 0
    /**
     * Runs the label-hide timer on the main thread, so the job can change view state and call
     * invalidate directly.
     */
    private var scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var centerX = 0f
    private var barTop = 0f
    private var barBottom = 0f

    private val barPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    private var rangeStart = 0
    private var rangeEnd = 100
    private var loadJob: Job? = null

    private val trackColor: Int
    private val progressColor: Int
    private val trackHeight: Int
    private val strokeWidth: Int
    private val thumbSize: Float
    private var hasThumbLabel = true
    private var progress = 50
    private val bgRect = Rect()
    private val styleType: Int
    private val paddingXy: Int

    /**
     * Reads attributes by their position in progress_bar_attrs. This block must stay above
     * topPadding and textPaint, whose initializers read styleType and run in declaration order.
     */
    init {
        val array = ctx.obtainStyledAttributes(att, R.styleable.progress_bar_attrs)
        rangeStart = array.getInt(5, 0)
        rangeEnd = array.getInt(4, 100)
        trackColor = array.getColor(1, -0x66000001)
        progressColor = array.getColor(3, -0x3d7507)
        trackHeight = array.getDimensionPixelSize(0, DimensionUtils.dpToPx(ctx, 4.0f))
        strokeWidth = array.getDimensionPixelSize(6, DimensionUtils.dpToPx(ctx, 2.5f))
        thumbSize = array.getDimension(7, DimensionUtils.dpToPx(ctx, 20.0f).toFloat())
        styleType = array.getInt(8, -1)
        paddingXy = array.getDimensionPixelSize(2, 0)
        array.recycle()
        // Style 2 keeps the label off even while touched.
        hasThumbLabel = styleType != 2
    }

    // Space above the bar reserved for the value label
    private val topPadding = when (styleType) {
        0 -> DimensionUtils.dpToPx(ctx, 29.0f)
        1 -> DimensionUtils.dpToPx(ctx, 40.0f)
        else -> 0
    }
    private val thumbRadius = thumbSize / 2

    /**
     * Vertical fade from translucent black to transparent, painted into bgRect as a shadow under
     * the bar.
     */
    private val gradient = LinearGradient(
        0f, 0f, 0f, strokeWidth.toFloat(), 0x40000000, 0, Shader.TileMode.CLAMP
    )

    private val textPaint = Paint().apply {
        isAntiAlias = true
        textSize = DimensionUtils.dpToPx(ctx, if (styleType == 0) 13f else 24f).toFloat()
        color = if (styleType == 0) Color.BLACK else Color.WHITE
        if (styleType == 1) {
            setShadowLayer(1f, 1f, 1f, -0xe3e3e4)
        }
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Half the track height, so the track and the fill get fully rounded ends.
     */
    private var cornerRadius = (trackHeight shr 1).toFloat()
    private var thumbPosition: PointF = PointF(0f, 0f)
    private var touchDownPoint = PointF()

    /**
     * Decoded on first use, which happens only when style 0 draws its label.
     */
    private val bgMap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.progress_bg)
    }

    fun setProgressChangeListener(listener: (Int) -> Unit) {
        progressListener = listener
    }

    /**
     * The range is assigned before setProgress so that the fill is rebuilt against the new range;
     * value defaults to the current progress.
     */
    fun setProgressRange(start: Int, end: Int, value: Int = progress) {
        rangeEnd = end
        rangeStart = start
        setProgress(value)
    }

    /**
     * Maps progress to a fill rect and moves the thumb to the fill's end. With rangeStart 0 the
     * fill runs from the left padding. Otherwise progress is shifted by half the span and the fill
     * lies between the center and that point. For example, range -100..100, padding 10 and width
     * 220 give mid 100, so progress -50 maps to 10 + 200*50/200 = 60, filled from 60 to the center
     * at 110.
     */
    private fun buildProgressRect(width: Int): RectF {
        return if (rangeStart == 0) {
            val thumbX = this.progressToX(width, this.progress)
            setThumbX(width, thumbX)
            RectF(
                paddingXy.toFloat(),
                barTop,
                thumbX,
                barBottom
            )
        } else {
            val mid = (rangeEnd - rangeStart) shr 1
            val progressPlusMid = progress + mid
            val x = this.progressToX(width, progressPlusMid)
            setThumbX(width, x)
            // Same as progress >= 0; it picks the side of center so the rect's left never exceeds
            // its right.
            if (progressPlusMid >= mid) {
                RectF(centerX, barTop, x, barBottom)
            } else {
                RectF(x, barTop, centerX, barBottom)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint.set(event!!.x, event.y)
                isTouched = true
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Fills from the left padding to the touch x, clamped to the track ends.
                if (rangeStart >= 0) {
                    progressRect.set(
                        paddingXy.toFloat(),
                        barTop,
                        when {
                            event!!.x < paddingXy -> paddingXy.toFloat()
                            event.x > width - paddingXy -> (width - paddingXy).toFloat()
                            else -> event.x
                        },
                        barBottom
                    )
                } else {
                    when {
                        // Centered mode fills from the touch to the center on either side; a touch
                        // exactly on the center gives an empty rect.
                        event!!.x < centerX -> progressRect.set(
                            when {
                                event.x < paddingXy -> paddingXy.toFloat()
                                else -> event.x
                            }, barTop, centerX, barBottom
                        )
                        event.x > centerX -> progressRect.set(
                            centerX,
                            barTop,
                            when {
                                event.x > width - paddingXy -> (width - paddingXy).toFloat()
                                else -> event.x
                            },
                            barBottom
                        )
                        else -> progressRect.set(paddingXy.toFloat(), 0f, paddingXy.toFloat(), 0f)
                    }
                }
                this.setThumbX(this.width, event!!.x)
                val touchX = event.x
                // Pixel offset from the track start. Past the right end it becomes width minus
                // padding, one padding beyond the track length, and coerceIn below trims the
                // overshoot.
                val offsetX = if (touchX <= paddingXy) 0 else
                    (if (touchX > this.width - paddingXy) this.width else touchX.roundToInt()) - paddingXy
                // Percentage computed from pixels alone and clamped to -100..100. With width 220
                // and padding 10, left mode turns touch 120 into 110*100/200 = 55. In centered
                // mode half is 100, so touch 60 gives (50-100)*100/100 = -50.
                val result = when {
                    rangeStart < 0 -> {
                        // Bidirectional range: progress is measured from the center
                        val half = centerX.toInt() - paddingXy
                        (offsetX - half) * 100 / half
                    }
                    touchX > paddingXy -> offsetX * 100 / (this.width - (paddingXy shl 1))
                    else -> 0
                }.coerceIn(-100, 100)
                currentValue = result
                invalidate()

                if (event.action == MotionEvent.ACTION_UP) {
                    // The listener fires only when the released value differs from the committed
                    // one.
                    if (currentValue != progress) {
                        progress = currentValue
                        progressListener?.invoke(currentValue)
                    }
                    if (styleType != -1) {
                        // Cancelling the earlier timer leaves only the latest release's timer
                        // pending, so the label stays a full second after each release.
                        loadJob?.cancel()
                        loadJob = scope.launch {
                            delay(1000)
                            isTouched = false
                            invalidate()
                        }
                    }
                }
                return true
            }
            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * Integer arithmetic truncates: width 220, padding 10, range 0..100 and value 55 give 10 +
     * 200*55/100 = 120.
     */
    fun progressToX(width: Int, value: Int): Float {
        val padding = paddingXy
        return padding + ((width - (padding shl 1)) * value / (rangeEnd - rangeStart)).toFloat()
    }

    /**
     * Clamps x to the track ends; thumb y is set separately in onMeasure.
     */
    fun setThumbX(width: Int, x: Float) {
        val adjX = when {
            x < paddingXy -> paddingXy.toFloat()
            x > width - paddingXy -> (width - paddingXy).toFloat()
            else -> x
        }
        thumbPosition.x = adjX
    }

    fun getCurrentProgress(): Int = progress

    override fun onDraw(canvas: Canvas) {
        if (canvas == null) return

        // The shader is cleared right after the shadow so that the following fills use the plain
        // colors.
        barPaint.shader = gradient
        canvas.drawRect(bgRect, barPaint)
        barPaint.shader = null

        barPaint.color = trackColor
        canvas.drawRoundRect(
            paddingXy.toFloat(), barTop, (width - paddingXy).toFloat(), barBottom,
            cornerRadius, cornerRadius, barPaint
        )

        barPaint.color = progressColor
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, barPaint)
        canvas.drawCircle(thumbPosition.x, thumbPosition.y, thumbRadius, barPaint)

        // The label is drawn only for styles 0 and 1 while touched; style 2 has hasThumbLabel
        // false and -1 is excluded here.
        if (!hasThumbLabel || !isTouched || styleType == -1) return

        // Style 0 centers the bubble bitmap on the thumb and writes the value at the thumb; style
        // 1 writes it at the view's center.
        val splitX = if (styleType == 0) {
            val left = thumbPosition.x - (bgMap.width shr 1)
            canvas.drawBitmap(bgMap, left, 0f, barPaint)
            thumbPosition.x
        } else {
            centerX
        }

        val textY = DimensionUtils.dpToPx(context, if (styleType == 0) 15.0f else 25.0f).toFloat()
        canvas.drawText(currentValue.toString(), splitX, textY, textPaint)
    }

    /**
     * Takes the width from the spec size and sets the height to topPadding plus thumbSize, with
     * the bar centered on the thumb. For example, topPadding 0, thumbSize 60 and trackHeight 12
     * give barTop 24, barBottom 36, thumb y 30 and height 60.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val w = MeasureSpec.getSize(widthMeasureSpec)
        centerX = (w shr 1).toFloat()
        val halfThumb = (thumbSize.toInt() shr 1)
        barTop = (topPadding + (halfThumb - (trackHeight shr 1))).toFloat()
        barBottom = (topPadding + (halfThumb + (trackHeight shr 1))).toFloat()
        // Rebuilt here because it depends on the width, centerX and bar bounds just computed.
        progressRect = buildProgressRect(w)
        thumbPosition.y = (topPadding + halfThumb).toFloat()
        bgRect.set(paddingXy, barBottom.toInt(), w - (paddingXy shl 1), barBottom.toInt() + strokeWidth)
        setMeasuredDimension(w, (topPadding + thumbSize).toInt())
    }

    /**
     * Only stores the value; the fill and thumb follow at the next measure, and nothing is redrawn
     * or reported.
     */
    fun setCurrentProgress(value: Int) {
        progress = value
    }

    fun setProgress(value: Int) {
        progress = value
        // Uses the current width, which is 0 before the first layout; onMeasure rebuilds the rect
        // then.
        progressRect = buildProgressRect(width)
        currentValue = value
        // postInvalidate can be called from threads other than the main thread.
        postInvalidate()
    }

    /**
     * Unlike a touch release, this notifies even when the value is unchanged.
     */
    fun setProgressAndNotifyProgress(value: Int) {
        setProgress(value)
        progressListener?.invoke(value)
    }
}
