/*
 * Shows the full achievements list in one of two modes, chosen by an intent extra. When a popup
 * achievement id is passed, it uses the achievements cached by ProfilePageActivity. If none are
 * cached yet, it first fetches the profile page behind a loading animation. It then builds the
 * adapter with the popup id and scrolls to the matching achievement. Otherwise it builds the
 * adapter from the cached list with a scroll-position extra and scrolls there. A static flag
 * records that popup mode was entered, and Back closes the error overlay before leaving.
 */
package com.zenradex.digitalmarketing.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.AllAchievementsAdapter;
import com.zenradex.digitalmarketing.adapters.ProfileAchievementsAdapter;
import com.zenradex.digitalmarketing.models.Achievements;
import com.zenradex.digitalmarketing.models.ProfilePage;
import com.zenradex.digitalmarketing.requests.ProfileRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.util.List;

/**
 * Shows all achievements, either scrolled to a given position
 * or to the achievement opened from a popup
 *
 */
public class AchievementsActivity extends BaseActivity{
	
	private AllAchievementsAdapter allAchievementsAdapter;
	private ListView achievementsList;
	private List<Achievements> achievements;

	/**
	 * Static, so the value outlives this instance. onCreate sets it to true on popup entry, other
	 * classes read it through isFromPopup, and it changes otherwise only through setFromPopup.
	 */
	private static boolean fromPopup=false;
	
	private CustomButtonFlat errorButton;
	private RelativeLayout loadingLayout;
	private ProfilePage profilePage;
	private RelativeLayout errorDialogLayout;
	private TextView errorTextView;
	private ImageView imageAnim;
	private boolean timeExpired;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.achievements);

		initInfoBarTitle();
		initializeErrorDialog();


		achievementsList=(ListView)findViewById(R.id.achievements_list);


		// -1 is the default when the extra is absent, so it selects the non-popup path; an
		// achievement whose id is -1 would take that path too.
		int popupAchievementsId= getIntent().getIntExtra("com.zenradex.app.PopupAchievementsUtils.popupId",-1);

		//If popup achievements was opened
		if(popupAchievementsId!=-1){
			fromPopup=true;
			// The profile request is made only when ProfilePageActivity holds no cached list.
			// initializeLoading must run before getProfilePage because that method uses the
			// loading views it looks up.
			if(ProfilePageActivity.getAchievements()==null) {
				//If achievements are not loaded yet
				initializeLoading();
				getProfilePage(popupAchievementsId);
			}else{
				achievements=ProfilePageActivity.getAchievements();
				allAchievementsFromPopup(achievements, popupAchievementsId);
			}
		}else {

			// Position of the item tapped in the profile list, or -1 when the extra is absent; the
			// same value goes to the adapter and to the scroll call.
			int scrollPosition = getIntent().getIntExtra(ProfileAchievementsAdapter.ACHIEVEMENT_POSITION, -1);

			allAchievementsAdapter = new AllAchievementsAdapter(this, ProfilePageActivity.getAchievements(),scrollPosition);
			achievementsList.setAdapter(allAchievementsAdapter);
			achievementsList.setSelectionFromTop(scrollPosition, 0);

		}
		
	}

	/**
	 *
	 * Initializes all achievements list form popup achievements
	 *
	 * @param achievements			List of all achievements
	 * @param popupAchievementsId   Id of the achievement opened from popup
 	 */
	private void allAchievementsFromPopup(List<Achievements> achievements,int popupAchievementsId) {

		allAchievementsAdapter = new AllAchievementsAdapter(this, achievements);
		allAchievementsAdapter.setPopupId(popupAchievementsId);
		achievementsList.setAdapter(allAchievementsAdapter);

		// Linear search by id that scrolls to the first match. For example, id 7 found at index 3
		// puts row 3 at the top; with no match the list stays at its start.
		for (int i = 0; i < achievements.size(); i++) {
			if (achievements.get(i).getId() == popupAchievementsId) {
				achievementsList.setSelectionFromTop(i, 0);
				break;
			}
		}
	}

	/**
	 * Init info bar title
	 */
	private void initInfoBarTitle() {
		TextView achievementsText= (TextView)findViewById(R.id.textViewName);

		String title= getResources().getString(R.string.achievements_title);
		achievementsText.setText(title);
	}

	/**
	 * Initializes inner loading
	 */
	private void initializeLoading() {

		loadingLayout=((RelativeLayout)findViewById(R.id.loading_popup_layout));
		imageAnim = ((ImageView)findViewById(R.id.loading_popup_image));
	}

	/**
	 * Initializes error dialog
	 */
	private void initializeErrorDialog() {
		errorDialogLayout=(RelativeLayout)findViewById(R.id.errorDialogLayout);
		errorTextView= (TextView) findViewById(R.id.errorTextView);
		errorButton= (CustomButtonFlat)findViewById(R.id.achievements_error_btn);
		errorButton.setTextColor(getResources().getColor(R.color.solo_blue));
	}

	/**
	 * Shows error dialog
	 */
	public void lostInternet() {
		loadingLayout.setVisibility(View.GONE);
		String internetConFailed= getResources().getString(R.string.internet_connection_failed);
		String retry= getResources().getString(R.string.error_dialog_button_retry_text);


		if(loadingLayout.getVisibility()== View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}

		errorDialogLayout.setVisibility(View.VISIBLE);
		// setOnClickListener, even with null, makes the overlay clickable, so taps on it are
		// absorbed instead of reaching the list beneath.
		errorDialogLayout.setOnClickListener(null);

		errorTextView.setText(internetConFailed);
		errorButton.setText(retry);

		errorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry restarts the activity with its original intent, so the popup id extra is
				// read again and the profile request repeats.
				finish();
				startActivity(getIntent());
			}
		});


	}
	/**
	 * Makes profile page request
	 *
	 * @param popupAchievementsId	   Id of the achievement opened from popup
	 */
	private void getProfilePage(final int popupAchievementsId) {

		loadingLayout.setVisibility(View.VISIBLE);
		LoadingUtils.startLoading(imageAnim);

		// The listener handles only the completed result. Its achievements replace the field and
		// go through the same builder used when the list was already cached.
		ProfileRequest profileRequest = new ProfileRequest(new RequestContext.RequestListener<ProfilePage>() {
			@Override
			public void onCompleted(ProfilePage result) {

				profilePage = result;
				loadingLayout.setVisibility(View.GONE);

				achievements=profilePage.getAchievements();
				allAchievementsFromPopup(achievements,popupAchievementsId);

			}
		});
		profileRequest.execute();
	}

	public static boolean isFromPopup() {
		return fromPopup;
	}

	public static void setFromPopup(boolean fromPopup) {
		AchievementsActivity.fromPopup = fromPopup;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onBackPressed() {

		// Back first dismisses a visible error overlay; only a later press leaves the activity.
		if(errorDialogLayout.getVisibility()== View.VISIBLE){
			errorDialogLayout.setVisibility(View.GONE);
		}else {
			super.onBackPressed();
		}
	}

}
