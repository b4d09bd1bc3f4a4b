package br.com.lannorio.avivausa.news.model;

import com.google.gson.annotations.SerializedName;

/**
 * A WordPress post as the REST API gives it; title, excerpt and content are HTML.
 */
public class WpPost {
    public int id;
    public String date;
    public Rendered title;
    public Rendered excerpt;
    public Rendered content;
    public int author;
    @SerializedName("featured_media")
    public int featuredMedia;

    public static class Rendered {
        public String rendered;
    }
}
