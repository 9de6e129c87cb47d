/*
 * Base for the app's Robolectric tests. Each test gets a fresh server on port 8765, AsyncTask
 * background work run on the calling thread, and an emptied download folder. Helpers open
 * Videoplayer with its three extras, create a downloaded file, drop the network and read the
 * latest toast.
 */
package obdalin.tv.bilal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * Runs each test against the stand-in server, with background tasks run in place and the download
 * folder, emptied, where both Videoplayer.SAVED_VIDEO_PATH and the folder scan look.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class AppTest {
    HttpServer server;
    File downloads = new File(Videoplayer.SAVED_VIDEO_PATH);

    @Before
    public void startServer() throws IOException {
        server = StubServer.start(8765);
        // Runs each task's background part within execute, so doInBackground has finished when the
        // activity's setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // listFiles is reached only when the folder exists. Only files directly inside it are
        // deleted, so each test starts with nothing downloaded.
        for (File old : downloads.isDirectory() ? downloads.listFiles() : new File[0]) {
            old.delete();
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static ActivityController<Videoplayer> player(String videoId, String albumId, String name) {
        Intent intent = new Intent().putExtra("video_id", videoId).putExtra("album_id", albumId).putExtra("playvideoname", name);
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(Videoplayer.class, intent).setup();
    }

    static Videoplayer open(String videoId, String albumId, String name) {
        return player(videoId, albumId, name).get();
    }

    void downloaded(String name) throws IOException {
        downloads.mkdirs();
        // An empty file is enough: the checks look only at whether the name exists in the folder.
        new File(downloads, name).createNewFile();
    }

    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes ConnectionDetector report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String toast() {
        // Runs posted main-thread work first, so a toast shown from a posted step is visible.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
