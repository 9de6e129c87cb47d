/*
 * Checks the player without a network. Related videos come from what an earlier online open kept.
 * An album never opened online shows the nodata toast and no adapter. Only a file already in the
 * download folder is played; otherwise the view stays stopped with no URI and the Nointernet toast
 * is shown.
 */
package obdalin.tv.bilal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class OfflineTest extends AppTest {

    @Test
    public void listsRelatedVideosKeptWhenOnline() {
        // This first open, while online, is what keeps the list for video 1.
        open("1", "1", "morning recitation.mp4");
        goOffline();
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        assertEquals(2, activity.list_comment.getAdapter().getItemCount());
        assertEquals("Friday Sermon", activity.video_data.get(1).getName());
        assertEquals("friday sermon.mp4", activity.video_data.get(1).getVideo());

        // Video 4 was never opened online, so nothing is kept for it.
        activity = open("4", "2", "kids.mp4");
        assertEquals(string(R.string.nodata), toast());
        assertNull(activity.list_comment.getAdapter());
    }

    @Test
    public void playsOnlyDownloadedCopy() throws Exception {
        downloaded("evening.mp4");
        goOffline();
        assertEquals(Videoplayer.SAVED_VIDEO_PATH + "evening.mp4", shadowOf(open("2", "1", "evening.mp4").universalVideoView).getVideoURIString());

        ShadowVideoView video = shadowOf(open("1", "1", "morning recitation.mp4").universalVideoView);
        assertTrue(ShadowToast.showedToast(string(R.string.Nointernet)));
        assertNull(video.getVideoURIString());
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
