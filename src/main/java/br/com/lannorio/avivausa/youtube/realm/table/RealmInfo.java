/*
 * Realm model for the channel's details: title, description, thumbnail and banner URLs, and the
 * video count. The primary key starts at 0 and has no setter, so every instance carries the same
 * key and the table holds at most one channel row.
 */
package br.com.lannorio.avivausa.youtube.realm.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The channel info, kept as a single row.
 */
public class RealmInfo extends RealmObject {
    /**
     * Has no setter, so every RealmInfo written shares key 0, and a new one can only replace the
     * stored row, not sit beside it.
     */
    @PrimaryKey
    private int id = 0;
    private String title;
    private String description;
    private String thumbUrl;
    private String bannerUrl;
    private long videoCount;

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

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public long getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }
}
