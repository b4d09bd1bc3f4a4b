package br.com.lannorio.avivausa.schedule.interfaces;

/**
 * Called on every tick of UpdateProgramNamesService to refresh the show on air and now playing.
 */
public interface UpdatePlayListListener {
    void updatePlayList();
}
