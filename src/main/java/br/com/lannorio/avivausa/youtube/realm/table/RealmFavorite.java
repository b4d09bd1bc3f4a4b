/*
 * Realm model for one favorited video: a numeric id, the video id, and the title, description and
 * thumbnail text kept for it. Realm builds instances through the public no-argument constructor,
 * and the full constructor fills every field for a new row. No field carries @PrimaryKey, so Realm
 * itself does not keep ids unique.
 */
package br.com.lannorio.avivausa.youtube.realm.table;

import io.realm.RealmObject;

/**
 * A video saved as favorite.
 */
public class RealmFavorite extends RealmObject {
    private int id;
    private String videoId;
    private String title;
    private String description;
    private String thumbnail;

    public RealmFavorite() {
    }

    /**
     * The video id comes first and the numeric id second, the reverse of the field order.
     */
    public RealmFavorite(String videoId, int id, String title, String description, String thumbnail) {
        this.videoId = videoId;
        this.id = id;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
