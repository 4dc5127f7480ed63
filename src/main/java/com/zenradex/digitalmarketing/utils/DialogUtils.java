/*
 * Shows message dialogs on whatever BaseActivity is current. Each error type maps to a string
 * resource and is shown with either a "try again" button or an "ok" button. "Try again" usually
 * restarts the current activity. The class also checks, hides and reads the dialog view in the
 * current layout. Only show() records the error type that getType() reports; the direct helper
 * methods leave it unchanged.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.enums.ErrorType;

public class DialogUtils {
    private static ErrorType errorType;

    public static void show(ErrorType error) {
        // The type is recorded before dispatch, so getType reports it even when the default branch
        // shows nothing.
        errorType = error;
        switch (error) {
            case INTERNET_ERROR:
                internetError();
                break;
            case LOAD_ERROR:
                loadError();
                break;
            case TIME_OUT:
                timeOutError();
                break;
            case INVALID_EMAIL:
                invalidEmailError();
                break;
            case REQUIRED_FIELDS:
                requiredFieldsError();
                break;
            case PASSWORD_LENGTH:
                passwordLengthError();
                break;
            // Any other ErrorType value shows no dialog.
            default:
                break;
        }
    }

    public static void internetError() {
        setTryAgain(R.string.internet_connection_failed);
    }

    public static void loadError() {
        setTryAgain(R.string.load_error);
    }

    public static void timeOutError() {
        setTryAgain(R.string.time_out);
    }

    public static void errorOccurred() {
        setOk(R.string.error_occurred);

    }

    public static void invalidEmailError() {
        setOk(R.string.invalid_email);
    }

    public static void requiredFieldsError() {
        setOk(R.string.required_fields);
    }

    public static void passwordLengthError() {
        setOk(R.string.incorrect_password_length);
    }

    public static void showBlockedModuleClick() {
        setOk(R.string.blocked_module_click);
    }

    public static void showBlockedLessonClick() {
        setOk(R.string.blocked_lesson_click);
    }

    /**
     * Resolves the resource id through the current activity, then delegates to the String
     * overload.
     */
    public static void setTryAgain(int message) {
        String text = BaseActivity.getCurrentActivity().getResources().getString(message);
        setTryAgain(text);
    }

    public static void setTryAgain(final String message) {
        Dialog.Builder dialogBuilder = new Dialog.Builder(BaseActivity.getCurrentActivity());

        dialogBuilder.setMessage(message)
                .setPositiveButton(R.string.try_again_for_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A message containing this exact text only hides the dialog. Any other
                        // message finishes the current activity and starts it again with its
                        // original intent.
                        if (message.contains("Invalid email/password combination.")) {
                            DialogUtils.hideDialog();
                        } else {
                            restartActivity(BaseActivity.getCurrentActivity());
                        }
                    }
                }).show();
    }

    /**
     * Every exception is swallowed, so if the text can't be resolved or the dialog can't be shown,
     * nothing appears and nothing is reported.
     */
    public static void setOk(int message) {
        try {
            String text = BaseActivity.getCurrentActivity().getResources().getString(message);
            setOk(text);
        } catch (Exception e) {

        }
    }

    public static void setOk(String message) {
        try {
            Dialog.Builder dialogBuilder = new Dialog.Builder(BaseActivity.getCurrentActivity());

            dialogBuilder.setMessage(message)
                    .setPositiveButton(R.string.ok_button, null)
                    .show();
        } catch (Exception e) {

        }
    }

    private static void restartActivity(Activity activity) {
        activity.finish();
        // The finished activity still provides the context and its own intent, so the same screen
        // is launched again.
        activity.startActivity(activity.getIntent());
    }

    public static boolean isDialogOpen() {
        // The dialog counts as open only if the current activity has a dialog_layout view and that
        // view is VISIBLE.
        RelativeLayout dialogLayout = (RelativeLayout) BaseActivity.getCurrentActivity().findViewById(R.id.dialog_layout);

        return (dialogLayout != null && dialogLayout.getVisibility() == View.VISIBLE);
    }

    public static void hideDialog() {
        RelativeLayout dialogLayout = (RelativeLayout) BaseActivity.getCurrentActivity().findViewById(R.id.dialog_layout);
        // GONE also frees the view's layout space. This call assumes dialog_layout exists in the
        // current activity.
        dialogLayout.setVisibility(View.GONE);
    }

    public static CharSequence getText() {
        Activity currentActivity = BaseActivity.getCurrentActivity();
        // Returns the text of the dialog_title view in the current activity.
        TextView dialogTitle = (TextView) currentActivity.findViewById(R.id.dialog_title);

        return (dialogTitle.getText());
    }

    public static ErrorType getType() {
        // This is the last type passed to show(), and null before its first call.
        return errorType;
    }
}
