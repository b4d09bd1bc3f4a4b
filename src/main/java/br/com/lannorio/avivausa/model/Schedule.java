package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import br.com.lannorio.avivausa.schedule.model.ScheduleModel;

import java.util.List;

/**
 * Schedule section config: the folder holding schedule.json. The week loaded from it is kept here
 * too, and stays null until it has loaded.
 */
public class Schedule {

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Boolean enabled;

    @JsonProperty("url")
    public String getURL() {
        return url;
    }

    @JsonProperty("url")
    public void setURL(String url) {
        this.url = url;
    }

    private String url;

    /**
     * Filled by SplashActivity from schedule.json, not from the config.
     */
    @JsonIgnore
    public List<ScheduleModel> getScheduleList() {
        return scheduleList;
    }

    @JsonIgnore
    public void setScheduleList(List<ScheduleModel> scheduleList) {
        this.scheduleList = scheduleList;
    }

    private List<ScheduleModel> scheduleList;
}
