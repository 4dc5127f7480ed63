/*
 * Shows either a loading animation or an error layout with a retry button, chosen by an int extra
 * under the key "AppManager.logout". Retry logs out through AppManager and finishes, and back
 * works only in the error state.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

public class LoadingActivity extends BaseActivity {

    private RelativeLayout loadingLayout;
    private RelativeLayout errorLayout;

    private ImageView imageAnim;
    private CustomButtonFlat buttonRetry;

    /**
     * Stays -1 without extras. getInt yields 0 when extras exist without the key, which selects
     * the loading view.
     */
    private int state = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        initPage();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            state = extras.getInt("AppManager.logout");

        // Values other than 0 and 1 change neither layout's visibility and set no retry listener.
        switch (state) {
            case 0:
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);

                LoadingUtils.startLoading(imageAnim);
                break;

            case 1:
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);

                buttonRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.Logout(LoadingActivity.this);
                        // CLEAR_TOP is added to this activity's own launching intent before it
                        // finishes.
                        getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                    }
                });
                break;
        }
    }

    private void initPage() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_popup_layout);
        errorLayout = (RelativeLayout) findViewById(R.id.errorDialogLayout);

        imageAnim = (ImageView) findViewById(R.id.loading_popup_image_view);
        buttonRetry = (CustomButtonFlat) findViewById(R.id.btnRetry);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the error layout is showing.
        if (state == 1)
            super.onBackPressed();
    }
}
