/*
 * A rectangular button built on CustomButton that hosts a single centered TextView label. After
 * the base constructor, setDefaultProperties sets the rectangle background. setAttributes creates
 * the label from the XML attributes, wires an optional click handler method, and applies colors
 * and padding. Each onDraw first checks whether the label plus horizontal padding is wider than
 * 80dp. It then draws the inherited content and, unless x is -1, draws a bitmap from makeCircle
 * into an inset rectangle. The later setters and getters act directly on the label.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CustomButtonRectangle extends CustomButton {
    TextView textButton;
    Integer height;
    Integer width;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    /**
     * Holds the canvas most recently passed to onDraw; it is reassigned on every draw.
     */
    private Canvas mCanvas;

    /**
     * Set once setTextRules has re-applied the centered layout; while true, onDraw skips the width
     * check.
     */
    boolean txtCenter = false;


    public CustomButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs only after the superclass constructor has returned.
        setDefaultProperties();
    }

    @Override protected void setDefaultProperties() {
        background = R.drawable.background_button_rectangle;
        super.setDefaultProperties();
    }

    @Override protected void setAttributes(AttributeSet attrs) {
        String text = null;
        int textColor = 0;
        int textSize = 0;
        // Paddings are reset to 0, so any side the XML leaves out ends up as zero padding on the
        // button.
        paddingLeft = 0;
        paddingTop = 0;
        paddingRight = 0;
        paddingBottom = 0;
        TypedArray a =
                getContext().obtainStyledAttributes(attrs, R.styleable.ZenraDexCustomButton);
        textButton = new TextView(getContext());

        // getIndexCount and getIndex visit only attributes present in the XML, so absent ones keep
        // the defaults above; for example, text stays null and textSize stays 0.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 7: // click handler method name
                    getContext().isRestricted();
                    final String handlerName = a.getString(attr);
                    if (handlerName != null) {
                        // The named method is looked up lazily on the first click, as a public
                        // method of the context's runtime class taking one View, and cached in
                        // mHandler for later clicks.
                        setOnClickListener(new OnClickListener() {
                            private Method mHandler;

                            public void onClick(View v) {
                                if (mHandler == null) {
                                    try {
                                        mHandler = getContext().getClass().getMethod(handlerName,
                                                new Class[] { View.class });
                                    } catch (NoSuchMethodException e) {
                                    }
                                }
                                try {
                                    // Invokes the method on the context with this button as its
                                    // argument; access and invocation exceptions are swallowed
                                    // without any report.
                                    mHandler.invoke(getContext(), new Object[] { CustomButtonRectangle.this });
                                } catch (IllegalAccessException ex) {
                                } catch (InvocationTargetException ex) {
                                }
                            }
                        });
                    }
                    break;
                case 0:
                    int resource =
                            attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                                    "soloBtnText", -1);
                    // A soloBtnText resource reference is resolved through the TypedArray;
                    // otherwise the raw android:text attribute value is used as written.
                    if (resource != -1) {
                        text = (String) a.getText(attr);
                    } else {
                        text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                                "text");
                    }
                    break;

                case 2:
                    resource =
                            attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                                    "soloBtnBackgroundColor", -1);
                    // A soloBtnBackgroundColor resource is resolved to a color; otherwise the
                    // integer value of android:background is stored in background and applied as a
                    // color unless it is -1.
                    if (resource != -1) {
                        setBackgroundColor(getResources().getColor(resource));
                    } else {
                        background =
                                attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                        "background", -1);
                        if (background != -1) {
                            setBackgroundColor(background);
                        }
                    }
                    break;
                case 6: // text size
                    // Kept in pixels and later applied with COMPLEX_UNIT_PX, so no further scaling
                    // happens.
                    textSize = (int) a.getDimensionPixelSize(attr, 14);
                    break;

                case 5:
                    resource =
                            attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/com.zenradex.digitalmarketing",
                                    "soloBtnTextColor", -1);
                    // A soloBtnTextColor resource wins; otherwise android:textColor is read as an
                    // int, falling back to the white color resource.
                    if (resource != -1) {
                        textColor = getResources().getColor(resource);
                    } else {
                        textColor =
                                attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                        "textColor", getResources().getColor(R.color.white));
                    }
                    break;

                case 8: // padding left
                    paddingLeft = (int) a.getDimensionPixelSize(attr, 0);
                    break;
                case 9: // padding top
                    paddingTop = (int) a.getDimensionPixelSize(attr, 0);
                    break;
                case 10: // padding right
                    paddingRight = (int) a.getDimensionPixelSize(attr, 0);
                    break;
                case 11: // padding bottom
                    paddingBottom = (int) a.getDimensionPixelSize(attr, 0);
                    break;
            }
        }
        // The TypedArray is recycled only after every read, and it must not be used after this.
        a.recycle();

        textButton.setLines(1);
        textButton.setText(text);
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textButton.setTextColor(textColor);


        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label wraps its content and is centered in its parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        textButton.setLayoutParams(params);
        addView(textButton);
        // Padding goes on the button itself, not on the label.
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void setTextRules() {
        // Compares the label width plus both side paddings with 80dp in pixels. For example, at
        // density 2 the limit is 160px, and a 130px label with 20px padding on each side gives
        // 170, so the layout is re-applied. Before the label is laid out its width is 0, so only
        // the padding counts.
        if (textButton.getWidth() + paddingLeft + paddingRight > AppManager.dpToPx(80f, getResources())) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            textButton.setLayoutParams(layoutParams);

            txtCenter = true;
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        mCanvas = canvas;
        try {
            // Skipped once txtCenter is true, so the width check runs until it first passes.
            if (!txtCenter) {
                setTextRules();
            }
            super.onDraw(mCanvas);
            if (x != -1) {
                Paint paint = new Paint();
                paint.setColor(makePressColor(CustomButton.ButtonType.RECTANGLE, -1));
                // Takes the bitmap from makeCircle minus its last 5dp of width and 6dp of height.
                // It is drawn into a rectangle inset 6dp from the top and left and 7dp from the
                // right and bottom.
                Rect src = new Rect(0, 0, getWidth() - AppManager.dpToPx(5f, getResources()),
                        getHeight() - AppManager.dpToPx(6f, getResources()));
                RectF dst = new RectF(AppManager.dpToPx(6f, getResources()),
                        AppManager.dpToPx(6f, getResources()),
                        getWidth() - AppManager.dpToPx(7f, getResources()),
                        getHeight() - AppManager.dpToPx(7f, getResources()));

                mCanvas.drawBitmap(makeCircle(), src, dst, null);
            }
            // Requests another draw at the end of every draw, so onDraw keeps repeating; any
            // exception during drawing is swallowed.
            invalidate();
        } catch (Exception ex) {
        }
    }

    public void clearCanvas() {
    }

    public void setText(String text) {
        textButton.setText(text);
    }



    public void setTextColor(int color) {
        textButton.setTextColor(color);
    }

    @Override public TextView getTextView() {
        return textButton;
    }

    /**
     * Unlike setAttributes, which uses pixels, this uses setTextSize's default scaled-pixel unit,
     * so 14 here renders larger than 14px on dense screens.
     */
    @Override public void setCustomTextSize(int size) {
        textButton.setTextSize(size);
    }

    /**
     * Returns the label's CharSequence converted to a String.
     */
    public String getText() {
        return textButton.getText().toString();
    }
}
