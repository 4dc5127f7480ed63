/*
 * Activation screen that either resends activation instructions to an email the user may change,
 * or logs in again with saved credentials to see whether the account is now active. Every click
 * goes through one onClick switch. The send/try-again and logout/cancel buttons decide their
 * action by comparing their current label with the loaded strings, so the labels set in onCreate
 * and by the provide/keep toggle act as the screen's state. A successful request chains into a
 * progress request and then an in-page dialog whose button opens the module page. Toggle state,
 * dialog visibility, dialog text and the go-to-module flag are saved and restored, so recreation
 * reopens the same dialog.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.ErrorType;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.regexvalidators.EmailValidator;
import com.zenradex.digitalmarketing.requests.ChangeEmailRequest;
import com.zenradex.digitalmarketing.requests.GetProgressRequest;
import com.zenradex.digitalmarketing.requests.LoginRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

/**
 *
 * Lets the user send activation instructions to an email
 * or log in again to check the activation
 *
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle keys pair with the fields below. Each value is written in onSaveInstanceState and
     * read back in onCreate or checkPopupsStage.
     */
    private static final String IS_GO_TO_MODULE_PAGE ="isGoToModulePage";
    /**
     * True when the open dialog's button should open the module page rather than only close the
     * dialog.
     */
    private boolean isGoToModulePage;

    private static final String IS_EDIT_VIEW_HIDE ="isViewHide";
    /**
     * True while the email field is visible and the main button reads send; false while the field
     * is hidden and the button reads try again.
     */
    private boolean isEditViewHide;

    private static final String IS_POPUP_OPENED ="isPopupDialogOpened";
    private boolean isPopupDialogOpen=false;

    private static final String POPUP_TEXT="popupText";
    /**
     * Text of the dialog currently shown, kept so it can be saved and the dialog rebuilt after
     * recreation.
     */
    private String popupText;

    private static final String POPUP_BUTTON_TEXT="popupButtonText";
    private String popupButtonText;

    private String password;
    private String email;
    private String activatePopupMessageLoggedInNoEmail;
    private String activatePopupMessageLoggedIn;

    private String activatePopupProvideEmail;
    private String activatePopupKeepEmail;
    private String activatePopupInstructionsSent;
    private String tryAgainText;
    private String sendEmailText;
    private String logOutText;
    private String cancelText;
    private String buttonOkText;
    private String errorOccurred;

    private TextView provideKeepTextView;
    private TextView activateTextViewText;
    private TextView dialogLayoutText;

    private CustomButtonFlat buttonLogoutOrCancel;
    private CustomButtonFlat buttonTryAgainOrSend;
    private CustomButtonFlat dialogButton;

    private  RelativeLayout dialogLayout;
    private EditText editTextEmail;
    private InputMethodManager inputMethodManager;
    private AppManager appManager=AppManager.getInstance();


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activate_popup);

        // initPage must run first because checkPopupsStage and the label setup below use the views
        // it looks up. initText must run before any label is set or compared.
        initPage();
        initText();
        initInfoBarTitle();
        LoadingUtils.hideInnerLoading(this);
        AppManager.initMenu(this);

        // Both flags default to false on a fresh start; the null check handles a missing bundle.
        isEditViewHide=savedInstanceState!=null && savedInstanceState.getBoolean(IS_EDIT_VIEW_HIDE);
        isPopupDialogOpen=savedInstanceState!=null && savedInstanceState.getBoolean(IS_POPUP_OPENED);

        // Runs before the labels are set below, so a restored dialog is put back while the page
        // under it is rebuilt.
        checkPopupsStage(savedInstanceState);

        email = SaveUtils.getSavedEmail();
        password = SaveUtils.getSavedShaPassword();
        // The label set here is the only login state used later: onClick and onBackPressed compare
        // it with logOutText.
        boolean isLogin = SaveUtils.getBoolean("isLogin");


        if (isLogin) {

            buttonLogoutOrCancel.setText(logOutText);

        } else {

            buttonLogoutOrCancel.setText(cancelText);

        }

        //If the saved email is a temporary one
        if (email.endsWith("temp")) {
            // For an email ending in temp, the provide/keep toggle is hidden, so the main button
            // stays on send and the user must enter an address.
            editTextEmail.setFocusable(true);
            provideKeepTextView.setVisibility(View.GONE);
            activateTextViewText.setText(activatePopupMessageLoggedInNoEmail);
            buttonTryAgainOrSend.setText(sendEmailText);
        } else {

            activateTextViewText.setText(activatePopupMessageLoggedIn);

            // The restored toggle state picks which of the two layouts is shown.
            if (isEditViewHide) {

                editTextEmail.setVisibility(View.VISIBLE);
                provideKeepTextView.setText(activatePopupKeepEmail);
                buttonTryAgainOrSend.setText(sendEmailText);

            } else {

                editTextEmail.setVisibility(View.GONE);
                provideKeepTextView.setText(activatePopupProvideEmail);
                buttonTryAgainOrSend.setText(tryAgainText);

            }
            // Prefills the saved address and puts the cursor at its end; a 20-character email puts
            // the cursor at index 20.
            editTextEmail.setText(email);
            editTextEmail.setSelection(email.length());

        }


    }

    /**
     *
     * Check if popup was opened
     *
     * @param savedInstanceState If saved instance state is not null get popup saved data
     */
    private void checkPopupsStage(Bundle savedInstanceState) {
        // Restores a dialog that was open when state was saved. The button listener is not saved,
        // so it is recreated here from the saved go-to-module flag.
        if(isPopupDialogOpen) {

            editTextEmail.setFocusable(false);
            isGoToModulePage=savedInstanceState.getBoolean(IS_GO_TO_MODULE_PAGE);
            popupText 	   =savedInstanceState.getString(POPUP_TEXT);
            popupButtonText=savedInstanceState.getString(POPUP_BUTTON_TEXT);

            //If "goToModulePage" button was showed
            if(isGoToModulePage){
                isGoToModulePage=true;
                showPopupDialog(popupText,popupButtonText,new GoToModulePage());
            }else{
                showPopupDialog(popupText,popupButtonText,null);
            }
        }
    }


    /**
     *
     * Get page text from resources
     *
     * @param text String resource id
     * @return String Text
     */
    private String getPageText(int text) {
        return getResources().getString(text);
    }



    /**
     * Hides keyboard
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                editTextEmail.getWindowToken(), 0);

    }

    /**
     * Shows keyboard
     */
    private void showKeyboard() {
        inputMethodManager.showSoftInput(editTextEmail, InputMethodManager.SHOW_IMPLICIT);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.activate_popup_send_email_try_again:
                // The label picks the action, so it must match the strings set in onCreate and by
                // the toggle; case is ignored in the comparison.
                if (buttonTryAgainOrSend.getText().equalsIgnoreCase(sendEmailText)) {

                    sendEmail();

                } else {

                    tryAgain();

                }

                break;

            case R.id.activate_popup_provide_keep_text_view:

                // Switches between entering a new email and keeping the saved one. It keeps
                // isEditViewHide, the field's visibility and both labels in step, matching the
                // layouts built in onCreate.
                if (isEditViewHide) {

                    isEditViewHide = false;
                    editTextEmail.setVisibility(View.GONE);
                    provideKeepTextView.setText(activatePopupProvideEmail);
                    buttonTryAgainOrSend.setText(tryAgainText);

                    // The keyboard is hidden only when the field collapses; expanding the field
                    // does not open it.
                    hideKeyboard();
                } else {
                    isEditViewHide = true;
                    editTextEmail.setVisibility(View.VISIBLE);
                    provideKeepTextView.setText(activatePopupKeepEmail);
                    buttonTryAgainOrSend.setText(sendEmailText);
                }

                break;
            case R.id.activate_popup_logout_cancel:
                // A logged-in user logs out; otherwise the screen simply closes.
                if (buttonLogoutOrCancel.getText().equalsIgnoreCase(logOutText)) {
                    logOut();
                } else {
                    cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs out
     */
    private void logOut() {
        // Connectivity is checked first; without it, the no-internet dialog appears instead of a
        // request.
        if (AppManager.getInstance().isConnectedToInternet()) {
            startLoading();
            AppManager.Logout(this);
        } else {
            lostInternet();
        }
    }

    /**
     * Closes activity
     */
    private void cancel() {
        finish();
    }

    private void startLoading() {
        ImageView imageAnim = ((ImageView)findViewById(R.id.loading_popup_image_view));
        LoadingUtils.startLoading(imageAnim);
    }

    /**
     * Makes change email request if email is valid
     */
    private void sendEmail() {

        if (AppManager.getInstance().isConnectedToInternet()) {

            hideKeyboard();
            startLoading();
            LoadingUtils.startInnerLoading(this);

            // Whatever the field holds; on the non-temporary path it starts as the saved email.
            String newEmail = editTextEmail.getText().toString();

            // An invalid email stops the loading started above and shows an error dialog.
            if (!EmailValidator.validate(newEmail)) {

                LoadingUtils.stopLoading(this);
                DialogUtils.show(ErrorType.INVALID_EMAIL);

            } else {

                // Sends the old saved email together with the new one. On success, the returned
                // user becomes the current user, and progress is fetched before the instructions
                // dialog appears.
                ChangeEmailRequest changeEmailRequest = new ChangeEmailRequest(
                        email, newEmail);
                changeEmailRequest.setOnChangeEmailListener(new RequestContext.RequestListener<User>() {
                    @Override
                    public void onCompleted(User result) {
                        appManager.setCurrentUser(result);

                        GetProgressRequest progressRequest = new GetProgressRequest(new RequestContext.RequestListener<Progress>() {
                            @Override
                            public void onCompleted(Progress result) {
                                appManager.setProgress(result);
                                // Set before the dialog is shown so that a state save records that
                                // this dialog leads to the module page.
                                isGoToModulePage=true;
                                showPopupDialog(activatePopupInstructionsSent, buttonOkText,new GoToModulePage());
                            }
                        });

                        progressRequest.execute();
                    }
                });
                changeEmailRequest.execute();
            }
        } else {
            lostInternet();
        }

    }

    /**
     * Login the user
     */
    private void tryAgain() {
        if (AppManager.getInstance().isConnectedToInternet()) {
            LoadingUtils.startInnerLoading(this);
            // Logs in again with the saved email and the stored password hash read in onCreate.
            LoginRequest loginRequest = new LoginRequest(email, password, true);
            loginRequest.setOnUserRequest(new RequestContext.RequestListener<User>() {
                @Override
                public void onCompleted(User user) {
                    appManager.setIsLoggedIn(true);
                    appManager.setCurrentUser(user);

                    GetProgressRequest progressRequest = new GetProgressRequest(new RequestContext.RequestListener<Progress>() {
                        @Override
                        public void onCompleted(Progress progress) {
                            appManager.setProgress(progress);
                            String activated = getPageText(R.string.activate_popup_message_activated);

                            // The dialog's button opens the module page.
                            showPopupDialog(activated, buttonOkText,new GoToModulePage());
                        }
                    });
                    progressRequest.execute();

                }
            });

            loginRequest.execute();
        } else {
            lostInternet();
        }
    }

    /**
     *
     * Shows popup with text,
     *
     * @param text                  String text
     * @param buttonText            String button text
     * @param buttonClickListener   View.OnClickListener for popup button
     */
    private void showPopupDialog(final String text,final String buttonText, final View.OnClickListener buttonClickListener) {
        // Text and the open flag are stored before posting to the UI thread, so a state save in
        // between still sees the dialog as open.
        popupText=text;
        popupButtonText=buttonText;
        isPopupDialogOpen=true;
        LoadingUtils.stopLoading(this);
        // runOnUiThread lets request callbacks call this method from any thread; when already on
        // the UI thread, Android runs the action immediately.
        runOnUiThread(new Runnable() {
            public void run() {

                dialogLayout.setVisibility(View.VISIBLE);
                dialogLayout.setOnClickListener(null);
                dialogLayoutText.setText(text);
                dialogButton.setText(buttonText);
                dialogButton.setVisibility(View.VISIBLE);

                // A null listener means an informational dialog whose button only hides it.
                if(buttonClickListener==null) {

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hidePopupDialog();
                        }
                    });
                }
                else{
                    dialogButton.setOnClickListener(buttonClickListener);
                }
            }
        });
    }
    /**
     * Init info bar title
     */
    private void initInfoBarTitle() {
        TextView editText= (TextView)findViewById(R.id.textViewName);

        String title= getResources().getString(R.string.activate_title);

        editText.setText(title);
    }

    /** Hides dialog */
    private void hidePopupDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                dialogLayout.setVisibility(View.GONE);
            }
        });
        // The flag is cleared at once, while the view is hidden on the UI thread.
        isPopupDialogOpen=false;
    }

    /** Shows internet connection failed dialog */
    private void lostInternet() {

        String connectionFailed=getResources().getString(R.string.internet_connection_failed);
        showPopupDialog(connectionFailed,buttonOkText,null);

    }

    @Override
    public void onBackPressed() {

        // Back while the button reads log out starts logout instead of the default back action.
        if(buttonLogoutOrCancel.getText().equalsIgnoreCase(logOutText)){
            logOut();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean(IS_EDIT_VIEW_HIDE, isEditViewHide);
        outState.putBoolean(IS_POPUP_OPENED,isPopupDialogOpen);
        outState.putBoolean(IS_GO_TO_MODULE_PAGE, isGoToModulePage);

        // Dialog text is saved only while a dialog is open, matching checkPopupsStage, which reads
        // it only in that case.
        if(isPopupDialogOpen) {
            outState.putString(POPUP_TEXT,popupText);
            outState.putString(POPUP_BUTTON_TEXT,popupButtonText);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Init page
     */
    private void initPage(){
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        editTextEmail = (EditText) findViewById(R.id.activate_popup_edit_view);

        buttonLogoutOrCancel=(CustomButtonFlat)findViewById(R.id.activate_popup_logout_cancel);
        buttonLogoutOrCancel.setOnClickListener(this);

        buttonTryAgainOrSend=(CustomButtonFlat)findViewById(R.id.activate_popup_send_email_try_again);
        buttonTryAgainOrSend.setOnClickListener(this);

        provideKeepTextView=(TextView)findViewById(R.id.activate_popup_provide_keep_text_view);
        provideKeepTextView.setOnClickListener(this);

        activateTextViewText=(TextView)findViewById(R.id.activate_popup_text);

        dialogLayout=(RelativeLayout)findViewById(R.id.dialog_layout);
        dialogLayoutText=(TextView)findViewById(R.id.dialog_title);
        dialogButton=(CustomButtonFlat)findViewById(R.id.positive_button);

        provideKeepTextView.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
    }

    /**
     * Initializes page text
     */
    private void initText(){
        activatePopupMessageLoggedIn=getResources().getString(R.string.activate_popup_message_logged_in);
        activatePopupMessageLoggedInNoEmail=getResources().getString(R.string.activate_popup_message_logged_in_no_email);

        activatePopupProvideEmail=getResources().getString(R.string.activate_popup_provide_email);
        activatePopupKeepEmail=getResources().getString(R.string.activate_popup_keep_email);
        activatePopupInstructionsSent=getResources().getString(R.string.activate_popup_message_activation_instructions_sent);

        tryAgainText=getPageText(R.string.activate_popup_try_again);
        sendEmailText=getResources().getString(R.string.activate_popup_send_email);
        logOutText=getPageText(R.string.activate_popup_log_out);
        cancelText=getPageText(R.string.activate_popup_cancel);
        buttonOkText=getResources().getString(R.string.ok);
        errorOccurred=getResources().getString(R.string.error_occurred);

    }

    /**
     * Opens module page
     */
    class GoToModulePage implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // CLEAR_TOP with SINGLE_TOP reuses an existing ModulePageActivity in the task and
            // removes the activities above it instead of stacking a new copy; finish then closes
            // this screen.
            Intent intent = new Intent(ActivateActivity.this, ModulePageActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();

        }
    }
}
