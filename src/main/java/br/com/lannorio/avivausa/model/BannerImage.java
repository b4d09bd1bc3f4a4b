/*
 * Jackson data object for one slider banner, holding the picture and the link. Each is bound to
 * its JSON key by the annotations on its getter and setter, and an absent key leaves the field
 * null.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One banner: the picture shown and the link its click opens.
 */
public class BannerImage {

    @JsonProperty("image")
    public String getImage() {
        return image;
    }

    @JsonProperty("image")
    public void setImage(String image) {
        this.image = image;
    }

    private String image;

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
