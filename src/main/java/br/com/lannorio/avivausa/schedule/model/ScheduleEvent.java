package br.com.lannorio.avivausa.schedule.model;

/**
 * One show of schedule.json, with its start and end as "HH:mm".
 */
public class ScheduleEvent {
    private String showTitle;
    private String showTime;
    private String showTimeEnd;

    public String getShowTitle() {
        return showTitle;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }
}
