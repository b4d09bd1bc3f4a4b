/*
 * Holds the videos section settings. Jackson maps each getter and setter pair to the JSON key
 * named in its @JsonProperty annotation, so that string, not the method name, must match the data.
 * The flags are boxed Booleans, so a key missing from the JSON leaves them null. That is why
 * FragmentVideos compares the playlist flag against Boolean.TRUE. The limits are primitives and
 * stay 0 when absent.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Videos {

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Boolean enabled;

    @JsonProperty("apiKey")
    public String getAPIKey() {
        return apiKey;
    }

    @JsonProperty("apiKey")
    public void setAPIKey(String apiKey) {
        this.apiKey = apiKey;
    }

    private String apiKey;

    @JsonProperty("channelID")
    public String getChannelID() {
        return channelID;
    }

    @JsonProperty("channelID")
    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    private String channelID;

    /**
     * Decides whether FragmentVideos adds its playlist tab.
     */
    @JsonProperty("playlist")
    public Boolean getPlaylist() {
        return playlist;
    }

    @JsonProperty("playlist")
    public void setPlaylist(Boolean playlist) {
        this.playlist = playlist;
    }

    private Boolean playlist;

    @JsonProperty("playlistID")
    public String getPlaylistID() {
        return playlistID;
    }

    @JsonProperty("playlistID")
    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    /**
     * Passed by FragmentVideosList to Request.getVideos as the playlist to fetch.
     */
    private String playlistID;

    @JsonProperty("maxVideos")
    public int getMaxVideos() {
        return maxVideos;
    }

    @JsonProperty("maxVideos")
    public void setMaxVideos(int maxVideos) {
        this.maxVideos = maxVideos;
    }

    private int maxVideos;

    /**
     * Declared as long while the other two limits are int, so a caller storing this value in an
     * int needs a cast.
     */
    @JsonProperty("maxPlaylistVideos")
    public long getMaxPlaylistVideos() {
        return maxPlaylistVideos;
    }

    @JsonProperty("maxPlaylistVideos")
    public void setMaxPlaylistVideos(long maxPlaylistVideos) {
        this.maxPlaylistVideos = maxPlaylistVideos;
    }

    private long maxPlaylistVideos;

    /**
     * The JSON key is spelled "maxPlaylits", and incoming data must use that exact spelling to
     * fill this field.
     */
    @JsonProperty("maxPlaylits")
    public int getMaxPlaylits() {
        return maxPlaylits;
    }

    @JsonProperty("maxPlaylits")
    public void setMaxPlaylits(int maxPlaylits) {
        this.maxPlaylits = maxPlaylits;
    }

    private int maxPlaylits;
}
