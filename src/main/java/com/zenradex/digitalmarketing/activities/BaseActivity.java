/*
 * Base activity for the app's screens that shares orientation, drawer and achievements-popup
 * handling. It keeps a static reference to the resumed activity. That reference is set in onResume
 * and cleared in onStop only if it still points to this instance, so a newer activity's reference
 * survives an older one stopping. On resume it also checks for an achievements popup and
 * reattaches the menu listeners. The menu key toggles the drawer, and Back or onStop closes an
 * open drawer first.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.utils.PopupAchievementsUtils;

/**
 *
 * Base class for the activities of the application,
 * sets the requested orientation and the
 * menu listener
 *
 */
public class BaseActivity extends FragmentActivity {

	private static Activity currentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Use for set screen orientation
		AppManager.setRequestedOrientation(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The check matters because the next activity's onResume runs before this onStop.
		if (currentActivity == this) {
			currentActivity = null;
		}
		final DrawerLayout mDrawerLayout=AppManager.getmDrawerLayout();
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
			mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		PopupAchievementsUtils.checkForAchievementsPopup(this);
		AppManager.initMenu(this);
		AppManager.setInfoBarMenuListener(this);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean result = true;
		switch (keycode) {

			case KeyEvent.KEYCODE_MENU:
				//If menu button clicked
				AppManager.openCloseDrawer(this);
				break;
			default:
				// Other keys keep their default handling; the menu key is always reported as
				// consumed.
				result = super.onKeyDown(keycode, e);

		}
		return result;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		BaseActivity.currentActivity = currentActivity;
	}
	@Override
	public void onBackPressed() {

		final DrawerLayout mDrawerLayout=AppManager.getmDrawerLayout();

		//If menu opened
		if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
			mDrawerLayout.closeDrawer(Gravity.LEFT);

		else{
			super.onBackPressed();
		}
	}
}
