/*
 * Shows a vertical list of an album's videos and fills it from the server. onCreate binds the list
 * to homevideodata through a mainVideoAdapter, then starts GetAlbumVideo with the album id. The
 * task fetches and parses the JSON off the main thread, and its onPostExecute appends the results
 * to that same list and notifies the adapter. A tap reads the tapped row back from homevideodata
 * and passes its id, album id and file name to Videoplayer. onDestroy has the adapter drop its
 * download receiver.
 */
package obdalin.tv.bilal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obdalin.tv.bilal.Httphandler.HttpHandler;
import obdalin.tv.bilal.model.mainmodel;

/**
 * The album screen: lists the videos of the album named by the "album_id" extra. Tapping one opens
 * it in Videoplayer.
 */
public class ScrollingActivity extends AppCompatActivity {
    RecyclerView list_video;
    String album_id;
    /**
     * Shared by the adapter and the task. Only onPostExecute adds to it, on the main thread, so
     * the adapter's reads and these writes never overlap.
     */
    ArrayList<mainmodel> homevideodata = new ArrayList<>();
    mainVideoAdapter videoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // If the extra is absent this is null, and string concatenation then puts the text null
        // into the request URL.
        album_id = getIntent().getStringExtra("album_id");
        list_video = findViewById(R.id.list_video);
        list_video.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        videoAdapter = new mainVideoAdapter(getApplicationContext(), homevideodata, new mainVideoAdapter.clickInterface() {
            public void onRecItemClick(View v, int position) {
                Intent intent = new Intent(getApplicationContext(), Videoplayer.class);
                // position comes from the adapter, so it indexes the same list the adapter
                // displays.
                intent.putExtra("video_id", homevideodata.get(position).getId());
                intent.putExtra("album_id", homevideodata.get(position).getAlbum_id());
                intent.putExtra("playvideoname", homevideodata.get(position).getVideo());
                startActivity(intent);
            }
        });
        list_video.setAdapter(videoAdapter);
        // The album id becomes strings[0] in doInBackground.
        new GetAlbumVideo().execute(album_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoAdapter.unregisterDownloadReceiver();
    }

    /**
     * Asks the related-video endpoint with no video id, which answers the whole album.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetAlbumVideo extends AsyncTask<String, String, ArrayList<mainmodel>> {
        @Override
        protected ArrayList<mainmodel> doInBackground(String... strings) {
            ArrayList<mainmodel> videos = new ArrayList<>();
            // With video_id left empty, album 1 gives the query album_id=1&video_id=. The album id
            // is inserted unencoded. A null answer, from a failed request or an error status,
            // leaves the list empty.
            String jsonStr = new HttpHandler().makeServiceCall(getResources().getString(R.string.COMMAN_URL) + "getrelatedvideo.php?album_id=" + strings[0] + "&video_id=");
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        mainmodel video = new mainmodel();
                        // getString throws JSONException when a key is missing. size and
                        // created_at are not read here, so they stay null.
                        video.setId(c.getString("id"));
                        video.setAlbum_id(c.getString("album_id"));
                        video.setName(c.getString("name"));
                        video.setVideobanner(c.getString("videobanner"));
                        video.setVideo(c.getString("video"));
                        video.setDuration(c.getString("duration"));
                        videos.add(video);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return videos;
        }

        @Override
        protected void onPostExecute(ArrayList<mainmodel> videos) {
            // Appends rather than replaces, so running the task twice would show the album twice.
            homevideodata.addAll(videos);
            videoAdapter.notifyDataSetChanged();
        }
    }
}
