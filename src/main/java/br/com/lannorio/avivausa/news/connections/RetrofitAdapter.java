/*
 * Creates the Retrofit client for news requests, reading JSON through Gson.
 */
package br.com.lannorio.avivausa.news.connections;

import br.com.lannorio.avivausa.SplashActivity;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitAdapter {
    Retrofit retrofit;

    public Retrofit getAdapter() {
        // Each call rebuilds the client from the current news URL and overwrites the field with
        // it.
        retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.appData.getNews().getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

}
