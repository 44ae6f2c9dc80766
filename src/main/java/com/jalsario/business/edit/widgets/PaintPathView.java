/*
 * Turns touches into paint or erase strokes, or colour picks, over an image shown by a
 * GLImageView, and draws the live result on top of it. onTouchEvent maps each touch through the
 * inverse of the background's image-to-view matrix and checks that the point lies on the image. In
 * paint or erase mode it adds to a view-space Path and a parallel list of image-space points, and
 * hands that list to pathListener on finger up. In parse mode pickColor reads the pixel under the
 * mapped point, and onDraw shows a marker there. Multi-touch gestures and near-stationary taps go
 * to the background and long-press views instead.
 */
package com.jalsario.business.edit.widgets;

import util.DimensionUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.math.MathKt;

import arcsoft.aisg.dataprovider.RawImage;
import arcsoft.aisg.selfextui.GLImageView;

import com.jalsario.business.common.views.LongPressListenerView;

import kotlin.Unit;

import androidx.core.view.ViewConfigurationCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PaintPathView extends View {

    public final Path path;
    public final Paint paint;
    /**
     * Paging touch slop in pixels; a move or release within this distance of the down point on
     * both axes still counts as a tap.
     */
    public final int touchSlop;
    public final float pressedRadius;
    public final float markerRadius;
    public final float ringStrokeWidth;
    public final float pressedStrokeWidth;
    /**
     * Image-space points of the current stroke, rounded to ints; cleared on each down that starts
     * a new stroke.
     */
    public final ArrayList<Point> points;
    public final byte modePaint;
    public final byte modeParse;
    public final int eraseColor;
    /**
     * Colour last sampled in parse mode; onDraw uses it to fill the marker circle.
     */
    public int parseColor;
    public WeakReference<GLImageView> backgroundView;
    /**
     * View-space position of the colour marker, not an image coordinate.
     */
    public PointF touchPoint;
    public byte currentMode;
    public int paintColor;
    public float strokeWidth;
    /**
     * ANDed with the paint or erase colour in onDraw before the path is drawn.
     */
    public final int alphaMask;
    /**
     * Image size cached by setBackgroundView; the on-image test in onTouchEvent compares mapped
     * points against it.
     */
    public int imageWidth;
    public int imageHeight;
    /**
     * When false, every event goes straight to the background view and nothing is drawn.
     */
    public boolean inDrawModel;
    public WeakReference<LongPressListenerView> longPressView;
    public Function1<? super List<? extends Point>, Unit> pathListener;
    public Function2<? super Integer, ? super Boolean, Unit> parseListener;
    /**
     * True from a down until the first move outside the slop; while set, small moves and the
     * release go to the long-press view.
     */
    public boolean tapPending;
    /**
     * Set once a second pointer joins; later events go to the background view until a release
     * clears it.
     */
    public boolean passThrough;
    public boolean touchDown;
    public final PointF downPoint;
    /**
     * Scratch objects reused on every event so touch handling allocates nothing; pointBuffer keeps
     * the last mapped image point, which pickColor reads.
     */
    public final Matrix inverseMatrix;
    public final RectF imageBounds;
    public final float[] pointBuffer;


    public PaintPathView(Context context) {
        this(context, null);
    }

    public PaintPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Per-axis tap tolerance used by the down, move and up handling below.
        this.touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        this.path = new Path();

        final float strokeWidth = DimensionUtils.dpToPx(5f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setColor(-65536);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        this.paint = paint;
        this.pressedRadius = DimensionUtils.dpToPx(35f);
        this.markerRadius = DimensionUtils.dpToPx(15f);
        this.ringStrokeWidth = DimensionUtils.dpToPx(2f);
        this.pressedStrokeWidth = DimensionUtils.dpToPx(10f);

        this.points = new ArrayList();
        this.modePaint = 1;
        this.modeParse = 2;
        this.eraseColor = -11604332;
        this.parseColor = -11604332;
        this.touchPoint = new PointF();
        this.currentMode = 1;
        this.paintColor = -65536;
        this.strokeWidth = strokeWidth;
        this.alphaMask = -2130706433;
        this.tapPending = true;
        this.downPoint = new PointF();
        this.inverseMatrix = new Matrix();
        this.imageBounds = new RectF();
        this.pointBuffer = new float[2];
    }

    public final byte getCurrentMode() {
        return this.currentMode;
    }

    /**
     * Erase is mode 0, so it differs from paint (1) and parse (2); onDraw uses the erase colour
     * for any mode that is not paint or parse.
     */
    public final byte getModelErase() {
        return (byte) 0;
    }

    public final byte getModePaint() {
        return this.modePaint;
    }

    public final byte getModelParse() {
        return this.modeParse;
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Outside draw mode this view only forwards events. It still returns true so that it keeps
        // receiving the gesture.
        if (!this.inDrawModel) {
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView it = backRef == null ? null : backRef.get();
            if (it == null) {
                return true;
            }
            it.onTouchEvent(event);
            return true;
        }

        // Masking with 255 leaves only the action type: 0 down, 1 up, 2 move, 5 pointer down, 6
        // pointer up.
        Integer action = event == null ? null : Integer.valueOf(event.getAction() & 255);

        if (action != null && action.intValue() == 1) {
            // A release that stays within the slop of the down point, with no move past the slop
            // before it, is handed to the long-press view as a tap and does not end a stroke.
            if (this.tapPending && Math.abs(event.getX() - this.downPoint.x) <= this.touchSlop && Math.abs(event.getY() - this.downPoint.y) <= this.touchSlop) {
                WeakReference<LongPressListenerView> longRef = this.longPressView;
                LongPressListenerView itLong = longRef == null ? null : longRef.get();
                if (itLong != null) {
                    itLong.onInterceptTouchEvent(event);
                }
            } else if (this.passThrough) {
                WeakReference<GLImageView> backRef = this.backgroundView;
                GLImageView itBack = backRef == null ? null : backRef.get();

                if (itBack != null) {
                    itBack.onTouchEvent(event);
                }
                this.passThrough = false;
            } else {
                boolean pathChange = false;
                if (this.currentMode == this.modeParse) {
                    pathChange = true;
                }

                float x = event.getX();
                float y = event.getY();
                WeakReference<GLImageView> backRef = this.backgroundView;
                GLImageView itBack2 = backRef == null ? null : backRef.get();

                // Without a background matrix there is nothing to map against, so neither the path
                // nor the listener is updated.
                Matrix matrix = itBack2 == null ? null : itBack2.makeImg2ViewMatrix(null);
                if (matrix != null) {
                    // map the touch point from view space into image space
                    float[] buffer = this.pointBuffer;
                    buffer[0] =x;
                    buffer[1] =y;
                    this.imageBounds.set(0.0f, 0.0f, getWidth(), getHeight());
                    this.inverseMatrix.reset();
                    // The inverse matrix maps view coordinates to image pixels. For example, an
                    // image shown at twice its size with no offset maps view (200, 100) to image
                    // (100, 50).
                    matrix.invert(this.inverseMatrix);
                    this.inverseMatrix.mapPoints(this.pointBuffer);
                    this.inverseMatrix.mapRect(this.imageBounds);
                    float xTemp = this.pointBuffer[0];
                    float yTemp = this.pointBuffer[1];
                    // false only when the point lies strictly outside the image area
                    boolean isInside = !((yTemp < 0.0f && xTemp < 0.0f) || ((yTemp < 0.0f && xTemp > 0.0f && xTemp < ((float) this.imageWidth)) || ((yTemp < 0.0f && xTemp > ((float) this.imageWidth)) || ((yTemp > 0.0f && yTemp < ((float) this.imageHeight) && xTemp > ((float) this.imageWidth)) || ((yTemp > ((float) this.imageHeight) && xTemp > ((float) this.imageWidth)) || ((xTemp > 0.0f && xTemp < ((float) this.imageWidth) && yTemp > ((float) this.imageHeight)) || ((xTemp < 0.0f && yTemp > ((float) this.imageHeight)) || (xTemp < 0.0f && yTemp > 0.0f && yTemp < ((float) this.imageHeight)))))))));

                    if (isInside) {
                        if (pathChange) {
                            // pickColor runs while touchDown is still true. The invalidate below
                            // draws after touchDown is cleared, so the filled marker with its ring
                            // is shown.
                            this.touchPoint.set(event.getX(), event.getY());
                            pickColor();
                        } else {
                            this.path.lineTo(event.getX(), event.getY());
                            // The path keeps view coordinates for drawing, and the points list
                            // keeps the same spot in image pixels for the listener.
                            this.points.add(new Point(MathKt.roundToInt(this.pointBuffer[0]), MathKt.roundToInt(this.pointBuffer[1])));
                        }


                    }
                    if (!pathChange) {
                        Function1<? super List<? extends Point>, Unit> function1 = this.pathListener;
                        if (function1 != null) {
                            // The listener gets the live points list, which the next down clears.
                            // It fires even when the release point was off the image.
                            function1.invoke(this.points);
                        }
                    }
                }

                invalidate();
            }
            // Cleared after the up work so that onDraw switches from the pressed ring back to the
            // small marker.
            this.touchDown = false;
        } else if (action != null && action.intValue() == 2) {
            // Small moves during a possible tap go to the long-press view, so that a
            // press-and-hold is not also drawn as a dot.
            if (this.tapPending && Math.abs(event.getX() - this.downPoint.x) <= this.touchSlop && Math.abs(event.getY() - this.downPoint.y) <= this.touchSlop) {
                WeakReference<LongPressListenerView> longRef = this.longPressView;
                LongPressListenerView itLong2 = longRef == null ? null : longRef.get();

                if (itLong2 != null) {
                    itLong2.onInterceptTouchEvent(event);
                }
            } else {
                if (this.passThrough || event.getPointerCount() != 1) {
                    // Clearing tapPending here means a later return inside the slop no longer
                    // counts as a tap.
                    this.tapPending = false;
                    WeakReference<GLImageView> backRef = this.backgroundView;
                    GLImageView itBack3 = backRef == null ? null : backRef.get();
                    if (itBack3 != null) {
                        itBack3.onTouchEvent(event);
                    }

                } else {
                    this.tapPending = false;

                    float x2 = event.getX();
                    float y2 = event.getY();
                    WeakReference<GLImageView> backRef = this.backgroundView;
                    GLImageView itBack4 = backRef == null ? null : backRef.get();
                    Matrix matrix2 = itBack4 == null ? null : itBack4.makeImg2ViewMatrix(null);
                    if (matrix2 != null) {
                        float[] buffer2 = this.pointBuffer;
                        buffer2[0] =x2;
                        buffer2[1] =y2;
                        this.imageBounds.set(0.0f, 0.0f, getWidth(), getHeight());
                        this.inverseMatrix.reset();
                        matrix2.invert(this.inverseMatrix);
                        this.inverseMatrix.mapPoints(this.pointBuffer);
                        this.inverseMatrix.mapRect(this.imageBounds);
                        float xTemp2 = this.pointBuffer[0];
                        float yTemp2 = this.pointBuffer[1];

                        boolean isInside2 = !((yTemp2 < 0.0f && xTemp2 < 0.0f) || ((yTemp2 < 0.0f && xTemp2 > 0.0f && xTemp2 < ((float) this.imageWidth)) || ((yTemp2 < 0.0f && xTemp2 > ((float) this.imageWidth)) || ((yTemp2 > 0.0f && yTemp2 < ((float) this.imageHeight) && xTemp2 > ((float) this.imageWidth)) || ((yTemp2 > ((float) this.imageHeight) && xTemp2 > ((float) this.imageWidth)) || ((xTemp2 > 0.0f && xTemp2 < ((float) this.imageWidth) && yTemp2 > ((float) this.imageHeight)) || ((xTemp2 < 0.0f && yTemp2 > ((float) this.imageHeight)) || (xTemp2 < 0.0f && yTemp2 > 0.0f && yTemp2 < ((float) this.imageHeight)))))))));
                        boolean pathChange2 = false;

                        if (isInside2) {
                            if (this.currentMode == this.modeParse) {
                                // Repaint only when a colour was actually picked; a false from
                                // pickColor leaves the marker where it was.
                                pathChange2 = pickColor();
                            } else {
                                this.path.lineTo(event.getX(), event.getY());
                                this.points.add(new Point(MathKt.roundToInt(this.pointBuffer[0]), MathKt.roundToInt(this.pointBuffer[1])));
                                pathChange2 = true;
                            }
                        }


                        // touchPoint follows the finger only when something changed, so an
                        // off-image move leaves both the marker and the path as they were.
                        if (pathChange2) {
                            this.touchPoint.set(event.getX(), event.getY());
                            invalidate();
                        }
                    }
                }
            }
        } else if (action != null && action.intValue() == 0) {
            // Every down reaches both the background and the long-press view, whatever the mode,
            // so they can start their own gesture tracking.
            this.touchDown = true;
            this.tapPending = true;
            this.downPoint.set(event.getX(), event.getY());
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView itBack5 = backRef == null ? null : backRef.get();

            if (itBack5 != null) {
                itBack5.onTouchEvent(event);
            }
            WeakReference<LongPressListenerView> longRef = this.longPressView;
            LongPressListenerView itLong3 = longRef == null ? null : longRef.get();
            if (itLong3 != null) {
                itLong3.onInterceptTouchEvent(event);
            }
            float x3 = event.getX();
            float y3 = event.getY();
            WeakReference<GLImageView> matrixRef = this.backgroundView;
            GLImageView itBack6 = matrixRef == null ? null : matrixRef.get();
            Matrix matrix3 = itBack6 == null ? null : itBack6.makeImg2ViewMatrix(null);
            if (matrix3 != null) {
                float[] buffer3 = this.pointBuffer;
                buffer3[0] =x3;
                buffer3[1] =y3;
                this.imageBounds.set(0.0f, 0.0f, getWidth(), getHeight());
                this.inverseMatrix.reset();
                matrix3.invert(this.inverseMatrix);
                this.inverseMatrix.mapPoints(this.pointBuffer);
                this.inverseMatrix.mapRect(this.imageBounds);
                float xTemp4 = this.pointBuffer[0];
                float yTemp4 = this.pointBuffer[1];
                boolean isInside3 = !((yTemp4 < 0.0f && xTemp4 < 0.0f) || ((yTemp4 < 0.0f && xTemp4 > 0.0f && xTemp4 < ((float) this.imageWidth)) || ((yTemp4 < 0.0f && xTemp4 > ((float) this.imageWidth)) || ((yTemp4 > 0.0f && yTemp4 < ((float) this.imageHeight) && xTemp4 > ((float) this.imageWidth)) || ((yTemp4 > ((float) this.imageHeight) && xTemp4 > ((float) this.imageWidth)) || ((xTemp4 > 0.0f && xTemp4 < ((float) this.imageWidth) && yTemp4 > ((float) this.imageHeight)) || ((xTemp4 < 0.0f && yTemp4 > ((float) this.imageHeight)) || (xTemp4 < 0.0f && yTemp4 > 0.0f && yTemp4 < ((float) this.imageHeight)))))))));
                if (isInside3) {

                    if (this.currentMode != this.modeParse) {
                        // A new stroke starts at the down point. Earlier points are dropped here,
                        // not on up, so a listener can still read them until the next touch.
                        this.points.clear();
                        this.path.reset();
                        this.path.moveTo(event.getX(), event.getY());
                    } else {
                        this.touchPoint.set(event.getX(), event.getY());
                        pickColor();
                        invalidate();
                    }
                }

            }
        } else if (action != null && action.intValue() == 6) {
            // Lifting one of several fingers discards the stroke in progress. Returning false then
            // leaves the rest of the gesture to the background.
            this.path.reset();
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView itBack7 = backRef == null ? null : backRef.get();
            if (itBack7 != null) {
                itBack7.onTouchEvent(event);
            }
            return false;

        } else if (action == null || action.intValue() != 5) {
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView itBack8 = backRef == null ? null : backRef.get();
            if (itBack8 != null) {
                itBack8.onTouchEvent(event);
            }
        } else if (this.passThrough || event.getPointerCount() > 1) {
            // A second finger turns the gesture into pass-through: the partial stroke is discarded
            // and the background handles it, for example as a pinch.
            this.path.reset();
            this.passThrough = true;
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView itBack9 = backRef == null ? null : backRef.get();
            if (itBack9 != null) {
                itBack9.onTouchEvent(event);
            }
            return false;

        } else {
            this.path.reset();
        }
        // While pass-through is still set, the event is also forwarded here, and false is returned
        // to show this view did not consume it.
        if (this.passThrough) {
            WeakReference<GLImageView> backRef = this.backgroundView;
            GLImageView it3 = backRef == null ? null : backRef.get();
            if (it3 != null) {
                it3.onTouchEvent(event);
            }
        }
        return !this.passThrough;
    }

    /**
     * Reads the pixel at the image point left in pointBuffer by the last mapping, so it must run
     * after onTouchEvent has filled that buffer. The bitmap is resampled on every call and
     * recycled on both exit paths. It returns true only when a pixel was read, and then updates
     * both parseColor and paintColor.
     */
    public final boolean pickColor() {
        Bitmap temp;

        {
            boolean outOfBounds;
            GLImageView itBack = this.backgroundView == null ? null : this.backgroundView.get();
            if (itBack != null) {
                RawImage RawImageObj = itBack.RawImageObj();
                temp = RawImageObj != null ? RawImageObj.resample2JavaBmp(null) : null;
            } else {
                temp = null;
            }
            if (temp == null) {
                return false;
            } else {
                // The int cast truncates toward zero: 12.9 becomes 12, and -0.5 becomes 0 and
                // passes the bounds check.
                int xt = (int) this.pointBuffer[0];
                int yt = (int) this.pointBuffer[1];
                if (xt < 0 || yt < 0 || xt >= temp.getWidth() || yt >= temp.getHeight()) {
                    outOfBounds = true;
                } else {
                    outOfBounds = false;
                }
                if (outOfBounds) {
                    temp.recycle();
                    return false;
                } else {
                    int temp2 = temp.getPixel(xt, yt);
                    // force the picked colour to be opaque
                    int temp3 = temp2 | -16777216;
                    temp.recycle();
                    this.parseColor = temp3;
                    this.paintColor = temp3;
                    Function2<? super Integer, ? super Boolean, Unit> function2 = this.parseListener;
                    if (function2 != null) {
                        // The true flag marks a pick made by touch; setModeAndFresh passes false
                        // for its automatic pick.
                        function2.invoke(Integer.valueOf(temp3), true);
                    }

                    return true;
                }
            }
        }
    }

    public final void setLongPressView(LongPressListenerView longPressView) {
        // A null argument is ignored and the previous long-press view stays in place.
        if (longPressView != null) {
            this.longPressView = new WeakReference(longPressView);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (this.currentMode == this.modeParse) {
            this.paint.setColor(this.parseColor);
            // While the finger is down, a larger stroked ring is drawn around the touch point.
            // Otherwise a filled marker is drawn, with a thin ring around it in colour -1.
            if (this.touchDown) {
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setStrokeWidth(this.pressedStrokeWidth);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.pressedRadius, this.paint);
            } else {
                this.paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.markerRadius, this.paint);
                this.paint.setStyle(Paint.Style.STROKE);
                this.paint.setColor(-1);

                this.paint.setStrokeWidth(this.ringStrokeWidth);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.markerRadius, this.paint);
                return;
            }
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setStrokeWidth(this.strokeWidth);
            // The same path shape is used for paint and erase; only the colour differs.
            this.paint.setColor((this.currentMode == this.modePaint ? this.paintColor : this.eraseColor) & this.alphaMask);
            canvas.drawPath(this.path, this.paint);
        }
    }

    public final void setInDrawModel(boolean inDraw) {
        this.inDrawModel = inDraw;
    }

    public final void setCallBack(Function1<? super List<? extends Point>, Unit> listener, Function2<? super Integer, ? super Boolean, Unit> parseListener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(parseListener, "parseListener");

        this.pathListener = listener;
        this.parseListener = parseListener;
    }

    /**
     * The image size is read once here and cached for the on-image test. The background is held
     * weakly, so this view does not keep it alive.
     */
    public final void setBackgroundView(GLImageView backgroundView) {
        if (backgroundView == null) {
            return;
        }

        RawImage temp = backgroundView.RawImageObj();
        this.imageWidth = temp.imageWidth();
        this.imageHeight = temp.imageHeight();
        this.backgroundView = new WeakReference(backgroundView);

    }

    public final void setCurrentMode(byte model) {
        this.currentMode = model;
    }

    public final void setPaintColor(final int color) {
        this.paint.setColor(color);

        this.paintColor = color;
        invalidate();
    }

    /**
     * Takes effect on the next onDraw; it does not invalidate.
     */
    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Entering parse mode samples the pixel at the image centre, so the marker and listener start
     * with a colour before any touch.
     */
    public final void setModeAndFresh(byte mode) {
        this.currentMode = mode;

        if (this.currentMode == this.modeParse) {
            GLImageView itBack = this.backgroundView == null ? null : this.backgroundView.get();

            if (itBack != null) {
                RawImage RawImageObj = itBack.RawImageObj();
                if (RawImageObj != null) {
                    Bitmap temp = RawImageObj.resample2JavaBmp(null);
                    if (temp != null) {
                        // Halving by shift picks the centre pixel, for example (540, 360) for a
                        // 1080 × 720 bitmap.
                        int xt = temp.getWidth() >> 1;
                        int yt = temp.getHeight() >> 1;
                        int temp2 = temp.getPixel(xt, yt);
                        int temp3 = temp2 | -16777216;
                        temp.recycle();

                        float[] center = {xt, yt};
                        GLImageView itBack2 = this.backgroundView == null ? null : this.backgroundView.get();

                        Matrix matrix = itBack2 == null ? null : itBack2.makeImg2ViewMatrix(null);
                        if (matrix != null) {
                            // This maps from image to view, the opposite way to onTouchEvent.
                            // Without a matrix the marker would sit at the image coordinates.
                            matrix.mapPoints(center);
                        }

                        this.touchPoint.set(center[0], center[1]);
                        // Unlike pickColor, only parseColor changes here, so the paint colour is
                        // kept.
                        this.parseColor = temp3;
                        Function2<? super Integer, ? super Boolean, Unit> function2 = this.parseListener;
                        if (function2 != null) {
                            function2.invoke(Integer.valueOf(temp3), false);
                        }

                    }

                }
            }
        }

        invalidate();
    }
}
