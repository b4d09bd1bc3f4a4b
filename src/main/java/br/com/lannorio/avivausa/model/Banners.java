/*
 * Jackson-bound slider settings: an on/off flag and an array of BannerImage. The flag is a Boolean
 * wrapper, so a config without "enabled" leaves it null rather than false, and images also stays
 * null when absent.
 */
package br.com.lannorio.avivausa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Banner slider config: the images shown in turn, in this order.
 */
public class Banners {

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    private Boolean enabled;

    @JsonProperty("images")
    public BannerImage[] getImages() {
        return images;
    }

    @JsonProperty("images")
    public void setImages(BannerImage[] images) {
        this.images = images;
    }

    private BannerImage[] images;
}
