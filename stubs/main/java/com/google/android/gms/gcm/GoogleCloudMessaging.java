// Stand-in for Google Cloud Messaging (play-services-gcm, a push service that is not served or
// rebuilt): registering gives a registration id made from the sender id and the device; no push
// message ever arrives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Made locally, unlike GCM's server-issued id; extra sender ids are ignored.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0)
            throw new IOException("no sender id");
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "gcm-" + senderIds[0] + "-" + device;
    }
}
