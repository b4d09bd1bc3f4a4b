/*
 * Callback that receives a ResponseSearchVideo page of search results, or a failure signal.
 */
package br.com.lannorio.avivausa.youtube.connection.callback;

import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseSearchVideo;

public interface CallbackSearchVideo {
    void onComplete(ResponseSearchVideo response);
    void onFailed();
}
