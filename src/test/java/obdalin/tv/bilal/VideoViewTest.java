/*
 * Drives the player's own controls through their buttons. Fullscreen must make the video area fill
 * its parent and hide the ad, and a second tap must restore cachedHeight and show the ad again.
 * Back while fullscreen must only leave fullscreen. Play/pause must toggle isPlaying and report
 * pause, then start, to a callback set after opening.
 */
package obdalin.tv.bilal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import obdalin.tv.bilal.UniversalVideoView.UniversalVideoView;

public class VideoViewTest extends AppTest {

    static void assertSize(Videoplayer activity, int height, int adVisibility) {
        assertEquals(height, activity.video_layout.getLayoutParams().height);
        assertEquals(adVisibility, activity.adView.getVisibility());
    }

    @Test
    public void fullscreenControlAndBackToggleSize() {
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        View fullscreen = activity.universalMediaController.findViewById(R.id.btn_fullscreen);
        // The player opens windowed, so the first tap enters fullscreen and the second leaves it.
        fullscreen.performClick();
        assertSize(activity, ViewGroup.LayoutParams.MATCH_PARENT, View.GONE);
        fullscreen.performClick();
        assertSize(activity, activity.cachedHeight, View.VISIBLE);
        fullscreen.performClick();
        // Back is pressed while fullscreen. It must only shrink the video, and the null check
        // below confirms that no other screen was started.
        activity.onBackPressed();
        assertSize(activity, activity.cachedHeight, View.VISIBLE);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playPauseControlPausesAndResumesAndTellsCallback() {
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        final List<String> told = new ArrayList<>();
        activity.universalVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            public void onScaleChange(boolean isFullscreen) {
            }

            public void onPause(MediaPlayer mediaPlayer) {
                told.add("pause");
            }

            public void onStart(MediaPlayer mediaPlayer) {
                told.add("start");
            }

            public void onBufferingStart(MediaPlayer mediaPlayer) {
            }

            public void onBufferingEnd(MediaPlayer mediaPlayer) {
            }
        });
        View playPause = activity.universalMediaController.findViewById(R.id.btn_play_pause);
        // The video is playing after open, so the first tap pauses it.
        playPause.performClick();
        assertEquals(false, activity.universalVideoView.isPlaying());
        playPause.performClick();
        assertEquals(true, activity.universalVideoView.isPlaying());
        // One call per tap, in tap order. The callback's other methods are left empty because only
        // these two are checked.
        assertEquals(List.of("pause", "start"), told);
    }
}
