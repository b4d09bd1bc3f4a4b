/*
 * Callback reporting the list position at which the bottom was reached.
 */
package br.com.lannorio.avivausa.youtube.utils;

public interface OnBottomReachedListener {
    void onBottomReached(int position);
}
