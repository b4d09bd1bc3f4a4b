package br.com.lannorio.avivausa.schedule.model;

import java.util.List;

/**
 * One day of schedule.json: the day code, "0" (Sunday) to "6" (Saturday), and its shows in time
 * order.
 */
public class ScheduleModel {
    private String day;
    private List<ScheduleEvent> events;

    public String getDay() {
        return day;
    }

    public List<ScheduleEvent> getEvents() {
        return events;
    }
}
