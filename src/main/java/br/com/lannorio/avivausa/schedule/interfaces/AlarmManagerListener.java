package br.com.lannorio.avivausa.schedule.interfaces;

/**
 * Schedules and cancels the weekly reminder of a show; the request code identifies the reminder.
 */
public interface AlarmManagerListener {
    void setAlarm(int requestCode, String time, String day, String programName);

    void cancelAlarm(int requestCode);
}
