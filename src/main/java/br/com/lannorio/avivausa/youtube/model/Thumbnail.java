/*
 * Groups one TypeThumbnail per image size; any of the sizes may be null.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class Thumbnail implements Serializable {
    public TypeThumbnail maxres;
    public TypeThumbnail high;
    public TypeThumbnail medium;
    public TypeThumbnail standard;

    public Thumbnail() {

    }
}
