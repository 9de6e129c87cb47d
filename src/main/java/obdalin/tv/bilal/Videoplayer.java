/*
 * Chooses between a local copy in SAVED_VIDEO_PATH and a remote URL built from the FILE_PATH
 * resource, then sizes the video area and starts playback. onCreate reads the extras and runs init
 * to bind the ad, the list layout, the player callback and the buttons. It then either calls
 * playVideo and starts GetRelatedVideo, or calls playVideoOffline and loads related items through
 * DataManagerOffline. The video_data list is handed to mainVideoAdapter and later refilled in
 * place, so the adapter keeps reading the instance it was given. Whether a file is downloaded is
 * decided by rescanning the download folder into the static fileList on each check.
 */
package obdalin.tv.bilal;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obdalin.tv.bilal.Httphandler.HttpHandler;
import obdalin.tv.bilal.UniversalVideoView.UniversalMediaController;
import obdalin.tv.bilal.UniversalVideoView.UniversalVideoView;
import obdalin.tv.bilal.model.mainmodel;
import obdalin.tv.bilal.model.related_data_model;

/**
 * Plays the video named by the "playvideoname" extra and lists related videos below it. A copy in
 * SAVED_VIDEO_PATH is played instead of the remote file when one exists. Without a connection, only
 * such a copy can play.
 */
public class Videoplayer extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {
    @BindView(R.id.list_comment)
    RecyclerView list_comment;
    @BindView(R.id.progressvideoviewDialog)
    ProgressBar progressvideoviewDialog;
    @BindView(R.id.video_local_view)
    UniversalVideoView universalVideoView;
    @BindView(R.id.media_controller)
    UniversalMediaController universalMediaController;
    @BindView(R.id.video_layout)
    View video_layout;
    @BindView(R.id.btn_download)
    Button btn_download;
    @BindView(R.id.btn_share)
    Button btn_share;
    @BindView(R.id.adView)
    AdView adView;
    MediaController mediaController;
    /**
     * Taken from the launching intent; playvideoname is the file name used both for the remote URL
     * and for the local copy.
     */
    String video_id, album_id, playvideoname;
    RecyclerView.LayoutManager layoutManager;
    ArrayList<related_data_model> video_data;
    ConnectionDetector cd;
    /**
     * Refreshed by each button click, so a download or share acts on the connection state at that
     * moment rather than the state seen in onCreate.
     */
    Boolean isInternetPresent = false;
    mainVideoAdapter videoAdapter;
    String shareLink, playvideourl;
    /**
     * Result of the last name check in downloadVideoFile.
     */
    Boolean isDownloaded = false;
    /**
     * Keeps downloadReceiver from being registered twice; onDestroy reads it to decide whether to
     * unregister.
     */
    Boolean isReceiverRegistered = false;
    /**
     * True when the last play call found a local copy and pointed playvideourl at it.
     */
    Boolean isOffline;
    /**
     * Height of the non-fullscreen video area, a 16:9 share of its width set once the area is laid
     * out; onScaleChange restores it when leaving fullscreen.
     */
    int cachedHeight;
    /**
     * Mirrors the last onScaleChange call; onBackPressed reads it to leave fullscreen before
     * leaving the screen.
     */
    Boolean isFullscreen = false;
    /**
     * Ends with a separator, so a file name can be appended directly, as playVideo does. The
     * folder name matches the one scanned by getDownloadFile and the destination given to
     * DownloadManager.
     */
    public static final String SAVED_VIDEO_PATH = Environment.getExternalStorageDirectory() + "/VideoPlayerDownloader/";
    ArrayList<mainmodel> homevideodata;
    DataManagerOffline managerOffline;

    /**
     * The answer depends only on the SDK level: false below GINGERBREAD, otherwise true unless
     * building the intent throws. The intent is only built, not started.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
                return false;
            }

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Static and shared by every caller, including mainVideoAdapter; its content is whatever the
     * last getDownloadFile scan found.
     */
    public static List<String> fileList = new ArrayList<>();

    /**
     * Clears the list first so that names from an earlier scan don't survive a file's removal.
     * When the folder does not exist, the list stays empty.
     */
    public static void getDownloadFile() {
        fileList.clear();

        File targetDirectory = new File(Environment.getExternalStorageDirectory(), "VideoPlayerDownloader");

        if (targetDirectory.isDirectory()) {
            File[] files = targetDirectory.listFiles();
            for (File file : files) {
                fileList.add(file.getName());
            }
        }
    }

    /**
     * Rescans the folder and compares names exactly, case included. The raw name is expected: for
     * "my clip.mp4", a file saved as "my clip.mp4" matches but "my%20clip.mp4" does not.
     */
    public static Boolean isDownloadedorNot(String videofile) {
        Boolean fileAvailability = false;
        //list of downloaded file
        getDownloadFile();
        for (int i = 0; i < fileList.size(); i++) {
            if (videofile.equals(fileList.get(i))) {
                fileAvailability = true;
            }
        }
        return fileAvailability;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        video_id = intent.getStringExtra("video_id");
        album_id = intent.getStringExtra("album_id");
        playvideoname = intent.getStringExtra("playvideoname");
        managerOffline = new DataManagerOffline();
        // init must follow ButterKnife.bind, since it uses the bound views, and must precede
        // playback, so that the player callback and media controller are already set.
        init();
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            playVideo(playvideoname);
            // Album id first and video id second, the order doInBackground reads them in. The task
            // fills the list only after onCreate returns, so the adapter created below already
            // exists by then.
            new GetRelatedVideo().execute(album_id, video_id);
        } else {
            playVideoOffline(playvideoname);
            // Replaces the list from init with the items DataManagerOffline holds for this video
            // id, which GetRelatedVideo passes to saveRelatedVideo when online.
            video_data = managerOffline.getRelatedVideo(getApplicationContext(), video_id);
            // A first item without an id is taken to mean no cached data: a message is shown and
            // the method returns, so no adapter is attached to the list.
            if (video_data.get(0).getId() == null) {
                Toast.makeText(this, getResources().getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The adapter receives video_data itself. Tapping a row opens another Videoplayer with
        // that row's id, album and file name, so a related video goes through this whole flow
        // again.
        videoAdapter = new mainVideoAdapter(getApplicationContext(), video_data, new mainVideoAdapter.clickInterface() {
            public void onRecItemClick(View v, int position) {
                Intent intent = new Intent(getApplicationContext(), Videoplayer.class);
                intent.putExtra("video_id", video_data.get(position).getId());
                intent.putExtra("album_id", video_data.get(position).getAlbum_id());
                intent.putExtra("playvideoname", video_data.get(position).getVideo());
                startActivity(intent);

            }
        });

        list_comment.setAdapter(videoAdapter);
    }

    private void init() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        homevideodata = new ArrayList<>();
        mediaController = new MediaController(this);
        video_data = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        list_comment.setLayoutManager(layoutManager);
        universalVideoView.setVideoViewCallback(this);
        universalVideoView.setMediaController(universalMediaController);
        clickListener();
    }

    private void clickListener() {
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(Videoplayer.this);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (isDownloadManagerAvailable(getApplicationContext())) {
                        // playvideourl is the remote URL, or the local path when a copy exists; in
                        // that case downloadVideoFile stops at its name check.
                        downloadVideoFile(playvideourl, playvideoname, downloadReceiver);
                    } else {
                        Toast.makeText(Videoplayer.this, getResources().getString(R.string.DownloadManager), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Videoplayer.this, getResources().getString(R.string.Nointernet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cd = new ConnectionDetector(getApplicationContext());
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    // The subject is the package name and the text is shareLink, which holds the
                    // remote URL even while a local copy plays.
                    intent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getPackageName());
                    intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(Videoplayer.this, getResources().getString(R.string.Nointernet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @SuppressLint("ObsoleteSdkInt")
    public void downloadVideoFile(String filePath, String videoName, BroadcastReceiver downloadReceiver) {
        // The name check runs first, so a file already in the folder is reported and not queued
        // again.
        isDownloaded = isDownloadedorNot(videoName);
        if (isDownloaded) {
            Toast.makeText(Videoplayer.this, getResources().getString(R.string.alreadydownload), Toast.LENGTH_SHORT).show();
        } else {
            File direct = new File(SAVED_VIDEO_PATH);
            // Stops without a message when the name is empty or would resolve outside the folder,
            // such as "../x.mp4".
            if (!isInsideFolder(direct, videoName)) {
                return;
            }
            if (!direct.exists()) {
                // Creates the folder, with any missing parents, before the download needs it.
                direct.mkdirs();
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
            // Media scanning and the visible notification are set only from HONEYCOMB on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            // Saves under the raw name in the public external-storage folder of the same name as
            // SAVED_VIDEO_PATH, so isDownloadedorNot can find the file later.
            request.setDestinationInExternalPublicDir("/VideoPlayerDownloader/", videoName);

            DownloadManager mDManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if (mDManager != null) {
                mDManager.enqueue(request);
            }
            // ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download, not only the one
            // queued here. The receiver is registered once and released in onDestroy.
            if (!isReceiverRegistered) {
                registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                isReceiverRegistered = true;
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes "..", "." and symlinks, then requires the
     * child to start with the folder path plus a separator. For base /s/V, "a.mp4" gives
     * /s/V/a.mp4 and passes, while "../V2/a.mp4" gives /s/V2/a.mp4 and fails. The trailing
     * separator also keeps /s/VX from counting as inside /s/V. Any IOException yields false.
     */
    private static boolean isInsideFolder(File base, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows a long message near the top, offset 25 and 400 pixels from that gravity, for any
     * completed-download broadcast received while registered.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(Videoplayer.this, getResources().getString(R.string.DownloadComplete), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    };

    /**
     * An inner class, so it holds this activity and reads its video_data, videoAdapter and
     * managerOffline.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetRelatedVideo extends AsyncTask<String, String, String> {
        /**
         * A fresh list for each task; only doInBackground adds to it, and onPostExecute reads it
         * after that has finished.
         */
        ArrayList<related_data_model> fetched = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The items are gathered in fetched, off the main thread. A null response leaves it
            // empty. A JSON error, including getString on a missing key, keeps only the items
            // parsed before it.
            String id = strings[0];
            // This local shadows the activity's video_id field; both hold the same id here, as
            // passed by execute.
            String video_id = strings[1];
            HttpHandler sh = new HttpHandler();
            // The ids are concatenated into the query string as given, without encoding.
            String jsonStr = sh.makeServiceCall(getResources().getString(R.string.COMMAN_URL) + "getrelatedvideo.php?album_id=" + id + "&video_id=" + video_id);
            if (jsonStr != null) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        related_data_model relatedVideo = new related_data_model();
                        relatedVideo.setId(c.getString("id"));
                        relatedVideo.setAlbum_id(c.getString("album_id"));
                        relatedVideo.setName(c.getString("name"));
                        relatedVideo.setVideobanner(c.getString("videobanner"));
                        relatedVideo.setVideo(c.getString("video"));
                        relatedVideo.setDuration(c.getString("duration"));
                        relatedVideo.setSize(c.getString("size"));
                        relatedVideo.setCreated_at(c.getString("created_at"));
                        fetched.add(relatedVideo);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Sits inside the null check, so a response that arrived is stored even if parsing
                // stopped partway and fetched is partial or empty.
                managerOffline.saveRelatedVideo(getApplicationContext(), video_id, fetched);
            }
            // The result is unused; onPostExecute reads fetched instead.
            return null;
        }

        @Override
        protected void onPostExecute(String strings) {
            super.onPostExecute(strings);
            // Runs on the main thread, so video_data, which the adapter reads, changes only there.
            video_data.clear();
            video_data.addAll(fetched);
            // Redraws every row, which rescans the download folder once for each bound row.
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the download receivers, so that they don't keep this screen alive.
        if (isReceiverRegistered) {
            unregisterReceiver(downloadReceiver);
        }
        if (videoAdapter != null) {
            videoAdapter.unregisterDownloadReceiver();
        }
    }

    /**
     * Shows the spinner and hides the area, then posts the sizing to the view's queue so it runs
     * after the pending layout pass has given the area its width. The height is width times
     * 405/720, a 16:9 ratio: a width of 1080 gives 607.5, cut to 607. start is called at once and
     * again in onPrepared, where the spinner is hidden and the area shown.
     */
    private void setVideoAreaSize(String videoName) {
        progressvideoviewDialog.setVisibility(View.VISIBLE);
        video_layout.setVisibility(View.INVISIBLE);
        video_layout.post(new Runnable() {
            @Override
            public void run() {
                int width = video_layout.getWidth();
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = video_layout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                video_layout.setLayoutParams(videoLayoutParams);
                universalVideoView.setVideoURI(Uri.parse(videoName));
                universalVideoView.start();
                universalVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        progressvideoviewDialog.setVisibility(View.GONE);
                        video_layout.setVisibility(View.VISIBLE);
                        universalVideoView.start();
                    }
                });
            }
        });

    }

    /**
     * Called by UniversalVideoView through the callback set in init. Fullscreen fills the parent
     * and hides the ad; leaving fullscreen restores cachedHeight and the ad.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            video_layout.setLayoutParams(layoutParams);
            adView.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = video_layout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            video_layout.setLayoutParams(layoutParams);
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In fullscreen, back only asks the view to leave it. Otherwise it opens ScrollingActivity for
     * the current album instead of calling super, so back does not by itself finish this screen.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            universalVideoView.setFullscreen(false);
        } else {
            Intent intent = new Intent(getApplicationContext(), ScrollingActivity.class);
            intent.putExtra("album_id", album_id);
            startActivity(intent);
        }
    }

    /**
     * The remaining VideoViewCallback methods take no action here.
     */
    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    /**
     * shareLink and the remote URL encode spaces as %20, while the local path keeps the raw name:
     * for "my clip.mp4" the URL ends in "my%20clip.mp4" and the path in "my clip.mp4".
     */
    public void playVideo(String videoName) {
        shareLink = (getResources().getString(R.string.FILE_PATH) + videoName.replaceAll(" ", "%20").trim());
        // A local copy takes precedence over the remote file even when a connection is present.
        isOffline = isDownloadedorNot(videoName);
        if (isOffline) {
            playvideourl = SAVED_VIDEO_PATH + videoName;
        } else {
            playvideourl = (getResources().getString(R.string.FILE_PATH) + videoName.replaceAll(" ", "%20").trim());
        }
        setVideoAreaSize(playvideourl);
    }

    /**
     * Without a local copy nothing can play. The area is sized as in setVideoAreaSize, but the URI
     * is cleared and playback is stopped. playvideourl still names the remote file, which the
     * download button fetches once the connection returns.
     */
    public void playVideoOffline(String videoName) {
        shareLink = (getResources().getString(R.string.FILE_PATH) + videoName.replaceAll(" ", "%20").trim());
        isOffline = isDownloadedorNot(videoName);
        if (isOffline) {
            playvideourl = SAVED_VIDEO_PATH + videoName;
            setVideoAreaSize(playvideourl);
        } else {
            playvideourl = (getResources().getString(R.string.FILE_PATH) + videoName.replaceAll(" ", "%20").trim());
            progressvideoviewDialog.setVisibility(View.VISIBLE);
            video_layout.setVisibility(View.INVISIBLE);
            // Sizes the area exactly as setVideoAreaSize does, so cachedHeight is set for
            // onScaleChange even though nothing plays.
            video_layout.post(new Runnable() {
                @Override
                public void run() {
                    int width = video_layout.getWidth();
                    cachedHeight = (int) (width * 405f / 720f);
                    ViewGroup.LayoutParams videoLayoutParams = video_layout.getLayoutParams();
                    videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoLayoutParams.height = cachedHeight;
                    video_layout.setLayoutParams(videoLayoutParams);
                    universalVideoView.setVideoURI(null);
                    universalVideoView.stopPlayback();
                }
            });
            Toast.makeText(this, getResources().getString(R.string.Nointernet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }
}
