/*
 * One page of Video items plus the token for the next page; RealmController turns these videos
 * into favorites.
 */
package br.com.lannorio.avivausa.youtube.connection.reponses;

import br.com.lannorio.avivausa.youtube.model.Video;

import java.io.Serializable;
import java.util.List;

public class ResponseVideos implements Serializable {
    public String nextPageToken;
    public List<Video> items;
    public ResponseVideos() {}
}
