/*
 * Drives a dialog overlay that lives inside the activity's own layout rather than in a separate
 * window. Builder gathers the message, icon, button texts and click listeners, and create() copies
 * them into a Dialog. The Dialog constructor finds the overlay's views, then sets the text, the
 * icon and the click handlers. show() makes the overlay visible and reveals only the buttons that
 * were given text. Each button runs the caller's listener first and then hides the overlay.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.util.ArrayList;

public class Dialog {
    private final Activity activity;
    private String message;
    private String positiveButtonText;
    private View.OnClickListener onPositiveClick;
    private String negativeButtonText;
    private View.OnClickListener onNegativeClick;
    private Drawable iconDrawable;

    private RelativeLayout dialogLayout;
    private LinearLayout dialogButtonsLayout;
    private TextView dialogTitle;
    private CustomButtonFlat positiveButton;
    private CustomButtonFlat negativeButton;
    private ImageView icon;

    /**
     * initViews must run before initDialog, because initDialog reads the view fields that
     * initViews fills; in the other order it would throw a NullPointerException.
     */
    Dialog(Builder builder) {
        this.activity = builder.activity;
        this.message = builder.message;
        this.positiveButtonText = builder.positiveButtonText;
        this.onPositiveClick = builder.onPositiveClick;
        this.negativeButtonText = builder.negativeButtonText;
        this.onNegativeClick = builder.onNegativeClick;
        this.iconDrawable = builder.iconDrawable;

        initViews();
        initDialog();
    }

    /**
     * Only dialog_layout is looked up on the whole activity, and the other views are searched
     * inside it. If the current layout has no dialog_layout, the next line throws a
     * NullPointerException.
     */
    private void initViews() {
        dialogLayout = (RelativeLayout) activity.findViewById(R.id.dialog_layout);
        dialogButtonsLayout = (LinearLayout) dialogLayout.findViewById(R.id.dialog_buttons_layout);
        dialogTitle = (TextView) dialogLayout.findViewById(R.id.dialog_title);
        positiveButton = (CustomButtonFlat) dialogLayout.findViewById(R.id.positive_button);
        negativeButton = (CustomButtonFlat) dialogLayout.findViewById(R.id.negative_button);
        icon = (ImageView) dialogLayout.findViewById(R.id.dialog_icon);
    }

    public void show() {
        dialogLayout.setVisibility(View.VISIBLE);
        // Setting even a null listener makes the overlay clickable, so taps on its backdrop are
        // consumed and do not reach the views beneath it.
        dialogLayout.setOnClickListener(null);

        // A button whose text was never set is not touched here, so it keeps whatever visibility
        // the layout already gave it.
        if (positiveButtonText != null) {
            showButton(positiveButton, positiveButtonText);
        }
        if (negativeButtonText != null) {
            showButton(negativeButton, negativeButtonText);
        }
    }

    /**
     * The shared button row is made visible too, since a visible button inside a hidden parent
     * would still not show. When both buttons have text, the row is simply set visible twice.
     */
    private void showButton(CustomButtonFlat button, String text) {
        button.setText(text);
        dialogButtonsLayout.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    private void initDialog() {
        dialogTitle.setText(message);
        // The caller's listener is added before the hiding listener, so it runs while the overlay
        // is still visible. If the caller passed null, it is dropped and a click only hides the
        // overlay.
        OnclickListenerCollection positiveListenerCollector = new OnclickListenerCollection();
        positiveListenerCollector.addOnclickListener(onPositiveClick);
        positiveListenerCollector.addOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLayout.setVisibility(View.GONE);
            }
        });
        positiveButton.setOnClickListener(positiveListenerCollector);
        OnclickListenerCollection negativeListenerCollector = new OnclickListenerCollection();
        negativeListenerCollector.addOnclickListener(onNegativeClick);
        negativeListenerCollector.addOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLayout.setVisibility(View.GONE);
            }
        });
        negativeButton.setOnClickListener(negativeListenerCollector);

        // With no icon set, the image view keeps whatever drawable the layout already gave it.
        if (iconDrawable != null) {
            icon.setImageDrawable(iconDrawable);
        }

    }

    /**
     * Stores values until create(). The activity is required because the int overloads resolve
     * resource IDs through it.
     */
    public static class Builder {
        private final Activity activity;
        private String message;
        private String positiveButtonText;
        private View.OnClickListener onPositiveClick;
        private String negativeButtonText;
        private View.OnClickListener onNegativeClick;
        private Drawable iconDrawable;

        public Builder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int is a string resource ID; an unknown ID makes getString throw
         * Resources.NotFoundException.
         */
        public Builder setMessage(int message) {
            this.message = activity.getResources().getString(message);
            return this;
        }

        public Builder setIcon(Drawable drawable) {
            this.iconDrawable = drawable;
            return this;
        }

        public Builder setIcon(int iconRes) {
            this.iconDrawable = activity.getResources().getDrawable(iconRes);
            return this;
        }

        public Builder setPositiveButton(int positiveButton, View.OnClickListener onPositiveClick) {
            this.positiveButtonText = activity.getResources().getString(positiveButton);
            this.onPositiveClick = onPositiveClick;
            return this;
        }

        public Builder setPositiveButton(String positiveButton, View.OnClickListener onPositiveClick) {
            this.positiveButtonText = positiveButton;
            this.onPositiveClick = onPositiveClick;
            return this;
        }

        public Builder setNegativeButton(String negativeButton, View.OnClickListener onNegativeClick) {
            this.negativeButtonText = negativeButton;
            this.onNegativeClick = onNegativeClick;
            return this;
        }

        public Builder setNegativeButton(int negativeButton, View.OnClickListener onNegativeClick) {
            this.negativeButtonText = activity.getResources().getString(negativeButton);
            this.onNegativeClick = onNegativeClick;
            return this;
        }

        public Dialog create() {
            return new Dialog(this);
        }

        /**
         * Skips creation when DialogUtils.isDialogOpen() returns true. The Dialog created here is
         * not returned, so the caller cannot keep a reference to it.
         */
        public void show() {
            if (!DialogUtils.isDialogOpen()) {
                create().show();
            }
        }
    }

    /**
     * Calls its listeners in the order they were added. If one throws, the ones after it,
     * including the hiding listener, do not run.
     */
    private class OnclickListenerCollection implements View.OnClickListener {
        private ArrayList<View.OnClickListener> listeners = new ArrayList<>();

        public void addOnclickListener(View.OnClickListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public void onClick(View v) {
            for (View.OnClickListener listener : listeners) {
                listener.onClick(v);
            }
        }
    }
}
