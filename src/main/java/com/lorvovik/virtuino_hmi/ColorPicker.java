/*
 * Draws a circular HSV color picker and turns touches into color changes. The background bitmap
 * holds a hue/saturation disc and two brightness icons. A swatch, a gradient path and a handle on
 * the lower half ring are drawn over it. Every drawing and touch step reads or writes the shared
 * hsv array. onSizeChanged derives all radii and paths from the width, so it must run before
 * onDraw produces sensible output. Touches set a drag mode on press, update hsv on press and move,
 * redraw, and report the new color to onColorSelectedListener with a first argument of 1.
 */
package com.lorvovik.virtuino_hmi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvovik.virtuino.R;


public class ColorPicker extends View implements View.OnClickListener {

    /**
     * Fraction of the width used for both the ring thickness and the handle size; a 500 px view
     * gives 40 px.
     */
    public final double radiusRatio = 0.08;
    /**
     * 0 means no drag, 1 means the hue/saturation disc and 2 means the brightness ring.
     * ACTION_DOWN sets it and ACTION_MOVE reads it. Releasing the finger does not clear it; the
     * next ACTION_DOWN resets it.
     */
    public int dragMode = 0;

    public ColorPicker(Context context) {
        super(context);
        // The view is clickable with itself as listener, so touches handed to super.onTouchEvent
        // go through normal click handling even though onClick does nothing.
        super.setClickable(true);
        setOnClickListener(this);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        setOnClickListener(this);
        initPaints();
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setClickable(true);
        setOnClickListener(this);
        initPaints();
    }

    /**
     * Built from hue, saturation and value only, so the returned color has no alpha of its own
     * from this view.
     */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Hue in degrees, then saturation and value in 0..1; the default is white.
     * onRestoreInstanceState may replace this array reference with the saved one.
     */
    public float[] hsv = {0, 0, 1};
    public int ringRadius;
    public int outerRadius;
    public Paint thumbOutlinePaint;
    public RectF thumbRect;
    public Paint huePaint;
    public Paint hueRingPaint;
    public Paint handlePaint;
    public Paint selectedColorPaint;
    public Path brightnessPath;
    public Path huePath;
    public int brightnessInnerRadius;
    public int brightnessOuterRadius;
    public int handleRadius;
    public int hueRadius;
    public RectF outerRect;
    public RectF brightnessInnerRect;
    public RectF brightnessOuterRect;
    public RectF hueInnerRect;
    public Bitmap brightnessMaxIcon = null;
    public Bitmap brightnessMinIcon = null;
    public int iconSize = 10;
    public int handleOrbit;
    public ColorPickerDialogWidget.OnColorSelectedListener onColorSelectedListener;

    /**
     * Allocates the paints, paths and rectangles once, so that onSizeChanged and onDraw only reset
     * and reuse them.
     */
    public final void initPaints() {
        thumbOutlinePaint = new Paint();
        thumbOutlinePaint.setStyle(Paint.Style.STROKE);
        thumbOutlinePaint.setARGB(128, 0, 0, 0);
        thumbOutlinePaint.setStrokeWidth((float) 4.0);

        handlePaint = new Paint();
        handlePaint.setStrokeWidth((float) 4.0);
        handlePaint.setStyle(Paint.Style.STROKE);

        Paint thumbFillPaint = new Paint();

        huePaint = new Paint();
        huePaint.setAntiAlias(true);
        huePaint.setDither(true);

        hueRingPaint = new Paint();
        hueRingPaint.setAntiAlias(true);
        hueRingPaint.setDither(true);

        selectedColorPaint = new Paint();
        selectedColorPaint.setAntiAlias(true);
        selectedColorPaint.setStrokeWidth((float) 3.0);

        brightnessPath = new Path();
        huePath = new Path();
        new Path();

        outerRect = new RectF();
        hueInnerRect = new RectF();
        brightnessOuterRect = new RectF();
        brightnessInnerRect = new RectF();

        thumbRect = new RectF();

    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // hsv is stored under "color" and the parent state under "super"; onRestoreInstanceState
        // unpacks the same two keys.
        Bundle bundle = new Bundle();
        bundle.putFloatArray("color", hsv);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            hsv = bundle.getFloatArray("color");
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure modes are ignored and the smaller size is taken for both sides, so a 600x400
        // offer gives 400x400. This keeps every circle, whose radius comes from width/2, inside
        // the view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int shortest_length = Math.min(width, height);
        setMeasuredDimension(shortest_length, shortest_length);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        double t;
        int x, y;

        // Fills the sector built in brightnessPath with the current color as a preview.
        selectedColorPaint.setColor(Color.HSVToColor(hsv));
        canvas.drawPath(brightnessPath, selectedColorPaint);

        // Thumb marking the current hue and saturation inside the hue disc
        t = (float) Math.toRadians(hsv[0]);
        // Negating cos and sin turns the angle by 180°, which undoes the +180 added to the hue on
        // touch. Example: with hue 180, saturation 1 and hueRadius 180 in a 500 px view, x = 180 +
        // 250 = 430 and y = 0 before centering.
        x = (int) (-Math.cos(t) * hsv[1] * hueRadius) + centerX;
        y = (int) (-Math.sin(t) * hsv[1] * hueRadius);
        float circleRadius = hueRadius * 0.06F;
        // The oval box is shifted by circleRadius so the thumb is centred on the point. Continuing
        // the example, circleRadius is 10.8, giving x = 419, y = 239 and a 21 px box.
        x = (int) (x - circleRadius);
        y = (int) (y + centerY - circleRadius);
        int circleSize = (int) (circleRadius * 2.0F);
        thumbRect.set(x, y, x + circleSize, y + circleSize);
        canvas.drawOval(thumbRect, thumbOutlinePaint);

        // Value is forced to 1 so that the gradient's middle stop shows the hue at full
        // brightness.
        float hueFullAlphaColor[] = {hsv[0], hsv[1], 1};

        int[] rainbow = {
                Color.BLACK,
                Color.HSVToColor(hueFullAlphaColor),
                Color.WHITE
        };
        // The three stops spread evenly: black at 0° (right), the color at 180° (left) reached
        // through the bottom, and white back at 360°. Along the lower half this runs from black on
        // the right to full brightness on the left, the same mapping the handle uses.
        SweepGradient s = new SweepGradient(centerX, centerY, rainbow, null);
        hueRingPaint.setShader(s);
        canvas.drawPath(huePath, hueRingPaint);

        handlePaint.setColor(Color.BLACK);
        // The handle angle is PI times value: value 0 sits at the right, 0.5 at the bottom and 1
        // at the left. A black circle is drawn, then a light gray one 4 px smaller inside it.
        t = Math.PI * hsv[2];
        float offsetX = (float) Math.cos(t);
        float offsetY = (float) Math.sin(t);
        canvas.drawCircle(centerX + offsetX * handleOrbit, centerY + offsetY * handleOrbit, handleRadius / 2, handlePaint);
        handlePaint.setColor(Color.LTGRAY);
        canvas.drawCircle(centerX + offsetX * handleOrbit, centerY + offsetY * handleOrbit, handleRadius / 2 - 4, handlePaint);

    }

    @Override
    public final void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        int centerX = width / 2;
        int centerY = height / 2;

        // All geometry scales with the width. For 500 px the gap is 10, the extra thickness is 20
        // and ringRadius is 40.
        int gapRingHue = width * 2 / 100;
        int ringMoreThicknessNeeded = width * 4 / 100;
        handleRadius = ringRadius = (int) (width * radiusRatio);
        // Chained from the outside in. Continuing 500 px: outerRadius = 250 − 20 = 230,
        // brightnessInnerRadius = 190 and hueRadius = 180.
        hueRadius = (brightnessInnerRadius = (outerRadius = centerX - ringMoreThicknessNeeded) - ringRadius) - gapRingHue;
        // The handle travels along the middle of the ring: 230 − 20 = 210.
        handleOrbit = outerRadius - ringRadius / 2;
        brightnessOuterRadius = brightnessInnerRadius;

        outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        hueInnerRect.set(centerX - brightnessInnerRadius, centerY - brightnessInnerRadius, centerX + brightnessInnerRadius, centerY + brightnessInnerRadius);

        brightnessOuterRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        brightnessInnerRect.set(centerX - brightnessOuterRadius, centerY - brightnessOuterRadius, centerX + brightnessOuterRadius, centerY + brightnessOuterRadius);

        // The icons are decoded again and scaled to 8% of the width on every size change.
        iconSize = (int) (width * 0.08);
        brightnessMaxIcon = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_max);
        brightnessMaxIcon = Bitmap.createScaledBitmap(brightnessMaxIcon, iconSize, iconSize, true);

        brightnessMinIcon = BitmapFactory.decodeResource(getResources(), R.drawable.brightness_min);
        brightnessMinIcon = Bitmap.createScaledBitmap(brightnessMinIcon, iconSize, iconSize, true);

        float mRadius = hueRadius;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // The disc and icons are painted once per size into a view-sized bitmap used as the
        // background, so onDraw does not repaint them.
        Bitmap mRainbowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mRainbowBitmap);

        // Twelve hues 30° apart, starting at 180, plus a copy of the first stop so the sweep
        // closes without a seam. SweepGradient starts at the right and runs clockwise on screen,
        // so the hue at a screen angle θ is θ+180 mod 360, matching onTouchEvent.
        int[] mHSV = new int[13];
        float[] mHue = new float[]{0f, 1f, 1f};
        for (int i = 0; i < mHSV.length - 1; i++) {
            mHue[0] = (i * 30 + 180) % 360;
            mHSV[i] = Color.HSVToColor(mHue);
        }
        mHSV[mHSV.length - 1] = mHSV[0];
        SweepGradient mSweepGradient = new SweepGradient(centerX, centerY, mHSV, null);
        // Opaque white at the centre fades to transparent at hueRadius. Drawn SRC_OVER on the
        // sweep, this makes the centre saturation 0 and the edge fully saturated, matching hsv[1]
        // = distance / hueRadius.
        RadialGradient mRadialGradient = new RadialGradient(centerX, centerY, mRadius,
                0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        ComposeShader mComposeShader = new ComposeShader(mSweepGradient, mRadialGradient,
                PorterDuff.Mode.SRC_OVER);
        mPaint.setShader(mComposeShader);

        mCanvas.drawCircle(centerX, centerY, mRadius, mPaint);

        // The minimum icon sits on handleOrbit at −27° (upper right) and the maximum icon at −153°
        // (upper left). These angles fall inside the −45..−15 and −165..−135 tap windows in
        // onTouchEvent.
        float offsetX = (float) Math.cos(-Math.PI * 0.15);
        float offsetY = (float) Math.sin(-Math.PI * 0.15);
        mCanvas.drawBitmap(brightnessMinIcon, centerX + offsetX * handleOrbit - iconSize / 2, centerY + offsetY * handleOrbit - iconSize / 2, null);

        offsetX = (float) Math.cos(-Math.PI * 0.85);
        offsetY = (float) Math.sin(-Math.PI * 0.85);
        mCanvas.drawBitmap(brightnessMaxIcon, centerX + offsetX * handleOrbit - iconSize / 2, centerY + offsetY * handleOrbit - iconSize / 2, null);

        Drawable drawable = new BitmapDrawable(getResources(), mRainbowBitmap);
        setBackground(drawable);

        Matrix matrix = new Matrix();
        matrix.preRotate(90, centerX, centerY);

        // The paths are cleared so that repeated size changes do not append to old geometry.
        brightnessPath.reset();
        huePath.reset();
        if (handleRadius > 0) {
            // Builds an arc from 230° to 310° on the outer circle, then back along
            // brightnessInnerRect, giving a top sector between brightnessInnerRadius and
            // outerRadius. It is skipped when handleRadius truncates to 0, that is, for widths
            // below 13.
            brightnessPath.arcTo(brightnessOuterRect, 230, 80);
            brightnessPath.arcTo(brightnessInnerRect, -50, -80);
        }

        if (ringRadius > 0) {
            // The upper half of outerRect is traced left to right, then the lower half of
            // hueInnerRect right to left, joined by straight lines at centre height.
            huePath.moveTo(outerRect.left, centerY);
            huePath.arcTo(outerRect, 180, -180);
            huePath.lineTo(hueInnerRect.right, centerY);
            huePath.arcTo(hueInnerRect, 0, 180);
            huePath.lineTo(outerRect.left, centerY);

        }
        // The thumb outline thickens with the disc: hueRadius 180 gives 1 + 1.8, truncated to 2
        // px.
        int desiredLineWidth = (int) (1.0 + (hueRadius * 0.01));
        thumbOutlinePaint.setStrokeWidth(desiredLineWidth);

    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // The press decides what the gesture controls, based on where the finger lands.
        if (action == MotionEvent.ACTION_DOWN) {
            dragMode = 0;
            int pointerX = (int) event.getX();
            int pointerY = (int) event.getY();
            int offsetX = pointerX - getWidth() / 2;
            int offsetY = pointerY - getHeight() / 2;
            // Distance from the centre, compared below against the disc and ring radii.
            double touchRadius = Math.sqrt(offsetY * offsetY + offsetX * offsetX);
            if (touchRadius <= hueRadius) {
                dragMode = 1;
            } else {
                // The y axis grows downward, so negative angles are in the upper half. A −27° tap
                // hits the minimum icon and a −153° tap hits the maximum icon.
                float sqTouchAngle = (float) Math.toDegrees(Math.atan2(offsetY, offsetX));
                boolean isArrowBackward = sqTouchAngle > -45 & sqTouchAngle < -15;
                if (isArrowBackward) {
                    hsv[2] = 0; // minimum brightness icon
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                    }
                    invalidate();
                    // dragMode stays 0 after an icon tap, so the following moves change nothing.
                    return super.onTouchEvent(event);
                }
                boolean isArrowForward = sqTouchAngle > -165 & sqTouchAngle < -135;
                if (isArrowForward) { // maximum brightness icon
                    hsv[2] = 1;
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                    }
                    invalidate();
                    return super.onTouchEvent(event);
                }

                // Outside the disc, only presses outside the upper arc from −170° to −10° start a
                // brightness drag. That covers the lower half plus 10° on each side of the
                // horizontal.
                boolean isArrowBack = sqTouchAngle >= -170 && sqTouchAngle <= -10;
                if (!isArrowBack) {
                    dragMode = 2;
                }
            }
            if (dragMode == 1) {
                double clampedRadius = touchRadius > hueRadius ? hueRadius : touchRadius;
                // atan2 in (−180, 180] plus 180 gives a hue in (0, 360]. A press straight above
                // the centre gives −90 + 180 = 90. Saturation is the distance as a fraction of
                // hueRadius, capped at 1.
                hsv[0] = (float) (Math.toDegrees(Math.atan2(offsetY, offsetX)) + 180d);
                hsv[1] = Math.max(0, Math.min(1, (float) (clampedRadius / hueRadius)));
                invalidate();
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                }
            } else if (dragMode == 2 && pointerY >= getHeight() / 2 && touchRadius >= brightnessInnerRadius) {
                // On press, brightness is set only for the lower half of the ring; otherwise the
                // drag just waits for ACTION_MOVE. A press straight below the centre gives atan2 =
                // PI/2, so value 0.5.
                hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(offsetY, offsetX) / Math.PI));
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                }
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int pointerX = (int) event.getX();
            int pointerY = (int) event.getY();
            int offsetX = pointerX - getWidth() / 2;
            int offsetY = pointerY - getHeight() / 2;
            double touchRadius = Math.sqrt(offsetY * offsetY + offsetX * offsetX);
            if (dragMode == 1) {
                // The distance is capped at hueRadius, so dragging past the disc edge keeps
                // saturation at 1 while the hue follows the angle.
                double clampedRadius = touchRadius > hueRadius ? hueRadius : touchRadius;
                hsv[0] = (float) (Math.toDegrees(Math.atan2(offsetY, offsetX)) + 180d);
                hsv[1] = Math.max(0, Math.min(1, (float) (clampedRadius / hueRadius)));
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                }
                invalidate();
                return true;
            }
            if (dragMode == 2) {
                // Brightness follows the lower half ring only
                int y = offsetY >= 0 ? offsetY : 0;
                // With y held at 0 above the centre, atan2 gives 0 on the right or PI on the left,
                // so the value snaps to 0 or 1.
                hsv[2] = (float) Math.max(0.0, Math.min(1.0, Math.atan2(y, offsetX) / Math.PI));
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(1, Color.HSVToColor(hsv));
                }
                invalidate();
            }
            // Every move is consumed, whatever the drag mode.
            return true;
        }
        // Presses that started a drag or only armed one, and every other action, go to View
        // handling.
        return super.onTouchEvent(event);
    }

    @Override
    public final void onClick(View v) {
    }

    /**
     * Overwrites hsv in place without invalidating the view or notifying the listener; the new
     * color shows on the next draw.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
    }
}
