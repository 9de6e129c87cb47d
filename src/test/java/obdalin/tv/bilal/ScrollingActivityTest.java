/*
 * Follows back from the player to the album screen and on to a video. The player must start
 * ScrollingActivity, album 1 must list three videos, and tapping the third must start Videoplayer
 * with that row's id, album id and file name.
 */
package obdalin.tv.bilal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScrollingActivityTest extends AppTest {

    @Test
    public void backOpensAlbumWhoseVideosOpenInPlayer() {
        Videoplayer player = open("1", "1", "morning recitation.mp4");
        player.onBackPressed();
        Intent album = shadowOf(player).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), album.getComponent().getClassName());
        ScrollingActivity activity = Robolectric.buildActivity(ScrollingActivity.class, album).setup().get();
        assertEquals(3, activity.list_video.getAdapter().getItemCount());
        // Position 2 holds video 3, friday sermon.mp4, as the extras asserted below show.
        activity.list_video.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Videoplayer.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("video_id"));
        assertEquals("1", next.getStringExtra("album_id"));
        assertEquals("friday sermon.mp4", next.getStringExtra("playvideoname"));
    }
}
