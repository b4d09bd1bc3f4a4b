/*
 * Builds its whole view in code: a WebView with JavaScript and DOM storage on, loading the chat
 * URL from the static configuration.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.lannorio.avivausa.SplashActivity;

/**
 * Chat page: the configured chat address in a WebView, whose links stay inside it.
 */
public class FragmentChat extends Fragment {

    public static FragmentChat newInstance() {
        return new FragmentChat();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the loaded page use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The URL is read each time the view is built, so a new WebView and a fresh page load
        // follow every view recreation.
        webView.loadUrl(SplashActivity.appData.getChat().getURL());
        return webView;
    }
}
