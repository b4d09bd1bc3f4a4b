/*
 * Names the two playback states a radio player can be in.
 */
package br.com.lannorio.avivausa.radio.enums;

public enum PlaybackStatus {
    PLAYING,
    PAUSED
}
