/*
 * Shows one weekday's events in a vertical RecyclerView. newInstance stores the full schedule in a
 * static field shared by every instance, and stores the day code in the arguments. onCreate reads
 * the code back, and onViewCreated gathers the events of every matching entry and hands them to
 * ScheduleRecyclerViewAdapter. Alarm requests from the adapter come back to this fragment, which
 * forwards them to the host activity captured in onAttach.
 */
package br.com.lannorio.avivausa.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.schedule.adapters.ScheduleRecyclerViewAdapter;
import br.com.lannorio.avivausa.schedule.interfaces.AlarmManagerListener;
import br.com.lannorio.avivausa.schedule.model.ScheduleEvent;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentScheduleDay extends Fragment implements AlarmManagerListener {
    private RecyclerView scheduleRecyclerView;
    private AlarmManagerListener alarmManagerListener;
    /**
     * This field is static, so it is shared by every instance, and each newInstance call replaces
     * it with the list passed most recently.
     */
    private static List<ScheduleModel> scheduleList;
    private String day;

    public FragmentScheduleDay() {

    }

    public static FragmentScheduleDay newInstance(List<ScheduleModel> schedule, String day){
        FragmentScheduleDay fragment = new FragmentScheduleDay();
        scheduleList = schedule;
        // day is kept in the arguments, so an instance the system recreates still has it.
        Bundle arguments = new Bundle();
        arguments.putString("day", day);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments come from newInstance; getArguments() returns null for an
        // instance that was created without them.
        day = getArguments().getString("day");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_day, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        scheduleRecyclerView = view.findViewById(R.id.scheduleRecyclerView);
        setRecyclerViewProperties(scheduleRecyclerView);

        // A null or empty list leaves the RecyclerView with no adapter.
        if (scheduleList != null && scheduleList.size() > 0) {
            prepareSchedule(scheduleList);
        }
    }

    /**
     * Events from every entry whose code matches, ignoring case, are appended in list order, so
     * two entries for "2" are merged into one list. If there are no events, no adapter is set.
     */
    private void prepareSchedule(List<ScheduleModel> schedule){
        List<ScheduleEvent> weekSchedule = new ArrayList<>();
        for (ScheduleModel daySchedule : schedule) {
            if (daySchedule.getDay().equalsIgnoreCase(this.day)) {
                weekSchedule.addAll(daySchedule.getEvents());
            }
        }

        if (weekSchedule.size() > 0) {
            ScheduleRecyclerViewAdapter scheduleRecyclerViewAdapter = new ScheduleRecyclerViewAdapter(getContext(), weekSchedule, this.day);
            // The adapter reports alarm actions to this fragment, and setAlarm and cancelAlarm
            // pass them to the host.
            scheduleRecyclerViewAdapter.setAlarmManagerListener(this);

            scheduleRecyclerView.setAdapter(scheduleRecyclerViewAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement AlarmManagerListener, the cast exception is only
            // printed and the field is left unset.
            alarmManagerListener = (AlarmManagerListener) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to the activity.
        alarmManagerListener = null;
    }

    @Override
    public void setAlarm(int requestCode, String time, String day, String programName){
        // Forwarded unchanged to the host captured in onAttach.
        alarmManagerListener.setAlarm(requestCode, time, day, programName);
    }

    @Override
    public void cancelAlarm(int requestCode){
        alarmManagerListener.cancelAlarm(requestCode);
    }

    private void setRecyclerViewProperties(RecyclerView rv) {
        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // re-measuring itself.
        rv.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);
        rv.setItemAnimator(new DefaultItemAnimator());
    }
}
