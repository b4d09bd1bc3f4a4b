/*
 * Callback that receives the loaded RealmInfo on success, or a failure signal.
 */
package br.com.lannorio.avivausa.youtube.utils;

import br.com.lannorio.avivausa.youtube.realm.table.RealmInfo;

public interface OnLoadInfoFinished {
    void onComplete(RealmInfo result);
    void onFailed();
}
