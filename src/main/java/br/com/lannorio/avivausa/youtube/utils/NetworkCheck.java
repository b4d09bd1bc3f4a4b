/*
 * Asks ConnectivityManager for the active network and returns false when there is none, so the
 * result says nothing about whether a given server can be reached.
 */
package br.com.lannorio.avivausa.youtube.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {

    /**
     * True while some network is connected or connecting.
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
