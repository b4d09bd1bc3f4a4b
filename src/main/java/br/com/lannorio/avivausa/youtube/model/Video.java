/*
 * Video entry with its id, snippet and content details, as listed in ResponseVideos.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class Video implements Serializable {
    public String id;
    public Snippet snippet;
    public ContentDetails contentDetails;

    public Video() {

    }
}
