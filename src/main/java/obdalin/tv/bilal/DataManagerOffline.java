/*
 * Writes and reads a SQLite table of related videos, with each row tagged with the video id it was
 * fetched for. saveRelatedVideo deletes and reinserts the rows for one id inside a single
 * transaction. getRelatedVideo reads them back in insertion order. Each call opens its own helper
 * and closes the database before it returns, so no connection is held between calls. The column
 * set appears twice, in the CREATE statement and in COLUMNS, and the reader depends on the order
 * of COLUMNS.
 */
package obdalin.tv.bilal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import obdalin.tv.bilal.model.related_data_model;

/**
 * Keeps, for each video id, the related videos last fetched online, in a table on the device, so
 * that the player can list them without a connection.
 */
public class DataManagerOffline {
    private static final String TABLE = "related_video";
    /**
     * Order matters: getRelatedVideo reads the cursor by position, so index 0 is id and 7 is
     * created_at. video_id is left out because the caller already has it.
     */
    private static final String[] COLUMNS = {"id", "album_id", "name", "videobanner", "video", "duration", "size", "created_at"};

    /**
     * Replaces what is kept for videoId with videos.
     */
    public void saveRelatedVideo(Context context, String videoId, List<related_data_model> videos) {
        SQLiteDatabase db = new OfflineDbHelper(context).getWritableDatabase();
        // The delete and the inserts share one transaction. If any step throws before
        // setTransactionSuccessful, endTransaction rolls everything back and the old rows stay in
        // place instead of a half-written list.
        db.beginTransaction();
        try {
            // An empty list still clears the id, so a later read gets the placeholder item.
            db.delete(TABLE, "video_id = ?", new String[]{videoId});
            for (related_data_model video : videos) {
                ContentValues values = new ContentValues();
                values.put("video_id", videoId);
                values.put("id", video.getId());
                values.put("album_id", video.getAlbum_id());
                values.put("name", video.getName());
                values.put("videobanner", video.getVideobanner());
                values.put("video", video.getVideo());
                values.put("duration", video.getDuration());
                values.put("size", video.getSize());
                values.put("created_at", video.getCreated_at());
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the videos last kept for videoId in the order they came, or, when none are kept, a
     * list of one item whose id is null.
     */
    public ArrayList<related_data_model> getRelatedVideo(Context context, String videoId) {
        ArrayList<related_data_model> videos = new ArrayList<>();
        SQLiteDatabase db = new OfflineDbHelper(context).getReadableDatabase();
        // Ordering by rowid returns the rows in insertion order, which is the order of the list
        // passed to the last save for this id.
        Cursor c = db.query(TABLE, COLUMNS, "video_id = ?", new String[]{videoId}, null, null, "rowid");
        while (c.moveToNext()) {
            related_data_model video = new related_data_model();
            video.setId(c.getString(0));
            video.setAlbum_id(c.getString(1));
            video.setName(c.getString(2));
            video.setVideobanner(c.getString(3));
            video.setVideo(c.getString(4));
            video.setDuration(c.getString(5));
            video.setSize(c.getString(6));
            video.setCreated_at(c.getString(7));
            videos.add(video);
        }
        c.close();
        db.close();
        // Callers always get at least one element. The placeholder has every field null, so a null
        // id is how they tell that nothing is kept.
        if (videos.isEmpty()) {
            videos.add(new related_data_model());
        }
        return videos;
    }

    /**
     * Creates offline.db at schema version 1 on first open. The table has no key, so duplicate ids
     * within one list are stored as given.
     */
    private static class OfflineDbHelper extends SQLiteOpenHelper {
        OfflineDbHelper(Context context) {
            super(context, "offline.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE related_video (video_id TEXT, id TEXT, album_id TEXT, name TEXT,"
                    + " videobanner TEXT, video TEXT, duration TEXT, size TEXT, created_at TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
