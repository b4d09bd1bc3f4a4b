/*
 * Callback that receives a parsed ResponseInfo on success, or a failure signal.
 */
package br.com.lannorio.avivausa.youtube.connection.callback;

import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseInfo;

public interface CallbackInfo {
    void onComplete(ResponseInfo response);
    void onFailed();
}
