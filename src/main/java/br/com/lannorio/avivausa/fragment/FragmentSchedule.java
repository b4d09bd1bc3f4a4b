/*
 * Builds a tabbed weekly schedule, with one FragmentScheduleDay page for each weekday code "0" to
 * "6" that has events, hosted by a ViewPager and TabLayout, and then selects today's tab.
 * onViewCreated only creates the adapter and looks up the views. The tabs are filled later in
 * setUserVisibleHint, the first time the page is both visible and shown to the user while the
 * schedule feature is enabled. The schedule list is read from SplashActivity's static fields, and
 * firstTime keeps the tabs from being added twice to the same adapter.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.adapters.PagerAdapter;
import br.com.lannorio.avivausa.schedule.model.ScheduleEvent;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentSchedule extends Fragment {
    private PagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Stays true until prepareFragment has run once, so later visibility changes do not add a
     * second set of pages to the adapter.
     */
    private Boolean firstTime = true;



    public static FragmentSchedule newInstance(){
        return new FragmentSchedule();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The child fragment manager is used because the day pages are nested inside this
        // fragment; the adapter stays empty until prepareFragment fills it.
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.schedulePager);
        tabLayout = view.findViewById(R.id.tabs);
    }

    /**
     * Tabs follow the order of the list, not weekday order, and only days whose events list is
     * non-empty get one. Every page receives the whole list plus its own code and filters the list
     * itself. A null list leaves the pager without an adapter.
     */
    private void prepareFragment(final List<ScheduleModel> schedule){

        if (schedule != null) {

            for (ScheduleModel day : schedule) {
                // This fresh list is only used to test whether the day has any events.
                List<ScheduleEvent> weekSchedule = new ArrayList<>();
                if (day.getDay().equalsIgnoreCase("0")) {
                    weekSchedule.addAll(day.getEvents());

                    // For example, a day "3" with two events gets a page labelled with the short
                    // Wednesday string, and a day "3" with no events gets nothing.
                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "0"), getResources().getString(R.string.schedule_sunday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("1")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "1"), getResources().getString(R.string.schedule_monday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("2")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "2"), getResources().getString(R.string.schedule_tuesday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("3")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "3"), getResources().getString(R.string.schedule_wednesday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("4")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "4"), getResources().getString(R.string.schedule_thursday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("5")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "5"), getResources().getString(R.string.schedule_friday_label_min));
                }
                else if (day.getDay().equalsIgnoreCase("6")) {
                    weekSchedule.addAll(day.getEvents());

                    if (weekSchedule.size() > 0)
                        pagerAdapter.addFragment(FragmentScheduleDay.newInstance(schedule, "6"), getResources().getString(R.string.schedule_saturday_label_min));
                }
            }

            // The adapter is attached only after every page has been added, so the pager sees the
            // final page count.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Tapping a tab moves the pager to the page at the same index.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Days without events have no tab, so today's tab is found by its day code among the
            // days that got one, and may be missing
            String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
            // position counts only the days that got a tab, using the same test as the loop above,
            // so it equals the tab index. DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1
            // gives the codes 0 to 6. Example: on a Wednesday with entries "0" (empty), "1" and
            // "3", today is "3", which sits at tab 1.
            int position = 0;
            for (ScheduleModel day : schedule) {
                if (day.getDay().matches("[0-6]") && day.getEvents().size() > 0) {
                    if (day.getDay().equals(today))
                        tabLayout.getTabAt(position).select();
                    position++;
                }
            }
        }
    }

    /**
     * isVisible() is false until the view is attached, so the tabs are only built once the views
     * from onViewCreated exist. If the feature is disabled, firstTime stays true, and a later call
     * can still build the tabs.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible()) {
            if (isVisibleToUser && firstTime && SplashActivity.appData.getSchedule().getEnabled()) {
                prepareFragment(SplashActivity.schedule.getScheduleList());
                firstTime = false;
            }
        }
    }
}
