package com.zenradex.digitalmarketing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * The host's BitmapFactory as a device has it: decoding a null stream gives null (Robolectric's
 * shadow throws instead). Registered in robolectric.properties.
 */
@Implements(BitmapFactory.class)
public class NullSafeBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is) {
        // A null stream returns null before the shadow can throw; any other stream goes to
        // Robolectric's decoding.
        return is == null ? null : ShadowBitmapFactory.decodeStream(is);
    }

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        // The same rule for the overload with padding and options, since the app may call either.
        return is == null ? null : ShadowBitmapFactory.decodeStream(is, outPadding, opts);
    }
}
