/*
 * Inflates two buttons and routes their taps to the attached UniversalVideoView. Play/pause
 * chooses by the view's current playing state, and fullscreen flips the view's flag.
 * setMediaPlayer must run before any tap or updateButtons call, since both use videoView without a
 * null check. UniversalVideoView.setMediaController does this, and the view calls updateButtons
 * again after each start, pause or fullscreen change.
 */
package obdalin.tv.bilal.UniversalVideoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import obdalin.tv.bilal.R;

/**
 * The controls laid over a UniversalVideoView: play/pause and fullscreen. Each button's word names
 * what a tap does next.
 */
public class UniversalMediaController extends FrameLayout {
    private UniversalVideoView videoView;
    private Button btnPlayPause, btnFullscreen;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.uvv_controller, this);
        btnPlayPause = findViewById(R.id.btn_play_pause);
        btnFullscreen = findViewById(R.id.btn_fullscreen);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        btnFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
    }

    void setMediaPlayer(UniversalVideoView videoView) {
        this.videoView = videoView;
        updateButtons();
    }

    void updateButtons() {
        // Labels follow state: while the video plays the button reads pause, and while it is
        // fullscreen the other button reads exit fullscreen.
        btnPlayPause.setText(videoView.isPlaying() ? R.string.pause : R.string.play);
        btnFullscreen.setText(videoView.isFullscreen() ? R.string.exit_fullscreen : R.string.fullscreen);
    }
}
