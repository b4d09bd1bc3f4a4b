/*
 * Search result entry whose id field is itself a SearchItemModel that carries the videoId.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class SearchItemModel implements Serializable {
    public String videoId;
    public SearchItemModel id;
    public Snippet snippet;

    public SearchItemModel() {

    }
}
