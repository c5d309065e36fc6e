/*
 * Overrides start and pause so that each call first does VideoView's own work and then tells the
 * listener, if one is set. A new listener replaces the old one, and null turns the notices off.
 */
package com.fentatix.photo_editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that tells a listener when playback starts or pauses, whether from the app's play
 * button or from the MediaController.
 */
public class CustomVideoView extends VideoView {

    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    /**
     * onPlay follows every start() call and onPause every pause() call. Nothing checks isPlaying,
     * so a repeated call notifies again.
     */
    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }
}
