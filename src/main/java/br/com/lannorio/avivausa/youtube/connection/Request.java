/*
 * Wraps four YouTube Data API v3 endpoints behind methods that each build a fresh Retrofit client
 * and enqueue one asynchronous GET: playlist items, channel details, channel search and channel
 * playlists. The channel id, key and page sizes are read from the configuration at the moment of
 * each call. Answers are parsed with Gson into response objects and handed to the caller's
 * callback. Playlist items and playlists both parse as ResponseVideos and share one callback
 * adapter.
 */
package br.com.lannorio.avivausa.youtube.connection;

import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.model.Videos;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackInfo;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackSearchVideo;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackVideo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseInfo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseSearchVideo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseVideos;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * YouTube Data API v3 calls, with the key, channel and limits of SplashActivity.appData's videos
 * section. An empty page token asks for the first page. Failures and answers other than 2xx reach
 * onFailed.
 */
public class Request {
    /**
     * Read on every call, so it can point at another server, such as one on this machine.
     */
    public static String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * Retrofit turns each method into a GET, with the fixed part in the path and each argument as
     * a query parameter. A null argument is left out of the URL, which is how token() drops
     * pageToken.
     */
    private interface API {
        @GET("playlistItems?part=snippet,contentDetails")
        Call<ResponseVideos> playlistItems(@Query("playlistId") String playlistId, @Query("pageToken") String pageToken,
                                           @Query("maxResults") long maxResults, @Query("key") String key);

        @GET("channels?part=snippet,brandingSettings,statistics")
        Call<ResponseInfo> channels(@Query("id") String channelId, @Query("key") String key);

        @GET("search?part=snippet&type=video&order=date")
        Call<ResponseSearchVideo> search(@Query("channelId") String channelId, @Query("q") String query,
                                         @Query("pageToken") String pageToken, @Query("maxResults") int maxResults,
                                         @Query("key") String key);

        @GET("playlists?part=snippet,contentDetails")
        Call<ResponseVideos> playlists(@Query("channelId") String channelId, @Query("pageToken") String pageToken,
                                       @Query("maxResults") int maxResults, @Query("key") String key);
    }

    /**
     * A page of the playlist's videos, maxVideos at a time.
     */
    public void getVideos(String pageToken, String playlistId, final CallbackVideo callback) {
        // getVideos and getPlaylistVideos both go through getPlaylistItems and differ only in the
        // page size they read.
        getPlaylistItems(pageToken, playlistId, videos().getMaxVideos(), callback);
    }

    /**
     * A page of a chosen playlist's videos, maxPlaylistVideos at a time.
     */
    public void getPlaylistVideos(String pageToken, String playlistId, final CallbackVideo callback) {
        getPlaylistItems(pageToken, playlistId, videos().getMaxPlaylistVideos(), callback);
    }

    private void getPlaylistItems(String pageToken, String playlistId, long max, final CallbackVideo callback) {
        api().playlistItems(playlistId, token(pageToken), max, videos().getAPIKey()).enqueue(videoCallback(callback));
    }

    /**
     * The channel's snippet, branding and statistics.
     */
    public void getInfo(final CallbackInfo callback) {
        api().channels(videos().getChannelID(), videos().getAPIKey()).enqueue(new Callback<ResponseInfo>() {
            @Override
            public void onResponse(Call<ResponseInfo> call, Response<ResponseInfo> response) {
                if (response.isSuccessful()) callback.onComplete(response.body());
                else callback.onFailed();
            }

            @Override
            public void onFailure(Call<ResponseInfo> call, Throwable t) {
                callback.onFailed();
            }
        });
    }

    /**
     * The channel's videos that match the query, newest first.
     */
    public void searchVideos(String query, String pageToken, final CallbackSearchVideo callback) {
        // Uses the same maxVideos page size as getVideos. The fixed query limits results to videos
        // and sorts them by date.
        api().search(videos().getChannelID(), query, token(pageToken), videos().getMaxVideos(), videos().getAPIKey())
                .enqueue(new Callback<ResponseSearchVideo>() {
                    @Override
                    public void onResponse(Call<ResponseSearchVideo> call, Response<ResponseSearchVideo> response) {
                        if (response.isSuccessful()) callback.onComplete(response.body());
                        else callback.onFailed();
                    }

                    @Override
                    public void onFailure(Call<ResponseSearchVideo> call, Throwable t) {
                        callback.onFailed();
                    }
                });
    }

    /**
     * The channel's playlists, maxPlaylits of them: each id is the playlist's and
     * contentDetails.itemCount its size.
     */
    public void getPlaylists(String pageToken, final CallbackVideo callback) {
        // Playlists parse into the same ResponseVideos type as playlist items, so videoCallback
        // serves both.
        api().playlists(videos().getChannelID(), token(pageToken), videos().getMaxPlaylits(), videos().getAPIKey())
                .enqueue(videoCallback(callback));
    }

    /**
     * onFailure covers transport errors and bodies that Gson cannot parse. Non-2xx answers arrive
     * in onResponse and are turned into onFailed here.
     */
    private static Callback<ResponseVideos> videoCallback(final CallbackVideo callback) {
        return new Callback<ResponseVideos>() {
            @Override
            public void onResponse(Call<ResponseVideos> call, Response<ResponseVideos> response) {
                if (response.isSuccessful()) callback.onComplete(response.body());
                else callback.onFailed();
            }

            @Override
            public void onFailure(Call<ResponseVideos> call, Throwable t) {
                callback.onFailed();
            }
        };
    }

    /**
     * A new Retrofit and API proxy are built on each call. Retrofit rejects a base URL without a
     * trailing slash, and the relative endpoint paths are appended after it.
     */
    private static API api() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(API.class);
    }

    /**
     * Looked up on every call, so appData must be set before any request is made, and edits to it
     * apply to the next request.
     */
    private static Videos videos() {
        return SplashActivity.appData.getVideos();
    }

    /**
     * Null and empty tokens both become null, which removes pageToken from the query. Any other
     * token passes through unchanged.
     */
    private static String token(String pageToken) {
        return pageToken == null || pageToken.isEmpty() ? null : pageToken;
    }
}
