/*
 * Jackson-bound radio section settings, one field per JSON key: the on/off flag, whether the
 * section opens first, the stream address and two display switches. Every flag is a Boolean
 * wrapper, so a key missing from the config leaves it null rather than false, and code that
 * unboxes it must allow for that.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Radio section config: the stream address, whether it is the first page, now playing and
 * schedule display.
 */
public class Radio {

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Boolean enabled;

    @JsonProperty("showFirst")
    public Boolean getShowFirst() {
        return showFirst;
    }

    @JsonProperty("showFirst")
    public void setShowFirst(Boolean showFirst) {
        this.showFirst = showFirst;
    }

    /**
     * Null when "showFirst" is absent, so it counts as neither true nor false until checked.
     */
    private Boolean showFirst;

    @JsonProperty("stream")
    public String getStream() {
        return stream;
    }

    @JsonProperty("stream")
    public void setStream(String stream) {
        this.stream = stream;
    }

    private String stream;

    @JsonProperty("playingNow")
    public Boolean getPlayingNow() {
        return playingNow;
    }

    @JsonProperty("playingNow")
    public void setPlayingNow(Boolean playingNow) {
        this.playingNow = playingNow;
    }

    private Boolean playingNow;

    @JsonProperty("schedule")
    public Boolean getSchedule() {
        return schedule;
    }

    @JsonProperty("schedule")
    public void setSchedule(Boolean schedule) {
        this.schedule = schedule;
    }

    private Boolean schedule;
}
