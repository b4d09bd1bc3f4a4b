/*
 * Callback that receives a ResponseVideos page of videos, or a failure signal.
 */
package br.com.lannorio.avivausa.youtube.connection.callback;

import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseVideos;

public interface CallbackVideo {
    void onComplete(ResponseVideos response);
    void onFailed();
}
