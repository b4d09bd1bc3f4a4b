/*
 * Launcher screen that shows the splash layout and, when the configuration enables it, starts
 * fetching the schedule in the background. After SPLASH_TIME it opens MainActivity and finishes.
 * The static appData is built once when the class loads, and the fetched list is written into the
 * Schedule object it holds. The delay does not wait for that request, so MainActivity can open
 * before the list arrives.
 */
package br.com.lannorio.avivausa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.model.Schedule;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;
import br.com.lannorio.avivausa.schedule.services.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher screen: shows the logo, starts loading the week's schedule when it is enabled, then
 * opens MainActivity and finishes.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before MainActivity opens, whatever state the schedule request is in.
     */
    private static final int SPLASH_TIME = 1500;

    /**
     * Filled here, before the Application reads it; the station configures the app in Initiate.
     */
    public static AppData appData = new Initiate().newData();
    /**
     * The schedule section of appData; its list stays null until schedule.json has loaded.
     */
    public static Schedule schedule = appData.getSchedule();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Reassigned so the static field points at the Schedule that appData holds now.
        schedule = appData.getSchedule();
        if (schedule.getEnabled()) {
            loadSchedule();
        }

        // A Handler built on the main thread posts to its looper. finish() removes the splash, so
        // Back from MainActivity does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }

    private void loadSchedule() {
        // Captured so the callback fills the Schedule that was current when the request started,
        // even if the static field is reassigned later.
        final Schedule loading = schedule;
        // A one-off Retrofit client with Gson conversion, using the configured schedule URL as its
        // base. Retrofit rejects a base URL that does not end in '/'.
        new Retrofit.Builder()
                .baseUrl(loading.getURL())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIInterface.class)
                .getSchedule()
                .enqueue(new Callback<List<ScheduleModel>>() {
                    @Override
                    public void onResponse(Call<List<ScheduleModel>> call, Response<List<ScheduleModel>> response) {
                        if (response.isSuccessful()) {
                            loading.setScheduleList(response.body());
                        } else {
                            // Non-2xx responses are only logged, and the list keeps whatever value
                            // it had.
                            Log.e("Schedule", "HTTP " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ScheduleModel>> call, Throwable t) {
                        // Network or parsing failures are only logged, and the splash still moves
                        // on to MainActivity on its timer.
                        Log.e("Schedule", "Falha ao carregar a programação", t);
                    }
                });
    }
}
