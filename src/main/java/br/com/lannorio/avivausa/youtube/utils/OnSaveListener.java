/*
 * No-argument callback that RealmController runs after a save or delete is committed.
 */
package br.com.lannorio.avivausa.youtube.utils;

public interface OnSaveListener {
    void action();
}
