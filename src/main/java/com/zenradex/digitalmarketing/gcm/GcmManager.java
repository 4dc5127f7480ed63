package com.zenradex.digitalmarketing.gcm;

import android.app.Activity;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenradex.digitalmarketing.requests.PushRequest;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.io.IOException;

/**
 * Registers the device for push notifications with Google Cloud Messaging and sends the
 * registration id to the server (RegisterPushNotificationID), with whether the user wants
 * notifications (the PUSH_IS_ON setting).
 */
public class GcmManager {

    /**
     * Preference key under which the registration id is kept.
     */
    public static final String REGISTRATION_ID = "REGISTRATION_ID";

    private final String senderId;
    private final GoogleCloudMessaging gcm;

    public GcmManager(String senderId, Activity activity) {
        this.senderId = senderId;
        this.gcm = GoogleCloudMessaging.getInstance(activity);
    }

    /**
     * Whether push registration can be done on this device.
     */
    public boolean checkPlayServices() {
        // Checks only that an instance was obtained in the constructor.
        return gcm != null;
    }

    /**
     * Registers on a background thread, keeps the id and sends it to the server.
     */
    public void sendRegistrationIdToBackend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // register blocks on the network, hence the thread. On IOException nothing is
                    // saved or sent.
                    String registrationId = gcm.register(senderId);
                    SaveUtils.saveString(REGISTRATION_ID, registrationId);
                    sendPushSetting();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the kept registration id with the current PUSH_IS_ON setting.
     */
    public static void sendPushSetting() {
        // Static so the settings page can call it without an instance. It sends whichever id was
        // saved last.
        JSONUtils data = new JSONUtils();
        data.put("registrationID", SaveUtils.getString(REGISTRATION_ID));
        data.put("isEnabled", SaveUtils.getBoolean("PUSH_IS_ON"));
        new PushRequest(data).execute();
    }
}
