/*
 * Reacts to an operation fault reported by the server, whose data is an integer of fault flags.
 * resolveError takes one of three paths. On MainActivity it clears the stored login and offers a
 * return to the login page. Otherwise, flag 2 sends the user to ActivateActivity. Otherwise,
 * prepareText builds a message from the other flags and DialogUtils.setTryAgain shows it. Each
 * path uses the activity that was current when the handler was built.
 */
package com.zenradex.digitalmarketing.errors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.ActivateActivity;
import com.zenradex.digitalmarketing.activities.MainActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.utils.Dialog;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

public class OperationFaultError extends ErrorContext {
    /**
     * Holds the server's flag bits; the bit with value 2 is acted on by resolveError, and the rest
     * by prepareText.
     */
    private int data;

    public OperationFaultError(Object data) {
        // The argument must be an Integer. The cast unboxes it, so null or any other type throws.
        this.data = (int) data;
    }

    // data is a bit mask of fault flags
    private String prepareText(int data) {
        // Appends one message per set flag in ascending bit order with no separator. For example,
        // 5 sets bits 1 and 4 and yields the wrong-credentials text followed by the
        // incorrect-email text.
        String text = "";

        // Zero means no flag is set and gives the none text alone.
        if (data == 0) {
            text += activity.getResources().getString(R.string.none);
        }
        if ((data & 1) == 1) {
            text += activity.getResources().getString(R.string.wrong_credentials);
        }
        // Bit 2 has no text here; outside MainActivity, resolveError sends it to ActivateActivity
        // before prepareText is reached.
        if ((data & 4) == 4) {
            text += activity.getResources().getString(R.string.incorrect_email);
        }
        if ((data & 8) == 8) {
            text += activity.getResources().getString(R.string.incorrect_name);
        }
        if ((data & 16) == 16) {
            text += activity.getResources().getString(R.string.existing_email);
        }
        if ((data & 32) == 32) {
            text += activity.getResources().getString(R.string.incorrect_password);
        }
        if ((data & 64) == 64) {
            text += activity.getResources().getString(R.string.device_not_found);
        }
        if ((data & 128) == 128) {
            text += activity.getResources().getString(R.string.social_conflict);
        }
        return text;
    }

    @Override
    public void resolveError() {
        // On MainActivity every fault, whatever its flags, is handled as a failed login.
        if(activity instanceof MainActivity){
            // Hides the splash logo and loading text before the dialog appears.
            hideSplashScreenViews(activity);
            // Clears the saved login flag, both password keys and the stored statistics JSON.
            SaveUtils.saveBoolean("isLogin", false);
            SaveUtils.saveString("password", "");
            SaveUtils.saveString("pass", "");
            SaveUtils.saveString("statisticJson", "");

            new Dialog.Builder(activity)
                    .setMessage(R.string.main_wrong_credentials)
                    .setPositiveButton(R.string.try_again_for_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Returns to ModulePageActivity with a fresh Progress and a
                            // navigatePage extra naming LoginPageActivity. CLEAR_TOP closes the
                            // activities above it if it is already in the task.
                            Intent intent = new Intent(activity, ModulePageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            AppManager.getInstance().setProgress(new Progress());
                            intent.putExtra("com.zenradex.app.activities.MainActivity.navigatePage", "LoginPageActivity");
                            activity.finish();
                            activity.startActivity(intent);
                        }
                    })
                    .show();
        }
        else if ((data & 2) == 2) {
            // Flag 2 on any other activity replaces that activity with ActivateActivity, even if
            // other flags are set with it.
            Intent intent = new Intent(activity, ActivateActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.finish();
            activity.startActivity(intent);
        } else {
            // Any other data, including zero, becomes a try-again dialog showing the joined texts.
            String text = prepareText(data);
            DialogUtils.setTryAgain(text);
        }
    }

    /**
     * Requires the activity's layout to hold a RelativeLayout with id logo and a TextView with id
     * splash_loading_Text, since both are cast and used directly.
     */
    private void hideSplashScreenViews(Activity activity) {
        RelativeLayout logo = (RelativeLayout) activity.findViewById(R.id.logo);
        logo.setVisibility(View.GONE);

        TextView loadingTxt = (TextView) activity.findViewById(R.id.splash_loading_Text);
        loadingTxt.setVisibility(View.GONE);
    }

}
