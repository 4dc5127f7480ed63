/*
 * A flat ripple button built as a layout that holds a centred TextView label and an optional
 * centred icon, both created while the base constructor runs. setAttributes walks the custom
 * styled attributes to set the text, colours, text size, icon and an onClick handler named in XML,
 * then adds the label. onDraw runs every frame because it always invalidates. While a touch is
 * pending, it fills the view with the pressed colour and then either fires the click at once in
 * ripple-effect mode or draws the growing circle from makeCircle.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomButtonFlat extends CustomButton {
    /**
     * Colour of the full-view overlay in onDraw; -1 picks the ripple_color resource.
     */
    protected int rippleEffectColor;
    protected int iconSize;
    protected Drawable iconDrawable;
    protected int itemID;
    /**
     * Leave these without initializers: they are assigned during the base constructor, and an
     * initializer would run afterwards and reset them.
     */
    private TextView textButton;
    private ImageView icon;
    private Canvas mCanvas;

    public CustomButtonFlat(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    /**
     * Replaces the base defaults without calling super; rippleSize 3 starts the ripple at a third
     * of the height, for example 36 px in a 108 px view.
     */
    @Override
    protected void setDefaultProperties() {
        this.icon = new ImageView(getContext());
        this.minHeight = 36;
        this.minWidth = 20;
        this.rippleSize = 3;
        this.iconSize = 24;
        this.rippleEffectColor = -1;
        setBackgroundResource(R.drawable.background_transparent);
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {
        String text = null;
        int textColor = 0;
        TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.ZenraDexCustomButton);
        int attr;
        textButton = new TextView(getContext());

        // Visits only the attributes actually set in XML, in the order getIndex returns them.
        final int N = attributes.getIndexCount();
        for (int i = 0; i < N; ++i) {
            attr = attributes.getIndex(i);
            switch (attr) {
                case R.styleable.ZenraDexCustomButton_soloBtnText:

                    // A soloBtnText given as a resource reference is read in resolved form; a
                    // literal string there is not a reference, so android:text is used instead.
                    int textSoloId = attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnText", -1);
                    if (textSoloId != -1) {
                        text = (String) attributes.getText(attr);
                    } else {
                        text = attrs.getAttributeValue(ANDROIDXML, "text");
                    }
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnBackgroundColor:
                    // Applied only when given as a colour resource reference; a literal colour
                    // value is ignored, and the same holds for the ripple colour below.
                    int color = attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnBackgroundColor", -1);
                    if (color != -1)
                        setBackgroundColor(getResources().getColor(color));

                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnRippleColor:
                    int color1 = attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnRippleColor", -1);
                    if (color1 != -1) {
                        rippleEffectColor = getResources().getColor(color1);
                    }
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnTextColor:
                    int textColorSoloId = attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnTextColor", -1);
                    if (textColorSoloId != -1) {
                        textColor = getResources().getColor(textColorSoloId);
                    } else {
                        // Reads android:textColor as a raw int and falls back to the white
                        // resource; with neither attribute set, textColor stays 0, which is fully
                        // transparent.
                        textColor = attrs.getAttributeIntValue(ANDROIDXML,
                                "textColor", getResources().getColor(
                                        R.color.white)); // white
                    }
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnTextSize:
                    int dimen = 14;
                    int unitsTextSize = attributes.getDimensionPixelSize(attr, dimen);
                    textButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitsTextSize);
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnBgIcon:
                    int drawable = attrs.getAttributeResourceValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnBgIcon", -1);
                    if (drawable != -1) {
                        iconDrawable = getResources().getDrawable(drawable);
                        if (iconDrawable != null)
                            this.icon.setBackgroundDrawable(iconDrawable);
                    }
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnBgIconSize:
                    String textValue = attrs.getAttributeValue(
                            "http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                            "soloBtnBgIconSize");
                    // This is the only place the icon joins the layout, so an icon drawable
                    // without soloBtnBgIconSize is never shown; added before the label, it is
                    // drawn beneath it.
                    if (textValue != null)
                        iconSize = (int) AppManager.dipOrDpToFloat(textValue);
                    setIconParams();
                    this.addView(icon);
                    break;
                case R.styleable.ZenraDexCustomButton_soloBtnOnClick:
                    final boolean restricted = getContext().isRestricted();
                    // The method is looked up by reflection on the context's class the first time
                    // the button is clicked, as a public method taking one View, and then cached
                    // in mHandler; exceptions from the lookup and from the call are ignored.
                    final String handlerName = attributes.getString(attr);
                    if (handlerName != null) {
                        setOnClickListener(new OnClickListener() {
                            private Method mHandler;

                            @Override
                            public void onClick(View v) {
                                if (mHandler == null) {
                                    try {
                                        mHandler = getContext().getClass().getMethod(handlerName, View.class);
                                    } catch (NoSuchMethodException e) {
                                        // ignore
                                    }
                                }
                                try {
                                    mHandler.invoke(getContext(), CustomButtonFlat.this);
                                } catch (IllegalAccessException e) {
                                    // ignore
                                } catch (InvocationTargetException e) {
                                    // ignore
                                }
                            }
                        });
                    }
                    break;
            }
        }
        // Must follow every read from attributes, because recycling hands the TypedArray back for
        // reuse.
        attributes.recycle();
        textButton.setLines(1);
        textButton.setText(text);
        textButton.setTextColor(textColor);
        RelativeLayout.LayoutParams textButtonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        textButton.setLayoutParams(textButtonParams);
        this.addView(textButton);
    }

    /**
     * Makes the icon a square of iconSize converted through AppManager.dpToPx and centres it, the
     * same rule the label uses.
     */
    private void setIconParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                AppManager.dpToPx(iconSize, getResources()), AppManager.dpToPx(iconSize, getResources()));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.icon.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        super.onDraw(canvas);
        // x stays set from the press until the ripple finishes or is cancelled, so the overlay is
        // drawn for that whole span.
        if (x != -1) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(makePressColor(ButtonType.FLAT, -1));

            Rect src = new Rect(0, 0, this.getWidth(), this.getHeight());
            RectF dst = new RectF(0, 0, this.getWidth(), this.getHeight());

            paint.setColor(makePressColor(ButtonType.RIPPLE, rippleEffectColor));
            mCanvas.drawRect(dst, paint);
            // In ripple-effect mode, the click fires on the first frame after the press rather
            // than on release, and clearing x ends the overlay after that frame. Otherwise
            // makeCircle draws and advances the circle and fires the click once the circle spans
            // the width.
            if (isRipple) {
                if (onClickListener != null)
                    onClickListener.onClick(this);
                x = -1;
            } else {
                mCanvas.drawBitmap(makeCircle(), src, dst, null);
            }
        }
        // The animation advances only because each frame asks for the next one; the view keeps
        // redrawing even when idle.
        invalidate();
    }

    /**
     * Shows the text in upper case, so getText returns it upper-cased; text must not be null.
     */
    public void setText(String text) {
        this.textButton.setText(text.toUpperCase());
    }

    public void setTextColor(int color) {
        this.textButton.setTextColor(color);
    }

    /**
     * Sets the full-view overlay colour, while setRippleColor sets the circle colour that
     * makeCircle draws.
     */
    public void setPressedColor(int color) {
        this.rippleEffectColor = color;
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    @Override
    public TextView getTextView() {
        return textButton;
    }

    @Override
    public void setCustomTextSize(int size) {
        // The int is taken in scaled-pixel units, unlike the pixel size applied from the
        // soloBtnTextSize attribute.
        this.textButton.setTextSize(size);
    }

    public String getText() {
        return this.textButton.getText().toString();
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    /**
     * true makes onDraw fire the click right after the press instead of animating the circle.
     */
    public void setRippleEffect(boolean ripple) {
        isRipple = ripple;
    }

}
