package br.com.lannorio.avivausa.radio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The title of the show last on air, kept between launches for the radio notification.
 */
public class SharedPrefsUtils {
    private static final String PREFS = "radio";
    private static final String NOW_PLAYING_TITLE = "nowPlayingTitle";

    public static String getNowPlayingTitle(Context context) {
        return prefs(context).getString(NOW_PLAYING_TITLE, "");
    }

    public static void setNowPlayingTitle(Context context, String title) {
        prefs(context).edit().putString(NOW_PLAYING_TITLE, title).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
