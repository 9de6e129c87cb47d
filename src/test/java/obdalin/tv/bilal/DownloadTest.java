/*
 * Checks the player's download paths through Robolectric's DownloadManager shadow. The top button
 * and the per-row buttons must each queue one request for the remote file with its name
 * URL-encoded, to a destination ending in VideoPlayerDownloader and the plain name. The completion
 * receiver must be gone after destroy. The refusals covered are a file already in the folder, a
 * name that climbs out of it, and no network.
 */
package obdalin.tv.bilal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * SDK 28: from 29 on, Robolectric's DownloadManager refuses the non-standard public folder that a
 * device still lets an app targeting 28 use.
 */
@Config(sdk = 28)
public class DownloadTest extends AppTest {

    static ShadowDownloadManager downloadManager() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static void assertQueued(String url, String name) {
        // Exactly one request must be queued, so these checks also catch a duplicate.
        assertEquals(1, downloadManager().getRequestCount());
        DownloadManager.Request request = downloadManager().getRequest(0);
        // The URL is FILE_PATH plus the encoded name: morning recitation.mp4 becomes
        // morning%20recitation.mp4, while the destination keeps the space.
        assertEquals(url, shadowOf(request).getUri().toString());
        Uri destination = shadowOf(request).getDestination();
        assertTrue(destination.getPath().endsWith("/VideoPlayerDownloader/" + name));
    }

    static boolean listensForDownloads() {
        return shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Test
    public void downloadButtonQueuesRemoteFile() {
        ActivityController<Videoplayer> player = player("1", "1", "morning recitation.mp4");
        player.get().btn_download.performClick();
        assertQueued(string(R.string.FILE_PATH) + "morning%20recitation.mp4", "morning recitation.mp4");
        player.destroy();
        // Destroy must unregister the ACTION_DOWNLOAD_COMPLETE receiver; otherwise it would stay
        // registered with the application.
        assertFalse(listensForDownloads());
    }

    @Test
    public void downloadButtonQueuesRemoteFileOnceConnectionReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline when the screen opens and online again before the tap, so the click must check
        // the network itself rather than rely on the state at open.
        goOffline();
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.btn_download.performClick();
        assertQueued(string(R.string.FILE_PATH) + "morning%20recitation.mp4", "morning recitation.mp4");
    }

    @Test
    public void downloadButtonRefusesWhatItCannotQueue() throws Exception {
        downloaded("evening.mp4");
        open("2", "1", "evening.mp4").btn_download.performClick();
        assertEquals(string(R.string.alreadydownload), toast());
        // A name containing ../ would point outside the folder. This click must queue nothing,
        // which the zero count at the end confirms.
        open("1", "1", "../x.mp4").btn_download.performClick();
        Videoplayer activity = open("1", "1", "morning recitation.mp4");
        // Going offline after open means only the click's own check can refuse here.
        goOffline();
        activity.btn_download.performClick();
        assertEquals(string(R.string.Nointernet), toast());
        assertEquals(0, downloadManager().getRequestCount());
    }

    @Test
    public void rowButtonShowsStateQueuesAndRefreshesWhenDone() throws Exception {
        downloaded("evening.mp4");
        ActivityController<Videoplayer> player = player("1", "1", "morning recitation.mp4");
        Videoplayer activity = player.get();
        // With evening.mp4 in the folder, row 0 must show as downloaded (blue icon, disabled), and
        // row 1 must show as downloadable (black icon, enabled).
        mainVideoAdapter.MyViewHolder done = (mainVideoAdapter.MyViewHolder) activity.list_comment.findViewHolderForAdapterPosition(0);
        mainVideoAdapter.MyViewHolder row = (mainVideoAdapter.MyViewHolder) activity.list_comment.findViewHolderForAdapterPosition(1);
        assertEquals(R.drawable.ic_file_download_blue_24dp, shadowOf(done.btn_download.getDrawable()).getCreatedFromResId());
        assertFalse(done.btn_download.isEnabled());
        assertEquals(R.drawable.ic_file_download_black_24dp, shadowOf(row.btn_download.getDrawable()).getCreatedFromResId());
        assertTrue(row.btn_download.isEnabled());

        row.btn_download.performClick();
        assertQueued(string(R.string.FILE_PATH) + "friday%20sermon.mp4", "friday sermon.mp4");
        // The file is created before the broadcast, so the refresh on completion finds it and
        // disables row 1.
        downloaded("friday sermon.mp4");
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertEquals(string(R.string.DownloadComplete), toast());
        // The holder is looked up again because the refresh may rebind the row to a new holder.
        row = (mainVideoAdapter.MyViewHolder) activity.list_comment.findViewHolderForAdapterPosition(1);
        assertFalse(row.btn_download.isEnabled());
        player.destroy();
        assertFalse(listensForDownloads());
    }
}
