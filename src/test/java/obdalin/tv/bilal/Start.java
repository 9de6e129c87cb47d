package obdalin.tv.bilal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app with Robolectric as its host: opens Videoplayer with the extras video_id,
 * album_id and playvideoname given as system properties, against the stand-in server, and prints
 * what the screen shows. The plain test command leaves it out; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class Start {

    @Test
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent();
        for (String extra : new String[]{"video_id", "album_id", "playvideoname"}) {
            intent.putExtra(extra, System.getProperty(extra));
        }
        Videoplayer activity = Robolectric.buildActivity(Videoplayer.class, intent).setup().get();
        System.out.println("Plays: " + shadowOf(activity.universalVideoView).getVideoURIString());
        for (int i = 0; activity.list_comment.getAdapter() != null && i < activity.list_comment.getAdapter().getItemCount(); i++) {
            mainVideoAdapter.MyViewHolder row = (mainVideoAdapter.MyViewHolder) activity.list_comment.findViewHolderForAdapterPosition(i);
            System.out.println("Row: " + row.txt_title.getText() + " | " + row.txt_category.getText() + " | " + row.txt_yt_time.getText()
                    + (row.btn_download.isEnabled() ? "" : " | downloaded"));
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        activity.btn_share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        System.out.println("Share: " + (chooser == null ? ShadowToast.getTextOfLatestToast()
                : ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)));
    }
}
