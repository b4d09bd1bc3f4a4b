/*
 * Retrofit endpoint that fetches schedule.json, relative to the client's base URL, as a list of
 * ScheduleModel.
 */
package br.com.lannorio.avivausa.schedule.services;

import br.com.lannorio.avivausa.schedule.model.ScheduleModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    @GET("schedule.json")
    Call<List<ScheduleModel>> getSchedule();
}
