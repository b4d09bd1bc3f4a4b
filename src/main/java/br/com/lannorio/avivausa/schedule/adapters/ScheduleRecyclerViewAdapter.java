/*
 * Binds one day's ScheduleEvent list into rows of time span, title and reminder checkbox. Each
 * row's request code is the hash of day, start time and title, so the same day, "08:00" and title
 * always give the same int. That code keys both the alarm passed to AlarmManagerListener and a
 * boolean in the "reminders" preferences, which restores the checkbox on later binds.
 */
package br.com.lannorio.avivausa.schedule.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.avivausa.schedule.model.ScheduleEvent;

import java.util.List;

/**
 * The shows of one day, each with its time span, title and a weekly reminder toggle. A reminder's
 * request code comes from the day, start time and title, and the reminders set are remembered so
 * the toggles show them on later visits.
 */
public class ScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ScheduleRecyclerViewAdapter.ViewHolder> {
    private final List<ScheduleEvent> events;
    private final String day;
    private final SharedPreferences reminders;
    /**
     * Must be set before a user toggles a reminder, because the checkbox listener calls it without
     * a null check.
     */
    private AlarmManagerListener alarmManagerListener;

    public ScheduleRecyclerViewAdapter(Context context, List<ScheduleEvent> events, String day) {
        this.events = events;
        this.day = day;
        this.reminders = context.getSharedPreferences("reminders", Context.MODE_PRIVATE);
    }

    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener) {
        this.alarmManagerListener = alarmManagerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ScheduleEvent event = events.get(position);
        // String.hashCode is fixed by the language, so the code stays the same across binds and
        // launches. Two rows with the same day, time and title share one code.
        final int code = (day + " " + event.getShowTime() + " " + event.getShowTitle()).hashCode();
        holder.time.setText(event.getShowTime() + " - " + event.getShowTimeEnd());
        holder.title.setText(event.getShowTitle());
        // Detaches the previous listener first. Otherwise a recycled holder would fire the old
        // row's listener when setChecked restores this row's state, setting or cancelling the
        // wrong alarm.
        holder.reminder.setOnCheckedChangeListener(null);
        holder.reminder.setChecked(reminders.getBoolean(String.valueOf(code), false));
        holder.reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    alarmManagerListener.setAlarm(code, event.getShowTime(), day, event.getShowTitle());
                    // Unchecking removes the key rather than storing false; an absent key reads
                    // back as false.
                    reminders.edit().putBoolean(String.valueOf(code), true).apply();
                } else {
                    alarmManagerListener.cancelAlarm(code);
                    reminders.edit().remove(String.valueOf(code)).apply();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time, title;
        final CheckBox reminder;

        ViewHolder(View view) {
            super(view);
            time = view.findViewById(R.id.schedule_time);
            title = view.findViewById(R.id.schedule_title);
            reminder = view.findViewById(R.id.schedule_reminder);
        }
    }
}
