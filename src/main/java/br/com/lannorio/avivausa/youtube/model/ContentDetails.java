/*
 * Holds a video id and an item count taken from a response's content details.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class ContentDetails implements Serializable {
    public String videoId;
    public int itemCount;

    public ContentDetails() {

    }
}
