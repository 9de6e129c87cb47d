/*
 * Checks the player screen against the server: which URL it plays, the related list and its taps,
 * an empty list when the request fails, and what the share button sends. A file in the download
 * folder is played from there, but the shared link is still the remote FILE_PATH URL with the name
 * encoded. Offline, sharing starts nothing and shows the Nointernet toast.
 */
package obdalin.tv.bilal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class VideoplayerTest extends AppTest {

    static String playing(Videoplayer activity) {
        return shadowOf(activity.universalVideoView).getVideoURIString();
    }

    @Test
    public void playsRemoteFileOrDownloadedCopy() throws Exception {
        // With no downloaded copy the remote URL plays: FILE_PATH plus morning%20recitation.mp4.
        assertEquals(string(R.string.FILE_PATH) + "morning%20recitation.mp4", playing(open("1", "1", "morning recitation.mp4")));
        downloaded("morning recitation.mp4");
        // The local copy plays by its plain path, with the space unencoded.
        assertEquals(Videoplayer.SAVED_VIDEO_PATH + "morning recitation.mp4", playing(open("1", "1", "morning recitation.mp4")));
    }

    @Test
    public void listsAlbumsOtherVideosAndOpensTappedOne() {
        List<Runnable> background = new ArrayList<>();
        // Collecting tasks instead of running them lets the test run the background part and the
        // main-thread part one at a time.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        // The fetch's background part alone leaves the shown list as it is; the main thread fills it.
        background.get(0).run();
        assertEquals(0, activity.list_comment.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        // Video 1 gets two rows, and row 1 is video 3 of the same album.
        assertEquals(2, activity.list_comment.getAdapter().getItemCount());
        mainVideoAdapter.MyViewHolder row = (mainVideoAdapter.MyViewHolder) activity.list_comment.findViewHolderForAdapterPosition(1);
        assertEquals("friday sermon.mp4", row.txt_title.getText().toString());
        assertEquals("Friday Sermon", row.txt_category.getText().toString());
        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Videoplayer.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("video_id"));
        assertEquals("1", next.getStringExtra("album_id"));
        assertEquals("friday sermon.mp4", next.getStringExtra("playvideoname"));
    }

    @Test
    public void failedRequestLeavesListEmpty() {
        // Stopping the server before open makes the fetch fail. The list must then be empty but
        // present, unlike the offline case where no adapter is set.
        server.stop(0);
        assertEquals(0, open("1", "1", "morning recitation.mp4").list_comment.getAdapter().getItemCount());
    }

    static String shared(Videoplayer activity) {
        activity.btn_share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, and the text is read from the intent it wraps.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharesRemoteLinkEvenWhilePlayingCopy() throws Exception {
        String link = string(R.string.FILE_PATH) + "morning%20recitation.mp4";
        assertEquals(link, shared(open("1", "1", "morning recitation.mp4")));
        downloaded("morning recitation.mp4");
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        assertEquals(link, shared(activity));
        goOffline();
        activity.btn_share.performClick();
        // Offline, no chooser is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(string(R.string.Nointernet), toast());
    }
}
