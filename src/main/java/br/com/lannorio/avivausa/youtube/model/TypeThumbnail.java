/*
 * One thumbnail image: its URL and its pixel width and height.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class TypeThumbnail implements Serializable {
    public String url;
    public int width;
    public int height;

    public TypeThumbnail() {

    }
}
