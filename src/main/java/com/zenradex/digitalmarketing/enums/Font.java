/*
 * Maps each Roboto font to its asset file and loads its Typeface once, when the enum class is
 * first initialised. Every constant, DEFAULT included, reads from fonts/roboto/ in the assets of
 * the AppManager context.
 */
package com.zenradex.digitalmarketing.enums;

import android.graphics.Typeface;

import com.zenradex.digitalmarketing.AppManager;

public enum Font {
    ROBOTO_REGULAR("Roboto-Regular.ttf"),
    ROBOTO_BOLD("Roboto-Bold.ttf"),
    ROBOTO_ITALIC("Roboto-Italic.ttf"),
    ROBOTO_LIGHT("Roboto-Light.ttf"),
    ROBOTO_BOLD_ITALIC("Roboto-BoldItalic.ttf"),
    ROBOTO_LIGHT_ITALIC("Roboto-LightItalic.ttf"),
    ROBOTO__BLACK("Roboto-Black.ttf"),
    ROBOTO_BLACK_ITALICK("Roboto-BlackItalic.ttf"),
    ROBOTO_MEDIUM("Roboto-Medium.ttf"),
    ROBOTO_MEDIUMITALIC("Roboto-MediumItalic.ttf"),
    ROBOTO_THIN("Roboto-Thin.ttf"),
    ROBOTO_THINITALIC("Roboto-ThinItalic.ttf"),
    /**
     * DEFAULT reuses the regular font's file path but builds its own Typeface object.
     */
    DEFAULT(ROBOTO_REGULAR.assetPath);
    private final String assetPath;
    private final Typeface mTypeface;

    private Font(String assetPath) {
        this.assetPath = assetPath;
        // This runs during class initialisation, so AppManager.getContext() must already return a
        // context before any Font is touched.
        this.mTypeface = Typeface.createFromAsset(AppManager.getContext().getAssets(), "fonts/roboto/" + assetPath);
    }

    public Typeface getTypeFace() {
        return this.mTypeface;
    }
}
