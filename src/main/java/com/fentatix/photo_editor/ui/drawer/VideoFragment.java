/*
 * Plays one video as a page inside a swiping pager. newInstance packs the metadata and adapter
 * position into arguments, and onCreate reads them back. onCreateView hides the play button until
 * a video is ready. Setup runs from onResume only while this page is the one the user sees.
 * setUserVisibleHint stops playback when the page is left and reruns onResume when it returns
 * while resumed. The play button, the completion callback and the custom view's play/pause
 * listener share videoStopPosition, so playback resumes where it was paused.
 */
package com.fentatix.photo_editor.ui.drawer;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.CustomVideoView;

public class VideoFragment extends Fragment {
    private static final String KEY_VIDEO_METADATA = "com.fentatix.photo_editor.ui.drawer.keyVideoMetadata";
    private static final String KEY_VIDEO_POSITION_IN_ADAPTER = "com.fentatix.photo_editor.ui.drawer.keyPositionInAdapter";

    private MediaController mediaController;
    private CustomVideoView videoView;
    private ImageButton videoPlayBtn;
    private PhotoMetadata photoMetadata;
    /**
     * Millisecond offset saved on pause and sought to on play; reset to 0 when the video finishes.
     */
    private int videoStopPosition = 0;
    /**
     * Position the adapter assigned at creation; the adapter compares it with the current index to
     * tell whether this page has moved.
     */
    private int adapterPosition;

    /**
     * Arguments survive fragment recreation, so the metadata and position are read back in
     * onCreate instead of being held only in fields.
     */
    public static final VideoFragment newInstance(final PhotoMetadata photoMetadata, int positionInAdapter) {
        VideoFragment photoFragment = new VideoFragment();
        Bundle args = new Bundle(1);
        args.putParcelable(KEY_VIDEO_METADATA, photoMetadata);
        args .putInt(KEY_VIDEO_POSITION_IN_ADAPTER, positionInAdapter);
        photoFragment.setArguments(args);

        return photoFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        photoMetadata = getArguments().getParcelable(KEY_VIDEO_METADATA);
        adapterPosition = getArguments().getInt(KEY_VIDEO_POSITION_IN_ADAPTER);
    }

    public Long getMetadataId() {
        return photoMetadata.getId();
    }

    public int getPositionInAdapter() {
        return adapterPosition;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.fragment_video, container, false);

        videoView = fragment.findViewById(R.id.video_view);
        videoPlayBtn = fragment.findViewById(R.id.video_play_btn);
        // Kept disabled and hidden until onPrepared, so a tap cannot start a video that has not
        // loaded.
        videoPlayBtn.setEnabled(false);
        videoPlayBtn.setVisibility(View.GONE);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Off-screen pages held by the pager are resumed too; only the visible page loads its
        // video, so several players are not preparing at once.
        if (!getUserVisibleHint()) {
            return;
        }

        initVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving the page stops playback, including a video still preparing, and drops the
        // controller.
        if (!isVisibleToUser && videoView != null) {
            videoView.stopPlayback();
            mediaController = null;
            videoView.setMediaController(null);
        }

        // Becoming visible after the fragment is already resumed brings no new onResume from the
        // system, so it is called here to reach initVideo.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    private void initVideo() {
        // Skips setup once detached, because the controller created below needs the activity as
        // its context.
        if (getActivity() == null) return;

        videoView.setVideoPath(photoMetadata.getFilePath());

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // A fresh controller is built on each preparation, because leaving the page sets
                // the old one to null.
                mediaController = new MediaController(getActivity());
                mediaController.setAnchorView(videoView);
                videoView.setMediaController(mediaController);
                mediaController.setMediaPlayer(videoView);

                // show first img of video :
                videoView.seekTo(1);
                videoPlayBtn.setEnabled(true);
                videoPlayBtn.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        videoPlayBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                videoView.start();
                videoPlayBtn.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The next play starts again from the beginning.
                videoStopPosition = 0;
                videoPlayBtn.setVisibility(View.VISIBLE);
            }
        });


        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

            @Override
            public void onPlay() {
                // Restores the offset saved by onPause; after completion it is 0, so playback
                // restarts.
                videoView.seekTo(videoStopPosition);
                videoPlayBtn.setVisibility(View.GONE);
                // Null before preparation and after the page has been left.
                if (mediaController != null) {
                    mediaController.hide();
                }
            }

            @Override
            public void onPause() {
                videoPlayBtn.setVisibility(View.VISIBLE);
                videoStopPosition = videoView.getCurrentPosition();
            }
        });
    }

}
