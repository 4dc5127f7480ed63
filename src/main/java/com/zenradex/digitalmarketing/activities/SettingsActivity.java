/*
 * Builds three toggle rows from two parallel string arrays. Each row's title is coloured from its
 * stored boolean in SaveUtils, and a tap on the row flips and saves that boolean. The push row
 * also reports its new value to the server.
 */
package com.zenradex.digitalmarketing.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.gcm.GcmManager;
import com.zenradex.digitalmarketing.utils.SaveUtils;

/**
 * Sound, location and notification settings: a tap on a row switches its preference
 * (SOUND_IS_ON, LOCATION_IS_ON, PUSH_IS_ON); a switched notification setting is sent to the
 * server with the push registration id.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        ((TextView) findViewById(R.id.textViewName)).setText(getResources().getString(R.string.settings));

        // Both arrays are read at indexes 0, 1 and 2 in the order sound, location, push, so each
        // must hold at least three entries or the indexing throws ArrayIndexOutOfBoundsException.
        String[] texts = getResources().getStringArray(R.array.settings_texts);
        String[] subTexts = getResources().getStringArray(R.array.settings_sub_texts);
        initItem(R.id.settings_sound_item, R.id.settings_sound_item_text, R.id.settings_sound_item_sub_text,
                texts[0], subTexts[0], "SOUND_IS_ON");
        initItem(R.id.settings_location_list_item, R.id.settings_location_item_text, R.id.settings_location_item_sub_text,
                texts[1], subTexts[1], "LOCATION_IS_ON");
        initItem(R.id.settings_push_list_item, R.id.settings_push_item_text, R.id.settings_push_item_sub_text,
                texts[2], subTexts[2], "PUSH_IS_ON");
    }

    /**
     * Only the title view shows the row's state, through its colour; the preference key is
     * captured by the click listener so each row toggles only its own key.
     */
    private void initItem(int itemId, int textId, int subTextId, String text, String subText, final String preference) {
        final TextView textView = (TextView) findViewById(textId);
        textView.setText(text);
        ((TextView) findViewById(subTextId)).setText(subText);
        showState(textView, SaveUtils.getBoolean(preference));
        findViewById(itemId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the saved value again on every tap rather than caching it, so the toggle
                // starts from what was stored; e.g. stored false gives on = true, which is saved
                // and painted blue.
                boolean on = !SaveUtils.getBoolean(preference);
                SaveUtils.saveBoolean(preference, on);
                showState(textView, on);
                // sendPushSetting reads PUSH_IS_ON back from SaveUtils, so it must run after the
                // save above to send the new value.
                if (preference.equals("PUSH_IS_ON"))
                    GcmManager.sendPushSetting();
            }
        });
    }

    /**
     * true paints settings_blue, false settings_gray.
     */
    private void showState(TextView textView, boolean on) {
        textView.setTextColor(getResources().getColor(on ? R.color.settings_blue : R.color.settings_gray));
    }
}
