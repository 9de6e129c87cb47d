/*
 * Holds one video's fields as strings, exactly as they come from the server's JSON or the offline
 * table, with no parsing or checks. Every field is null until its setter runs. ScrollingActivity
 * fills six of the eight, while DataManagerOffline stores and restores all eight, so size and
 * created_at can be null.
 */
package obdalin.tv.bilal.model;

/**
 * One video as the server lists it.
 */
public class mainmodel {
    private String id, album_id, name, videobanner, video, duration, size, created_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideobanner() {
        return videobanner;
    }

    public void setVideobanner(String videobanner) {
        this.videobanner = videobanner;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
