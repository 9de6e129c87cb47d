/*
 * start, pause and setFullscreen each change state first, then refresh the controller's labels,
 * then tell the callback, so a callback already sees updated buttons. The MediaPlayer handed to
 * callbacks is whichever one the info or prepared listener last recorded, so it is null until one
 * of them fires. The callback and the controller are both optional, and each is checked before
 * use.
 */
package obdalin.tv.bilal.UniversalVideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The platform's VideoView with a fullscreen state. It tells its VideoViewCallback when that state
 * changes, when it starts or pauses and when the player buffers, and keeps its
 * UniversalMediaController's buttons in step.
 */
public class UniversalVideoView extends VideoView {
    private VideoViewCallback videoViewCallback;
    private UniversalMediaController mediaController;
    private MediaPlayer mediaPlayer;
    private boolean isFullscreen = false;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Records the player on every info event, not just buffering ones.
                mediaPlayer = mp;
                if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    videoViewCallback.onBufferingStart(mp);
                } else if (videoViewCallback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    videoViewCallback.onBufferingEnd(mp);
                }
                // Returning false reports the info as not handled.
                return false;
            }
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.videoViewCallback = callback;
    }

    public void setMediaController(UniversalMediaController controller) {
        this.mediaController = controller;
        // Links both ways, so the controller's taps reach this view and its labels are set right
        // away.
        controller.setMediaPlayer(this);
    }

    /**
     * Keeps the prepared player, which the callback methods are given.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        // Wraps the caller's listener so that mediaPlayer is set before the caller runs. The
        // listener must not be null, because it is called without a check.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                listener.onPrepared(mp);
            }
        });
    }

    @Override
    public void start() {
        super.start();
        if (mediaController != null) {
            mediaController.updateButtons();
        }
        if (videoViewCallback != null) {
            videoViewCallback.onStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mediaController != null) {
            mediaController.updateButtons();
        }
        if (videoViewCallback != null) {
            videoViewCallback.onPause(mediaPlayer);
        }
    }

    public boolean isFullscreen() {
        return isFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        // There is no check that the value changed, so setting the same value still refreshes and
        // notifies. Only the flag changes here; any resizing is left to the callback's
        // onScaleChange.
        this.isFullscreen = fullscreen;
        if (mediaController != null) {
            mediaController.updateButtons();
        }
        if (videoViewCallback != null) {
            videoViewCallback.onScaleChange(fullscreen);
        }
    }

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }
}
