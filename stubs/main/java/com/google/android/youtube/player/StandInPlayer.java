// Stand-in for the YouTube player itself (a renderer, not rebuilt): it draws nothing, but while it
// plays its current time advances with the clock from the position it was cued or sought to, and it
// calls the state and playback listeners in a player's order (loading, loaded, buffering, started,
// playing, paused, ended). Every video is taken to last DURATION_MILLIS.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

class StandInPlayer implements YouTubePlayer {

    static final int DURATION_MILLIS = 30 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEventListener playbackListener;
    private PlayerStateChangeListener stateListener;
    private String videoId;
    private int positionMillis;
    private long playingSince = -1;
    private boolean started;
    private boolean released;
    private int fullscreenFlags;

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && getCurrentTimeMillis() >= DURATION_MILLIS) {
                positionMillis = DURATION_MILLIS;
                playingSince = -1;
                if (stateListener != null)
                    stateListener.onVideoEnded();
                if (playbackListener != null)
                    playbackListener.onStopped();
            } else if (isPlaying()) {
                handler.postDelayed(this, DURATION_MILLIS - getCurrentTimeMillis());
            }
        }
    };

    @Override
    public void cueVideo(final String videoId, int timeMillis) {
        this.videoId = videoId;
        positionMillis = Math.max(0, timeMillis);
        playingSince = -1;
        started = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released)
                    return;
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            }
        });
    }

    @Override
    public void play() {
        // After release this returns quietly, where the YouTube player throws
        // IllegalStateException.
        if (released || videoId == null || isPlaying())
            return;
        playingSince = SystemClock.uptimeMillis();
        if (playbackListener != null)
            playbackListener.onBuffering(true);
        if (!started) {
            started = true;
            if (stateListener != null)
                stateListener.onVideoStarted();
        }
        if (playbackListener != null)
            playbackListener.onPlaying();
        handler.postDelayed(endCheck, DURATION_MILLIS - positionMillis);
    }

    @Override
    public void pause() {
        if (!isPlaying())
            return;
        positionMillis = getCurrentTimeMillis();
        playingSince = -1;
        handler.removeCallbacks(endCheck);
        if (playbackListener != null)
            playbackListener.onPaused();
    }

    @Override
    public boolean isPlaying() {
        return playingSince >= 0;
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!isPlaying())
            return positionMillis;
        return (int) Math.min(DURATION_MILLIS, positionMillis + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public void seekToMillis(int millis) {
        positionMillis = Math.max(0, Math.min(DURATION_MILLIS, millis));
        if (isPlaying())
            playingSince = SystemClock.uptimeMillis();
        if (playbackListener != null)
            playbackListener.onSeekTo(positionMillis);
    }

    @Override
    public void seekRelativeMillis(int millis) {
        seekToMillis(getCurrentTimeMillis() + millis);
    }

    @Override
    public void release() {
        pause();
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fullscreen requests are ignored and no OnFullscreenListener is kept. The YouTube player
     * switches its mode and reports the change to that listener.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public int getFullscreenControlFlags() {
        return fullscreenFlags;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenFlags = flags;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
    }

    /**
     * The style is ignored, while the YouTube player changes its controls to match it.
     */
    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }
}
