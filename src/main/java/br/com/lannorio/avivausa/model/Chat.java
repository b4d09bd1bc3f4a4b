/*
 * Jackson-bound chat section settings: an on/off flag and one address under the JSON key "url".
 * Both fields stay null when their key is missing from the config.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Chat section config: the address shown in the chat page.
 */
public class Chat {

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
}
