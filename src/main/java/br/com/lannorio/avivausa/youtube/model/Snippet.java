/*
 * Title, description and thumbnails shared by Video and SearchItemModel objects.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class Snippet implements Serializable {
    public String title;
    public String description;
    public Thumbnail thumbnails;

    public Snippet() {

    }
}
