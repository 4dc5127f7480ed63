/*
 * Plays one quiz's slice of a lesson's YouTube video, from the quiz's start second to its end
 * second, with its own play button, seek bar and time label, then opens the quiz question screen.
 * onCreate resolves the course, module, lesson and quiz from the host intent's extras and the
 * shared course. onResume releases any old player and runs initVideoPage, which binds views, fills
 * the labels and initializes the embedded player fragment; its success callback runs initVideo to
 * cue the video and register the listeners. A 100 ms Timer, started on the first buffering event,
 * drives the seek bar and time label, mutes the music stream while playback sits more than 200 ms
 * before the start, and hands off to the quiz when the end time is reached. The player, key views
 * and flags are static, so the host can call onBackPressed, onPlayClick and pausePlayer without an
 * instance, and every instance shares them.
 */
package com.zenradex.digitalmarketing.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.ForumActivity;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.activities.QuizVideoPageActivity;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the player's fullscreen callback, the click handler for the buttons wired in
 * setListeners, and a seek bar listener of its own; the seek bar on screen is wired to the
 * seekBarChangeListener field instead, in initVideo.
 */
public class YoutubeVideoFragment extends Fragment implements
        YouTubePlayer.OnFullscreenListener, OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Key under which newInstance stores the page position in the fragment arguments.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Host activity, written by newInstance, onAttach, initVideo and Config.change; static so the
     * static helpers can reach it.
     */
    protected static FragmentActivity mActivity;
    private static ImageButton playButton;
    private static LinearLayout playLayout;

    /**
     * Player handed over by the initialization callback; null before that and after onResume,
     * onDestroy or the end-of-segment hand-off release it, and a timer tick that finds it null
     * reruns the page setup.
     */
    private static YouTubePlayer player = null;
    /**
     * Segment end in seconds, parsed from the quiz video data; compared with the player's
     * millisecond position after multiplying by 1000.
     */
    protected static double endTime;
    protected static RelativeLayout contentLayout;
    private static RelativeLayout videoContentLayout;
    protected static RelativeLayout.LayoutParams videoContentParams;
    protected static RelativeLayout overPlayLayout;
    private static RelativeLayout loadingLayout;
    private static RelativeLayout errorLayout;
    private static View rootView;

    /**
     * YouTube API key read from resources in onCreate and passed to the player fragment's
     * initialize.
     */
    protected static String DEVELOPER_KEY;
    /**
     * Video id to cue; initVideoPage overwrites the initial value with the current lesson's video
     * before the player is set up.
     */
    protected static String VIDEO = "7hdL65J8m9A";
    /**
     * Segment start in seconds; the seek bar and time label count from here, so progress 0 is this
     * point of the video.
     */
    private double startTime;

    /**
     * Last state reported by onFullscreen or written through setFullscreen.
     */
    private static boolean fullscreen;
    /**
     * True while the video is maximized; onMaximizeClick sets it, onBackPressed clears it, and
     * doInMaximize and onConfigurationChanged choose their layout from it.
     */
    protected static boolean maximizeIsClicked;
    private RelativeLayout contentParentLayout;

    protected RelativeLayout youtubeFragmentParent;
    protected ScrollView contentParentScroll;
    private TextView textViewCurrentQuiz;
    private TextView videoTimeTextView;
    protected int displayWidth;

    protected ImageView imageAnim;
    /**
     * isFirstBuf makes onBuffering schedule the timer only once per initVideoPage; set makes
     * onPlaying switch style and mute only once; setInTimer makes the timer switch to the
     * chromeless style only once.
     */
    protected boolean isFirstBuf = false;
    protected boolean set = false;
    protected boolean setInTimer = false;

    /**
     * Host intent extras captured in onAttach; onCreate reads moduleId and lessonId from them
     * without a null check, so the host must be a FragmentActivity started with extras.
     */
    protected Bundle extras;
    protected Lesson currentLesson;
    protected Quiz currentQuiz;
    /**
     * Positions used to look up the module, lesson and quiz; the quiz page intent carries all
     * three, while the forum intent sends the lesson's id in place of lessonIndex.
     */
    protected int moduleIndex;
    protected int quizIndex;
    protected int lessonIndex;
    /**
     * Rebuilds the content views; static so the static doInMaximize can use it.
     */
    private static Config config;
    protected Course currentCourse;
    protected Module currentModule;
    /**
     * initVideoPage resets it to false; while it is true, the timer samples current_volume after
     * the mute logic instead of before it.
     */
    protected boolean isReply;

    protected YouTubePlayerSupportFragment youTubePlayerFragment = null;
    private SeekBar seekBar;

    /**
     * The task and its Timer are created in initVideo and scheduled on the first buffering event;
     * a cancelled Timer cannot be scheduled again, so each initVideo makes a new one.
     */
    private TimerTask timerTask;

    private Timer timer = null;
    /**
     * Music stream volume saved while not muted; restored by the timer when it unmutes, on player
     * errors and in onPause.
     */
    protected int current_volume;

    private AudioManager mAudioManager;
    private YouTubePlayerView youTubeView = null;
    /**
     * True after setAudio(0), false after any non-zero volume; the timer uses it to avoid muting
     * or restoring twice.
     */
    private boolean isMuted = false;
    /**
     * Timer period in milliseconds, set to 100 in initVideo, which matches the seek bar's
     * tenth-of-a-second steps.
     */
    private int timerTime;
    /**
     * Segment length as mm:ss, shown as the total in the time label.
     */
    private String duration;
    /**
     * Set once an ad starts; while true, onPlaying skips its first-play setup.
     */
    private boolean fromAd = false;

    /**
     * Listener installed on the on-screen seek bar. Progress is in tenths of a second from
     * startTime, so a drag maps to startTime*1000 + progress*100 ms; with startTime 30 and
     * progress 25 the player seeks to 32500 ms.
     */
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // aBoolean and anInt record that the user dragged and the last dragged progress; dur keeps
        // the last formatted position.
        boolean aBoolean = false;
        int anInt;
        String dur;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; the timer's own setProgress calls arrive with fromUser false,
            // so they don't feed back into the player.
            if (fromUser) {
                try {
                    aBoolean = true;
                    anInt = progress;
                    player.seekToMillis((int) (startTime * 1000 + (progress * 100)));
                    // The timer refreshes the label only while playing, so a drag on a paused
                    // player updates it here.
                    if (!player.isPlaying()) {
                        // Seconds past the start, turned into mm:ss by setting them as the minute
                        // and second of a Calendar; 75 gives minute 1, second 15, shown as 01:15.
                        int time = (player.getCurrentTimeMillis() / 1000) - (int) startTime;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, time / 60);
                        calendar.set(Calendar.SECOND, time - (time / 60) * 60);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
                        dur = dateFormat.format(calendar.getTime());
                        // Calendar is lenient by default, so a small negative offset rolls into
                        // the previous hour: -2 s becomes minute 59, second 58. This check catches
                        // offsets of -1 to -3 s and shows only the total time.
                        if (calendar.get(Calendar.MINUTE) == 59 && calendar.get(Calendar.SECOND) > 56) {
                            String videoTime = getResources().getString(R.string.video_page_time);
                            videoTime = String.format(videoTime, duration);
                            videoTimeTextView.setText(videoTime);
                        } else {
                            String videoTime = getResources().getString(R.string.video_page_time_playing);
                            String currentTime = dateFormat.format(calendar.getTime());
                            videoTime = String.format(videoTime, currentTime, duration);
                            videoTimeTextView.setText(videoTime);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, such as a null player, shows the error panel.
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Resumes playback when a drag ends on a paused player, so a drag leaves a non-null
            // player playing.
            if (player != null) {
                if (!player.isPlaying()) {
                    YoutubeVideoFragment.play();
                }
            }
        }
    };

    /**
     * Factory used by the host; it also stores the activity in the static field before the
     * fragment is attached.
     */
    public static YoutubeVideoFragment newInstance(Activity activity, int position) {
        mActivity = (FragmentActivity) activity;
        YoutubeVideoFragment videoFragment = new YoutubeVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(YoutubeVideoFragment.ARG_POSITION, position);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Extras are captured only from a FragmentActivity host, and onCreate reads them
        // unconditionally.
        if (activity instanceof FragmentActivity) {
            mActivity = (FragmentActivity) activity;
            extras = mActivity.getIntent().getExtras();
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DEVELOPER_KEY = getResources().getString(R.string.YT_developer_key);
        // Resolves the chain course, module, lesson, quiz; moduleId and lessonId come from the
        // host intent (0 when absent, as Bundle.getInt returns), and the quiz index comes from the
        // host activity's static getter.
        moduleIndex = extras.getInt("moduleId");
        lessonIndex = extras.getInt("lessonId");
        quizIndex = QuizVideoPageActivity.getQuizIndex();
        currentCourse = AppManager.getInstance().getCourse();
        currentModule = currentCourse.getModule(moduleIndex);
        currentLesson = currentModule.getLesson(lessonIndex);
        currentQuiz = currentLesson.getQuiz(quizIndex);
        config = new Config();
    }

    @Override
    public void onResume() {
        // Any player left from before is released so initVideoPage starts a fresh initialization;
        // its player == null check depends on this.
        if (player != null) {
            player.release();
            player = null;
        }
        // Setup errors, such as start or end times that are not numbers, are only printed here.
        try {
            initVideoPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must contain youtube_fragment, where the child player fragment goes, plus
        // every id that initialize and initContent look up.
        rootView = inflater
                .inflate(R.layout.video_activity, container, false);

        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();

        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction();
        // Added through the child fragment manager so the player fragment's lifecycle follows this
        // fragment's.
        transaction.add(R.id.youtube_fragment, youTubePlayerFragment).commit();

        return rootView;
    }

    /**
     * Binds views, resets the playback flags, fills the header and time label, sizes the seek bar,
     * then asks the player fragment to initialize; initVideo runs later, from the success
     * callback. Called from onResume, the retry button, the overlay, the timer and the player
     * callbacks.
     */
    private void initVideoPage() throws Exception {
        initialize();

        AppManager.setInfoBarMenuListener(mActivity);
        AppManager.initMenu(mActivity);

        // Volume saved before any muting so it can be restored later.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setInTimer = false;
        set = false;
        // isFirstBuf true lets the next buffering event start the timer.
        isFirstBuf = true;
        isReply = false;

        String lessonName = currentLesson.getName();

        textViewCurrentQuiz.setTypeface(Font.DEFAULT.getTypeFace());
        // Header reads position/total - lesson name; quiz index 0 of 5 gives "1/5 - " followed by
        // the name.
        String totalResult = new StringBuilder().append(quizIndex + 1)
                .append("/").append(currentLesson.getAllQuizzes().size())
                .append(" - ").append(lessonName).toString();
        textViewCurrentQuiz.setText(totalResult);

        // Start and end are strings in seconds; a value that is not a number throws
        // NumberFormatException out of this method.
        startTime = Double.parseDouble(currentQuiz.getVideo().getStart());
        endTime = Double.parseDouble(currentQuiz.getVideo().getEnd());
        VIDEO = currentLesson.getVideo();
        // Segment length in whole seconds, truncated: start 30.0 and end 105.5 give 75, shown as
        // 01:15, with a seek bar max of 750 tenths.
        int time = (int) (endTime - startTime);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, time / 60);
        calendar.set(Calendar.SECOND, time - (time / 60) * 60);
        videoTimeTextView.setTypeface(Font.DEFAULT.getTypeFace());
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        duration = dateFormat.format(calendar.getTime());
        String videoTime = getResources().getString(R.string.video_page_time);
        videoTime = String.format(videoTime, duration);
        videoTimeTextView.setText(videoTime);
        seekBar.setMax(time * 10);

        // The player stays hidden and the loading panel shows until the player reports loading or
        // loaded.
        youTubePlayerFragment.setUserVisibleHint(false);
        loadingLayout.setVisibility(View.VISIBLE);

        if (player == null) {
            youTubePlayerFragment.initialize(DEVELOPER_KEY,
                    new OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(Provider provider,
                                                            YouTubePlayer youTubePlayer, boolean wasRestored) {
                            // A restored player is left as it is; only a fresh one is set up
                            // through initVideo, and a null one triggers another full page setup.
                            if (!wasRestored) {
                                try {
                                    if (youTubePlayer != null) {
                                        initVideo(youTubePlayer);
                                    } else {
                                        try {
                                            initVideoPage();
                                        } catch (Exception e) {
                                            errorLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // If initVideo throws, both the loading panel and the play
                                    // overlay are hidden.
                                    loadingLayout.setVisibility(View.GONE);
                                    overPlayLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onInitializationFailure(
                                Provider provider, YouTubeInitializationResult result) {
                            // Initialization failure swaps the spinner for the error panel, whose
                            // retry button reruns initVideoPage.
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Static hook for the host's back handling: a visible error panel is hidden first; otherwise a
     * maximized video is restored. It finishes nothing and returns nothing.
     */
    public static void onBackPressed() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
        } else if (maximizeIsClicked) {
            maximizeIsClicked = false;
            // Devices whose landscape_mode resource is false go back to portrait; others get the
            // orientation unlocked.
            if (!mActivity.getResources().getBoolean(R.bool.landscape_mode))
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // Needs a non-null player; fullscreen is turned off before doInMaximize rebuilds the
            // content with maximizeIsClicked already false.
            player.setFullscreen(false);
            doInMaximize();
        }
    }

    /**
     * Looks up the views that Config.change does not rebuild, then the content views, sizes the
     * video and wires listeners; rootView must already be inflated, so this runs after
     * onCreateView.
     */
    private void initialize() {
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        seekBar = (SeekBar) rootView.findViewById(R.id.seek_bar);
        overPlayLayout = (RelativeLayout) rootView.findViewById(R.id.layoutOverVideo);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.videoLoadingLayout);
        errorLayout = (RelativeLayout) rootView
                .findViewById(R.id.video_error_dialog_layout);
        imageAnim = (ImageView) rootView.findViewById(R.id.loading_popup_image_view);
        initContent();
        setVideoHeight();
        setListeners();
    }

    /**
     * Points the content fields at the views now in rootView; Config.change calls it again after
     * swapping in a fresh content layout. Lookup failures are swallowed, leaving the fields as
     * they were.
     */
    private void initContent() {
        try {
            contentParentScroll = (ScrollView) rootView.findViewById(R.id.content_parent_scroll);
            youtubeFragmentParent = (RelativeLayout) rootView.findViewById(R.id.youtube_fragment_parent);
            contentParentLayout = (RelativeLayout) rootView.findViewById(R.id.content_parent_layout);
            playLayout = (LinearLayout) rootView.findViewById(R.id.play_layout);
            playButton = (ImageButton) rootView.findViewById(R.id.play_button);
            videoContentLayout = (RelativeLayout) rootView.findViewById(R.id.video_part_layout);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.video_content_layout);
            textViewCurrentQuiz = (TextView) rootView.findViewById(R.id.currentQuizNumber);
            videoTimeTextView = (TextView) rootView.findViewById(R.id.videoTimeText);
            playLayout = (LinearLayout) rootView.findViewById(R.id.play_layout);
        } catch (Exception e) {

        }
    }

    /**
     * Sizes the video box to 16:9 of the display's shorter side, using all of it in portrait and
     * four fifths in landscape: a shorter side of 1080 gives 1080x607 in portrait and 864x486 in
     * landscape.
     */
    private void setVideoHeight() {
        int height;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            displayWidth = getDisplayWidth();
            height = getVideoHeight(displayWidth);
        } else {
            displayWidth = getDisplayWidth() * 4 / 5;
            height = getVideoHeight(displayWidth);
        }

        videoContentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);

        videoContentLayout.setLayoutParams(videoContentParams);
        // setListeners runs after this in both initialize and Config.change, and it replaces this
        // overlay listener with its own.
        overPlayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.setVisibility(View.GONE);
                if (player != null) {
                    v.setVisibility(View.GONE);

                    YoutubeVideoFragment.play();

                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        youtubeFragmentParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, " It's Video Click )))))", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes the buttons through this fragment's onClick; when the timer hits an error,
     * showPopupDialog replaces the try-again and cancel handlers with its own.
     */
    private void setListeners() {
        playButton.setOnClickListener(this);
        playLayout.setOnClickListener(this);

        rootView.findViewById(R.id.skip_layout).setOnClickListener(this);
        rootView.findViewById(R.id.skip_button).setOnClickListener(this);

        rootView.findViewById(R.id.maximize_layout).setOnClickListener(this);
        rootView.findViewById(R.id.maximize_button).setOnClickListener(this);
        rootView.findViewById(R.id.button_try_again).setOnClickListener(this);
        rootView.findViewById(R.id.button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.forum_btn_layout).setOnClickListener(this);
        rootView.findViewById(R.id.forum_button).setOnClickListener(this);
        // Tapping the play overlay hides it and starts playback or, with no player yet, reruns the
        // page setup; failures show the error panel.
        overPlayLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    loadingLayout.setVisibility(View.GONE);
                    if (player != null) {
                        v.setVisibility(View.GONE);
                        player.play();
                        playLayout.setBackgroundResource(R.drawable.oval_blue_selector);
                        playButton.setBackgroundResource(R.drawable.video_pause_button);
                    } else {
                        initVideoPage();
                    }
                } catch (Exception e) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each button and the layout around it share one action.
        switch (view.getId()) {
            case R.id.forum_button:
            case R.id.forum_btn_layout:
                onForumClick();
                break;
            case R.id.youtube_fragment:
                onPlayClick();
                break;
            case R.id.button_cancel:
                onCancelClick();
                break;
            case R.id.button_try_again:
                onTryAgainClick();
                break;
            case R.id.play_layout:
            case R.id.play_button:
                onPlayClick();
                break;
            case R.id.skip_layout:
            case R.id.skip_button:
                onSkipClick();
                break;
            case R.id.maximize_layout:
            case R.id.maximize_button:
                // Non-landscape devices request landscape first; onMaximizeClick then requests
                // sensor landscape when a player exists.
                try {
                    if (!mActivity.getResources().getBoolean(R.bool.landscape_mode))
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onMaximizeClick();
                break;
        }
    }

    /**
     * Sets the device's music stream volume, not just the player's, and records whether it is now
     * muted; only a volume of 0 counts as muted.
     */
    private void setAudio(int volume) {
        isMuted = volume == 0;
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Takes over the initialized player: wires the seek bar, sets the fullscreen flags and style,
     * cues the video at the segment start, and builds the timer task and the player listeners. The
     * timer is scheduled later, by onBuffering.
     */
    private void initVideo(YouTubePlayer youTubePlayer) {

        ValueAnimator.ofInt(0, seekBar.getMax());

        mActivity = getActivity();

        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        player = youTubePlayer;
        // In landscape_mode the player may control orientation and use a custom fullscreen layout;
        // elsewhere every flag is cleared and fullscreen is handled by doInMaximize's own layout
        // swap.
        int flag = player.getFullscreenControlFlags();
        if (getResources().getBoolean(R.bool.landscape_mode))
            flag = flag | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                    | YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        else
            flag = 0;
        player.setFullscreenControlFlags(flag);
        player.setOnFullscreenListener(this);

        timerTime = 100;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        // Cueing loads the video at the start second without playing; MINIMAL controls show until
        // the first play switches to CHROMELESS.
        player.cueVideo(VIDEO, (int) (startTime * 1000));
        // One-element arrays act as counters the anonymous task can change, since captured locals
        // must be final.
        final int[] lastTime = new int[1];
        final int[] lastTimeCount = new int[1];
        final int[] seekBarLastDuration = new int[1];
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // A null player means it was released; the task reruns the setup and then stops
                // its own timer.
                if (player == null) {
                    try {
                        initVideoPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    timer.cancel();
                } else {
                    try {
                        if (player.isPlaying()) {
                            // Reaching endTime ends the segment: pause, release the player on the
                            // UI thread, flag the host for fragment removal, then open the quiz
                            // question page for the same quiz, lesson and module and finish the
                            // host.
                            if (player.getCurrentTimeMillis() >= endTime * 1000) {
                                player.pause();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        playLayout.setBackgroundResource(R.drawable.oval_blue_selector);
                                        playButton.setBackgroundResource(R.drawable.video_play_button);
                                        player.release();
                                        player = null;
                                    }
                                });
                                ((QuizVideoPageActivity) mActivity).shouldRemoveFragment = true;
                                Intent quizActivity = new Intent(mActivity, QuizQuestionPageActivity.class);
                                quizActivity.putExtra("quizId", quizIndex);
                                quizActivity.putExtra("lessonId", lessonIndex);
                                quizActivity.putExtra("moduleId", moduleIndex);
                                // The timer is cancelled before the activity switch so no further
                                // tick runs against the released player.
                                timer.cancel();
                                mActivity.finish();
                                startActivity(quizActivity);
                            } else {
                                // The volume is sampled only while not muted, so a muted zero
                                // never overwrites the value to restore.
                                if (!isMuted && !isReply) {
                                    current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                // More than 200 ms before the start (start 30000 ms, position
                                // 29700 gives 300) the stream is muted; closer than that, a muted
                                // stream is restored unless the position equals the start exactly.
                                if ((int) (startTime * 1000) - player.getCurrentTimeMillis() > 200) {
                                    if (!isMuted) {
                                        setAudio(0);
                                    }
                                } else {
                                    if (isMuted) {
                                        if ((int) (startTime * 1000) != player.getCurrentTimeMillis()) {
                                            // Restoring needs some non-zero volume, preferring the
                                            // stream's current volume when the user raised it
                                            // while muted.
                                            if (current_volume > 0 || mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                                                if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                                                    current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                                }
                                                setAudio(current_volume);
                                            }
                                        }
                                    }
                                }
                                if (isReply && !isMuted) {
                                    current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                // View and style updates run on the UI thread because the task
                                // runs on the Timer's thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!setInTimer) {
                                                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                                                setInTimer = true;
                                            }
                                            // currTime is whole seconds past the start, for the
                                            // label; currTimeMillis is tenths of a second past the
                                            // start, for the seek bar.
                                            int currTime = ((player.getCurrentTimeMillis() / 1000) - (int) startTime);
                                            int currTimeMillis = (int) (((player.getCurrentTimeMillis() / 100) - startTime * 10));
                                            if (!isMuted) {
                                                // When the player reports the same tenth on
                                                // consecutive ticks, a tick count is added so the
                                                // bar keeps moving: 40, 40, 40 shows 40, 41, 42, and
                                                // a new value resets the count. Skipped while muted,
                                                // so the bar holds still before the start.
                                                if (currTimeMillis != lastTime[0]) {
                                                    lastTime[0] = currTimeMillis;
                                                    lastTimeCount[0] = 0;
                                                } else {
                                                    lastTimeCount[0] += 1;
                                                    seekBarLastDuration[0] = currTimeMillis + lastTimeCount[0];
                                                    currTimeMillis = seekBarLastDuration[0];
                                                }
                                            }
                                            Calendar calendar = Calendar.getInstance();
                                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                                            // Negative offsets, before the start, are clamped to
                                            // 00:00 instead of relying on Calendar rollover.
                                            if (currTime - (currTime / 60) * 60 < 0 || currTime / 60 < 0) {
                                                calendar.set(Calendar.MINUTE, 0);
                                                calendar.set(Calendar.SECOND, 0);
                                            } else {
                                                calendar.set(Calendar.SECOND, currTime - (currTime / 60) * 60);
                                                calendar.set(Calendar.MINUTE, currTime / 60);
                                            }
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
                                            // Minute 59 with a second above 56 shows only the
                                            // total, the same rule the drag listener uses.
                                            if (calendar.get(Calendar.MINUTE) == 59 && calendar.get(Calendar.SECOND) > 56) {
                                                String videoTime = getResources().getString(R.string.video_page_time);
                                                videoTime = String.format(videoTime, duration);
                                                videoTimeTextView.setText(videoTime);
                                            } else {
                                                String videoTime = getResources().getString(R.string.video_page_time_playing);
                                                String currentTime = dateFormat.format(calendar.getTime());
                                                videoTime = String.format(videoTime, currentTime, duration);
                                                videoTimeTextView.setText(videoTime);
                                            }
                                            seekBar.setProgress(currTimeMillis);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {
                        // A failure inside the tick stops the timer and shows the error panel with
                        // its default retry and cancel actions.
                        e.printStackTrace();
                        timer.cancel();
                        showErrorDialog();
                    }
                }
            }
        };

        player.setPlaybackEventListener(new PlaybackEventListener() {
            @Override
            public void onPlaying() {
                // On the first real play, not during an ad, switch to chromeless, mute and enable
                // the seek bar; the timer unmutes once playback nears the start.
                if (!fromAd && !set) {
                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                    setAudio(0);
                    set = true;
                    seekBar.setEnabled(true);
                }
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onStopped() {
            }

            @Override
            public void onBuffering(boolean isBuffering) {
                try {
                    // Only the first buffering event after initVideoPage schedules the task, with
                    // delay 0 and period timerTime.
                    if (isFirstBuf) {
                        isFirstBuf = false;
                        if (timer != null) {
                            timer.schedule(timerTask, 0, timerTime);
                        }
                    }
                } catch (Exception e) {
                    // Scheduling a task twice, or on a cancelled Timer, throws
                    // IllegalStateException, which lands here.
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSeekTo(int newPositionMillis) {

            }
        });

        player.setPlayerStateChangeListener(new PlayerStateChangeListener() {
            @Override
            public void onAdStarted() {
                // Marks that an ad played so onPlaying skips the first-play setup.
                fromAd = true;
            }

            @Override
            public void onError(ErrorReason errorReason) {
                // Errors restore the saved volume and reveal the player; only INTERNAL_ERROR
                // brings up the error panel.
                setAudio(current_volume);
                youTubePlayerFragment.setUserVisibleHint(true);
                if (errorReason == ErrorReason.INTERNAL_ERROR) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoaded(String videoId) {
                // On load the play overlay is shown and the spinner hidden; if the player has
                // meanwhile been cleared, the page is set up again.
                if (player != null) {
                    overPlayLayout.setVisibility(View.VISIBLE);
                    youTubePlayerFragment.setUserVisibleHint(true);
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    try {
                        initVideoPage();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onLoading() {
                // Loading hides the spinner and reveals the player fragment.
                loadingLayout.setVisibility(View.GONE);
                youTubePlayerFragment.setUserVisibleHint(true);
            }

            @Override
            public void onVideoEnded() {

            }

            @Override
            public void onVideoStarted() {
            }
        });

    }


    /**
     * Returns the shorter side of the default display in pixels, using getSize on API 13 and later
     * and the older getters below that.
     */
    private int getDisplayWidth() {
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int width = 0;
        int height = 0;
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        return width >= height ? height : width;
    }

    /**
     * 16:9 height for the given width, rounded down by integer division: 1080 gives 607.
     */
    private int getVideoHeight(int displayWidth) {
        return (displayWidth * 9) / 16;
    }

    /**
     * Applies the maximize state: a visible error panel is only hidden; otherwise the content is
     * rebuilt through Config and either hidden with the video filling its parent, or shown again,
     * and the host's rotation handler is told which mode applies.
     */
    private static void doInMaximize() {
        if (errorLayout.getVisibility() != View.VISIBLE) {
            if (YoutubeVideoFragment.maximizeIsClicked) {
                ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                config.change();
                QuizVideoPageActivity.doInRotate(true);
                contentLayout.setVisibility(View.GONE);
                videoContentLayout.setLayoutParams(params);

            } else {
                config.change();
                contentLayout.setVisibility(View.VISIBLE);
                QuizVideoPageActivity.doInRotate(false);
            }
        } else {
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Pausing the fragment pauses playback and, if the stream was muted for the gap before the
        // start, gives back the saved volume.
        pausePlayer();
        if (isMuted) {
            setAudio(current_volume);
        }
        super.onPause();
    }

    /**
     * Static so the host can pause without an instance; exceptions, such as from a released
     * player, are swallowed.
     */
    public static void pausePlayer() {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                    playLayout.setBackgroundResource(R.drawable.oval_green_selector);
                    playButton.setBackgroundResource(R.drawable.video_play_button);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When maximized, only the content is shown again and the host's rotation handler is told
        // non-maximized mode; otherwise the content is rebuilt for the new configuration.
        if (maximizeIsClicked) {
            QuizVideoPageActivity.doInRotate(false);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            config.change();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer before releasing the player so no tick touches it afterwards; failures
        // are ignored so super.onDestroy still runs.
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (player != null) {
                player.release();
            }
            player = null;
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
    }

    /**
     * With the overlay hidden it toggles play and pause, playing only while the position is before
     * endTime; with the overlay shown it starts any player, hides the overlay and shows the
     * spinner.
     */
    public static void onPlayClick() {
        if (overPlayLayout.getVisibility() != View.VISIBLE) {
            if (player != null) {
                if (player.isPlaying()) {
                    pause();
                } else {
                    if (player.getCurrentTimeMillis() < endTime * 1000) {
                        play();
                    }
                }
            }
        } else {
            if (player != null)
                play();
            overPlayLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * play and pause need a non-null player; the blue selector with the pause icon marks playing,
     * the green selector with the play icon marks paused.
     */
    public static void pause() {
        player.pause();
        playLayout.setBackgroundResource(R.drawable.oval_green_selector);
        playButton.setBackgroundResource(R.drawable.video_play_button);
    }

    public static void play() {
        player.play();
        playLayout.setBackgroundResource(R.drawable.oval_blue_selector);
        playButton.setBackgroundResource(R.drawable.video_pause_button);
    }

    /**
     * Skips straight to the quiz question page with the same extras the end-of-segment path uses.
     */
    public void onSkipClick() {
        ((QuizVideoPageActivity) mActivity).shouldRemoveFragment = true;
        Intent quizActivity = new Intent(mActivity, QuizQuestionPageActivity.class);
        quizActivity.putExtra("quizId", quizIndex);
        quizActivity.putExtra("lessonId", lessonIndex);
        quizActivity.putExtra("moduleId", moduleIndex);
        startActivity(quizActivity);
        mActivity.finish();
    }

    /**
     * Does nothing without a player; otherwise enters player fullscreen, records the state, locks
     * to sensor landscape and swaps the layout.
     */
    public void onMaximizeClick() {
        if (player != null) {
            player.setFullscreen(true);
            maximizeIsClicked = true;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            doInMaximize();
        }
    }

    /**
     * Hides the error panel and reruns the whole page setup.
     */
    public void onTryAgainClick() {
        errorLayout.setVisibility(View.GONE);
        try {
            initVideoPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancelClick() {
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Passes the lesson's id rather than lessonIndex as lessonId, plus the lesson name from the
     * host and an activity marker of "video".
     */
    public void onForumClick() {
        Intent intent = new Intent(mActivity, ForumActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("moduleId", moduleIndex);
        intent.putExtra("lessonId", currentLesson.getId());
        intent.putExtra("lessonName", QuizVideoPageActivity.getmLessonName());
        intent.putExtra("quizId", quizIndex);
        intent.putExtra("activity", "video");
        mActivity.startActivity(intent);
    }

    /**
     * The fragment's own seek bar callback moves the player by progress milliseconds relative to
     * its position and writes the progress back to the bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        player.seekRelativeMillis(progress);
        seekBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the error panel with the default actions: retry restarts the host activity, cancel
     * hides the panel.
     */
    private void showErrorDialog() {
        showPopupDialog(null, null);
    }

    /**
     * Runs on the UI thread because the timer thread calls it; null listeners select the defaults,
     * and the panel's own click listener is cleared.
     */
    private void showPopupDialog(final View.OnClickListener yesListener, final View.OnClickListener cancelListener) {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    errorLayout.setOnClickListener(null);
                    CustomButtonFlat yesButton = (CustomButtonFlat) errorLayout.findViewById(R.id.button_try_again);
                    CustomButtonFlat noButton = (CustomButtonFlat) errorLayout.findViewById(R.id.button_cancel);
                    errorLayout.setVisibility(View.VISIBLE);
                    if (yesListener == null) {
                        yesButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                restartActivity();
                            }
                        });
                    } else {
                        yesButton.setOnClickListener(yesListener);
                    }
                    if (cancelListener == null) {
                        noButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                errorLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        noButton.setOnClickListener(cancelListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the host and relaunches it with its original intent, which rebuilds this fragment
     * from scratch.
     */
    private void restartActivity() {
        mActivity.finish();
        try {
            startActivity(mActivity.getIntent());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static YouTubePlayer getPlayer() {
        return player;
    }

    /**
     * Page changes in the host pager toggle playback through onPlayClick.
     */
    public void onPagerStateChange() {
        onPlayClick();
    }

    public static boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean isFullscreen) {
        YoutubeVideoFragment.fullscreen = isFullscreen;
    }

    public void setMaximizeIsClicked(boolean clicked) {
        YoutubeVideoFragment.maximizeIsClicked = clicked;
    }

    public static boolean isMaximizeIsClicked() {
        return maximizeIsClicked;
    }

    /**
     * Rebuilds the content part for a new layout while keeping what the user sees.
     */
    class Config {
        /**
         * Inflates a fresh content layout into contentParentLayout; the header text, time text and
         * play drawables are read while the fields still point at the old views, before
         * initContent moves them to the new views, and are then written onto the new ones.
         */
        public void change() {
            try {
                mActivity = getActivity();
                LayoutInflater inflater = mActivity.getLayoutInflater();
                View view = inflater.inflate(R.layout.video_page_content, null);
                contentParentLayout.removeAllViews();
                contentParentLayout.addView(view);
                CharSequence str = textViewCurrentQuiz.getText();
                CharSequence videoTimeString = videoTimeTextView.getText();
                Drawable playButtonBackground = playLayout.getBackground();
                Drawable currentPlayButtonImage = playButton.getBackground();
                initContent();
                setVideoHeight();
                setListeners();
                AppManager.setInfoBarMenuListener(mActivity);
                textViewCurrentQuiz.setText(str);
                videoTimeTextView.setText(videoTimeString);
                seekBar.postInvalidate();
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    playLayout.setBackgroundDrawable(playButtonBackground);
                    playButton.setBackgroundDrawable(currentPlayButtonImage);
                } else {
                    playLayout.setBackground(playButtonBackground);
                    playButton.setBackground(currentPlayButtonImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
