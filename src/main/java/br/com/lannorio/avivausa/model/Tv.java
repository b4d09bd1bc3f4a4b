/*
 * Jackson-bound TV section settings: the on/off flag, the stream address, a subtitle text and a
 * schedule switch, each tied to its JSON key by paired annotations. Keys missing from the config
 * leave their fields null, including the Boolean flags.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * TV section config: the stream address, the subtitle under the player and schedule display.
 */
public class Tv {

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Boolean enabled;

    @JsonProperty("stream")
    public String getStream() {
        return stream;
    }

    @JsonProperty("stream")
    public void setStream(String stream) {
        this.stream = stream;
    }

    private String stream;

    @JsonProperty("subtitle")
    public String getSubtitle() {
        return subtitle;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Plain text read from "subtitle"; it is null when the config omits it.
     */
    private String subtitle;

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
