/*
 * Four playback actions, start, pause, play and close, that implementers must provide.
 */
package br.com.lannorio.avivausa.radio.interfaces;

public interface ServiceCallBacks {
    void start();

    void pause();

    void play();

    void close();
}
