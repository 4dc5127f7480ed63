/*
 * Shows a launch popup described by a LaunchPopup extra and turns the button the user taps into an
 * activity result or an outside view intent. onCreate binds the views, reads the extra, maps its
 * integer yes and no action codes to LaunchPopupAction values, and adds one button for each
 * non-empty label. onClick decides which button was pressed by comparing its label with the stored
 * yes label. It then finishes with RESULT_OK, RESULT_CANCELED or RESULT_PAGE, or opens a store or
 * web URI. Whether the popup closes after a URI is opened, and which result the back key returns,
 * depend on whether either action is EXIT.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.LaunchPopupAction;
import com.zenradex.digitalmarketing.models.LaunchPopup;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.util.ArrayList;
import java.util.List;

public class LaunchPopupActivity extends BaseActivity implements View.OnClickListener {

    private TextView popupTextView;
    private LinearLayout buttonsLayout;
    private LaunchPopup launchPopup;
    private String yesText;
    private LaunchPopupAction yesAction;
    private LaunchPopupAction noAction;

    /**
     * Extra key under which the page parameter is returned together with RESULT_PAGE.
     */
    public static final String LAUNCH_PAGE_PARAM = "com.zenradex.app.activities.LaunchPopupActivity.param";
    /**
     * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), telling the caller
     * to read LAUNCH_PAGE_PARAM.
     */
    public static final int RESULT_PAGE = 2;

    /**
     * Selects which of the two labels chooseWhatCreate reads.
     */
    private enum popupAction {YES, NO};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_popup);

        // The views are looked up first because the button-building steps below write into them.
        initialize();

        launchPopup = getIntent().getParcelableExtra
                ("com.zenradex.app.activities.MainActivity.launchResultPopup");


        // Without the extra, no text or buttons are set and both actions stay null.
        if (launchPopup != null) {
            yesAction = getAction(launchPopup.getYesAction());

            noAction = getAction(launchPopup.getNoAction());

            // An empty label leaves that button out, so a popup with only a yes label shows a
            // single button.
            if (!launchPopup.getYesText().equals(""))
                chooseWhatCreate(popupAction.YES);

            if (!launchPopup.getNoText().equals(""))
                chooseWhatCreate(popupAction.NO);
        }
    }

    /**
     * Maps the codes 0 to 4 to NONE, EXIT, STORE, LINK and PAGE in that order; for example 3 gives
     * LINK, and any other value leaves the result null.
     */
    private LaunchPopupAction getAction(int action){
        LaunchPopupAction launchPopupAction = null;

        switch (action){
            case 0:
                launchPopupAction = LaunchPopupAction.NONE; break;
            case 1:
                launchPopupAction = LaunchPopupAction.EXIT; break;
            case 2:
                launchPopupAction = LaunchPopupAction.STORE; break;
            case 3:
                launchPopupAction = LaunchPopupAction.LINK; break;
            case 4:
                launchPopupAction = LaunchPopupAction.PAGE; break;
        }

        return launchPopupAction;
    }

    /**
     * Each call builds a one-element list, so the popup text is set again and one button is
     * appended per call; yes is handled before no, so the yes button comes first.
     */
    private void chooseWhatCreate(popupAction launchPopupAction) {
        List<String> buttonsText = new ArrayList<>();

        switch (launchPopupAction) {
            case YES:
                // Kept in a field because onClick identifies the yes button by this label; if the
                // yes label is empty it stays null and every tap takes the no branch.
                yesText = launchPopup.getYesText();
                buttonsText.add(yesText);
                break;

            case NO:
                String noText = launchPopup.getNoText();
                buttonsText.add(noText);
                break;
        }

        createLaunchPopup(buttonsText);
    }

    private void createLaunchPopup(List<String> buttonsText) {
        String popupText = launchPopup.getText();

        popupTextView.setText(popupText);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        for (String buttonText : buttonsText) {
            CustomButtonFlat button = (CustomButtonFlat) layoutInflater.inflate
                    (R.layout.launch_popup_button, buttonsLayout, false);

            if (button != null) {
                button.setText(buttonText);
                button.setTextColor(getResources().getColor(R.color.solo_blue));

                buttonsLayout.addView(button);
                button.setOnClickListener(this);
            }

        }
    }


    @Override
    public void onClick(View v) {
        CustomButtonFlat button = (CustomButtonFlat) v;
        String buttonText = button.getText();
        String param;
        LaunchPopupAction action;

        // Buttons are told apart only by their label. If the yes and no labels are equal, both
        // buttons run the yes action.
        // CustomButtonFlat.setText shows the label in capitals.
        if (buttonText.equalsIgnoreCase(yesText)){
            param = launchPopup.getYesParam();
            action = yesAction;
        }else {
            param = launchPopup.getNoParam();
            action = noAction;
        }

        switch (action){
            case NONE:
                setResult(RESULT_OK);
                finish();
                break;
            case EXIT:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case STORE:
                String market = "market://details?id=" + param;
                sendData(market);
                break;
            case LINK:
                sendData(param);
                break;
            case PAGE:
                Intent intent = new Intent();
                intent.putExtra(LAUNCH_PAGE_PARAM, param);
                setResult(RESULT_PAGE, intent);
                finish();
                break;
        }
    }

    private void sendData(String param){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(param));
        startActivity(intent);

        // After opening the URI the popup closes with RESULT_OK only when neither action is EXIT;
        // otherwise it stays on screen so the user still has to choose.
        if (!noAction.equals(LaunchPopupAction.EXIT) &&
                !yesAction.equals(LaunchPopupAction.EXIT)){
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initialize() {
        popupTextView = (TextView) findViewById(R.id.launch_popup_text);
        buttonsLayout = (LinearLayout) findViewById(R.id.launch_popup_button_layout);
    }


    @Override
    public void onBackPressed() {
        // Back counts as accepting the popup unless one of its buttons is an exit, in which case
        // the caller receives RESULT_CANCELED.
        if (!noAction.equals(LaunchPopupAction.EXIT) &&
                !yesAction.equals(LaunchPopupAction.EXIT)){
            setResult(RESULT_OK);
        }else{
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
