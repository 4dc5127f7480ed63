/*
 * Base class for buttons that draw a touch ripple. A press records the touch point, a release
 * inside the bounds starts the circle growing, and once the circle spans the view width the stored
 * click listener fires. The fields x, y and radius carry this state between onTouchEvent,
 * onFocusChanged and makeCircle, with x = -1 meaning no ripple is pending. Subclasses supply
 * attribute parsing and text access, and they call makeCircle from their drawing code on each
 * frame.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;

public abstract class CustomButton extends CustomView {
    public enum ButtonType {
        RIPPLE, RECTANGLE, FLAT, FLOAT, DEFAULT
    }

    private View parent;
    protected boolean isRipple;
    static final String ANDROIDXML = "http://schemas.android.com/apk/res/android";

    protected float rippleSpeed = 25;
    // OPTIONAL DEFAULT PROPERTIES
    int minWidth, minHeight, background, rippleSize = 15;
    int backgroundColor = getResources().getColor(R.color.float_ripple_circle);
    float x = -1, y = -1, radius = -1;

    /**
     * Colour of the circle in makeCircle; the constructor fills in the ripple_color resource if
     * setAttributes left it null.
     */
    Integer rippleColor;

    OnClickListener onClickListener;

    // RIPPLE PARENT
    protected int parentID;

    /**
     * Order matters: the overridable setDefaultProperties and setAttributes run inside this
     * constructor, before any subclass field initializers, so a subclass field given an
     * initializer would overwrite whatever these calls stored in it.
     */
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultProperties();
        setAttributes(attrs);
        beforeBackground = backgroundColor;

        if (rippleColor == null)
            rippleColor = makePressColor(ButtonType.DEFAULT, -1);
    }

    public View getMParent() {
        return parent;
    }

    public void setMParent(View parent) {
        this.parent = parent;
    }

    protected void setDefaultProperties() {

        setMinimumHeight(AppManager.dpToPx(minHeight, getResources()));
        setMinimumWidth(AppManager.dpToPx(minWidth, getResources()));
        setBackgroundResource(background);
        setBackgroundColor(backgroundColor); // sync with the background
        // drawable
    }

    /**
     * Always returns true, so the button consumes every touch and the framework's own click
     * handling never runs; clicks come only from the drawing code.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            isLastTouch = true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Integer division sets the starting radius: a 48 px tall view gives 3 with
                // rippleSize 15, and 16 with rippleSize 3.
                radius = getHeight() / rippleSize;
                x = event.getX();
                y = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A release inside the bounds raises radius one above its start, which is the
                // signal makeCircle uses to begin growing; a release outside cancels by clearing x
                // and y.
                if (event.getX() <= getWidth() && event.getX() >= 0
                        && event.getY() <= getHeight() && event.getY() >= 0) {
                    radius += 1;
                } else {
                    isLastTouch = false;
                    x = -1;
                    y = -1;
                }
            }
        }

        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {

        if (!gainFocus) {
            x = -1;
            y = -1;
        }
    }

    /**
     * The bitmap is 6 dp narrower and 7 dp shorter than the view, so the view must be larger than
     * that or createBitmap rejects the sizes.
     */
    public Bitmap makeCircle() {

        Bitmap output = Bitmap.createBitmap(getWidth()
                - AppManager.dpToPx(6, getResources()), getHeight()
                - AppManager.dpToPx(7, getResources()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawARGB(0, 0, 0, 0);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(rippleColor);

        canvas.drawCircle(x, y, radius, paint);

        // Growth starts only after release, because while the finger is down radius equals its
        // start. Example: width 300, start 36, release sets 37, and each call adds 25 (62, 87, …),
        // so after eleven calls the radius reaches 312, which resets the state and fires the
        // click.
        if (radius > getHeight() / rippleSize) {
            radius += rippleSpeed;
        }
        if (radius >= getWidth()) {
            x = -1;
            y = -1;
            radius = getHeight() / rippleSize;
            if (onClickListener != null) {
                onClickListener.onClick(this);
            }
        }
        return output;
    }

    /**
     * color is used only for RIPPLE, where -1 (also the int for opaque white) picks the
     * ripple_color resource. RECTANGLE and FLOAT darken backgroundColor by 30 per channel, clamp
     * at 0 and drop alpha: 0xFF4080C0 becomes rgb(34, 98, 162).
     */
    protected int makePressColor(ButtonType buttonType, int color) {
        int pressedColor;
        switch (buttonType) {
            case RECTANGLE:
                int red = (backgroundColor >> 16) & 0xFF;
                int green = (backgroundColor >> 8) & 0xFF;
                int blue = (backgroundColor >> 0) & 0xFF;

                red = (red - 30 < 0) ? 0 : red - 30;
                green = (green - 30 < 0) ? 0 : green - 30;
                blue = (blue - 30 < 0) ? 0 : blue - 30;

                pressedColor = Color.rgb(red, green, blue);
                break;
            case FLAT:
                pressedColor = getResources().getColor(R.color.ripple_color);
                break;
            case RIPPLE:
                pressedColor = color != -1 ? color : getResources().getColor(
                        R.color.ripple_color);
                break;
            case FLOAT:
                red = (backgroundColor >> 16) & 0xFF;
                green = (backgroundColor >> 8) & 0xFF;
                blue = (backgroundColor >> 0) & 0xFF;

                red = (red - 30 < 0) ? 0 : red - 30;
                green = (green - 30 < 0) ? 0 : green - 30;
                blue = (blue - 30 < 0) ? 0 : blue - 30;
                pressedColor = Color.rgb(red, green, blue);
                break;
            case DEFAULT:
                pressedColor = getResources().getColor(R.color.ripple_color);
                break;
            default:
                pressedColor = getResources().getColor(R.color.ripple_color);
        }

        return pressedColor;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    /**
     * Skips the superclass and recolours the shape_bacground layer of a LayerDrawable background
     * instead. Any failure, such as a background of another type or a missing layer, is swallowed
     * and leaves rippleColor unchanged; on success rippleColor is reset to the resource colour,
     * which does not depend on the new background.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;

        if (isEnabled()) {
            beforeBackground = backgroundColor;
        }

        try {

            LayerDrawable bgDrawable = (LayerDrawable) this.getBackground();
            final GradientDrawable shape = (GradientDrawable) bgDrawable
                    .findDrawableByLayerId(R.id.shape_bacground);
            shape.setColor(backgroundColor);

            rippleColor = makePressColor(ButtonType.DEFAULT, -1);
        } catch (Exception e) {
        }
    }

    public void setRippleSpeed(float rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    public float getRippleSpeed() {
        return this.rippleSpeed;
    }


    protected abstract void setAttributes(AttributeSet attrs);

    public abstract void setCustomTextSize(int size);

    public abstract TextView getTextView();

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

}
