/*
 * Shows one row per item, with the file name as title, the name, the duration and a banner loaded
 * by Picasso, plus a download button. Each bind asks Videoplayer.isDownloadedorNot whether the
 * file already sits in the download folder; if so, the button is blue and disabled. Row taps go to
 * the clickInterface given by the caller, and download taps check the connection and
 * DownloadManager before queueing the file into the folder Videoplayer scans. A completion
 * broadcast shows a message and redraws all rows, so a finished download switches its button.
 */
package obdalin.tv.bilal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import obdalin.tv.bilal.model.mainmodel;

public class mainVideoAdapter extends RecyclerView.Adapter<mainVideoAdapter.MyViewHolder> {
    /**
     * The caller's list is kept as given, so changes the caller makes in place show after
     * notifyDataSetChanged.
     */
    private ArrayList<? extends mainmodel> data;
    Context context;
    clickInterface objclickInterface;
    ConnectionDetector cd;
    boolean isInternetPresent;
    /**
     * Overwritten by every bind and every download check; it holds only the latest result.
     */
    boolean isDownloaded = false;
    /**
     * Keeps downloadReceiver from being registered twice; unregisterDownloadReceiver clears it.
     */
    boolean isReceiverRegistered = false;

    public mainVideoAdapter(Context context, ArrayList<? extends mainmodel> data, clickInterface clickInterface) {
        this.context = context;
        this.data = data;
        this.objclickInterface = clickInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_related_data, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The folder is rescanned for each bound row.
        isDownloaded = Videoplayer.isDownloadedorNot(data.get(position).getVideo());
        if (isDownloaded) {
            holder.btn_download.setImageResource(R.drawable.ic_file_download_blue_24dp);
            holder.btn_download.setEnabled(false);
        } else {
            holder.btn_download.setImageResource(R.drawable.ic_file_download_black_24dp);
            holder.btn_download.setEnabled(true);
        }
        // The file name is passed through Html.fromHtml, so entities in it show decoded.
        holder.txt_title.setText(Html.fromHtml(data.get(position).getVideo()));
        holder.txt_category.setText("" + data.get(position).getName());
        holder.txt_yt_time.setText(data.get(position).getDuration());
        final String image = context.getResources().getString(R.string.FILE_PATH) + data.get(position).getVideobanner();
        Picasso.with(context).load(image).placeholder(R.mipmap.ic_launcher).into(holder.img_video);
        holder.btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cd = new ConnectionDetector(context);
                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    if (Videoplayer.isDownloadManagerAvailable(context)) {
                        String playvideoName = data.get(position).getVideo();
                        // Encodes spaces as Videoplayer.playVideo does, while the raw name is used
                        // for the saved file and the name check.
                        String playvideoUrl = context.getResources().getString(R.string.FILE_PATH) + playvideoName.replaceAll(" ", "%20").trim();
                        downloadVideoFile(playvideoUrl, playvideoName, downloadReceiver);
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.DownloadManager), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.Nointernet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void downloadVideoFile(String filePath, String videoName, BroadcastReceiver downloadReceiver) {
        // The same name check as in Videoplayer, against the shared folder scan.
        isDownloaded = Videoplayer.isDownloadedorNot(videoName);
        if (isDownloaded) {
            Toast.makeText(context, context.getResources().getString(R.string.alreadydownload), Toast.LENGTH_SHORT).show();
        } else {
            File direct = new File(Videoplayer.SAVED_VIDEO_PATH);
            // Stops without a message for empty names and for names that resolve outside the
            // folder.
            if (!isInsideFolder(direct, videoName)) {
                return;
            }
            if (!direct.exists()) {
                direct.mkdirs();
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            request.setDestinationInExternalPublicDir("/VideoPlayerDownloader/", videoName);

            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            if (!isReceiverRegistered) {
                context.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                isReceiverRegistered = true;
            }
        }
    }

    /**
     * The receiver is registered on the adapter's context, the application's, which outlives the
     * screen, so the screen calls this when it is destroyed.
     */
    public void unregisterDownloadReceiver() {
        if (isReceiverRegistered) {
            context.unregisterReceiver(downloadReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * The same canonical-path test as in Videoplayer: "a.mp4" passes, while "../x.mp4" fails.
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

    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.DownloadComplete), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
            // Rebinding all rows rescans the folder, which turns a finished file's button blue and
            // disabled.
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_category, txt_yt_time, txt_view, txt_time;
        ImageView img_video;
        ImageView btn_download;

        MyViewHolder(View view) {
            super(view);
            this.txt_title = view.findViewById(R.id.txt_title);
            this.img_video = view.findViewById(R.id.img_video);
            this.txt_yt_time = view.findViewById(R.id.txt_yt_time);
            this.txt_category = view.findViewById(R.id.txt_category);
            btn_download = view.findViewById(R.id.btn_download);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (objclickInterface != null) {
                        // Reports the holder's current position, so a tap maps to the item now
                        // shown in that row.
                        objclickInterface.onRecItemClick(v, getPosition());
                    }
                }
            });

        }
    }

    /**
     * Videoplayer implements this to open the tapped video in a new player.
     */
    public interface clickInterface {
        void onRecItemClick(View v, int position);
    }
}
