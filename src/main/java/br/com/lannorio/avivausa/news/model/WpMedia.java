package br.com.lannorio.avivausa.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WordPress media item: the address of the picture.
 */
public class WpMedia {
    @SerializedName("source_url")
    public String sourceUrl;
}
