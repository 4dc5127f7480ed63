/*
 * Broadcast receiver whose handlers take no action on any received intent.
 */
package com.zenradex.digitalmarketing.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RemoteControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * This is a package-private overload; the framework calls only the two-argument onReceive.
     */
    void onReceive(Intent intent) {
    }

}
