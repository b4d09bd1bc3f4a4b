/*
 * Runs the schedule page, the second page of MainActivity, against a MockWebServer that serves
 * schedule.json, with the radio off and videos and schedule on. configure builds fresh app data
 * that points at the server before each test, and restore shuts the server down and resets the
 * statics. launch queues one schedule body, runs SplashActivity so it fetches it, then opens
 * MainActivity on the schedule page. day builds one day's JSON, and today uses the same day codes,
 * so test data can be keyed to the current day.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.lannorio.avivausa.adapters.PagerAdapter;
import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.youtube.connection.Request;

import java.net.InetAddress;
import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Seven days in milliseconds: both the reminder's repeat interval and the offset of its first
     * alarm.
     */
    private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;
    /**
     * Calendar counts Sunday as 1, so subtracting 1 gives 0 to 6, the codes the schedule JSON
     * uses.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    private MockWebServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void configure() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppData data = new Initiate().newData();
        data.getRadio().setEnabled(false);
        data.getVideos().setEnabled(true);
        data.getVideos().setPlaylist(false);
        data.getSchedule().setEnabled(true);
        // The page appends schedule.json to this URL, as the request check in the first test
        // shows.
        data.getSchedule().setURL(server.url("/programacao/").toString());
        SplashActivity.appData = data;
        // YouTube requests go to the local server as well.
        Request.BASE_URL = server.url("/youtube/v3/").toString();
    }

    @After
    public void restore() throws Exception {
        server.shutdown();
        // Statics outlive a test, so fresh defaults replace the data installed in configure.
        SplashActivity.appData = new Initiate().newData();
        SplashActivity.schedule = SplashActivity.appData.getSchedule();
    }

    /**
     * shows is read in triples of title, start and end; with none, the day has an empty events
     * list, as day((today + 3) % 7) uses.
     */
    private static String day(int code, String... shows) {
        StringBuilder events = new StringBuilder();
        for (int i = 0; i < shows.length; i += 3) {
            events.append(i > 0 ? "," : "").append("{\"showTitle\":\"").append(shows[i]).append("\",\"showTime\":\"")
                    .append(shows[i + 1]).append("\",\"showTimeEnd\":\"").append(shows[i + 2]).append("\"}");
        }
        return "{\"day\":\"" + code + "\",\"events\":[" + events + "]}";
    }

    /** Splash loads schedule.json; the main screen then shows the schedule page, the second one. */
    private View launch(String scheduleJson) throws Exception {
        // One response is queued per call, so each launch, including the second one in the
        // reminder test, gets its own body.
        server.enqueue(new MockResponse().setBody(scheduleJson));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Gives splash time to fetch and parse the schedule before MainActivity is built.
        AppHost.run(500);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pages = main.get().findViewById(R.id.viewPager);
        pages.setCurrentItem(1);
        AppHost.run(300);
        // The adapter returns the fragment for page 1; its view is the schedule page's root.
        return ((PagerAdapter) pages.getAdapter()).getItem(1).getView();
    }

    @Test
    public void tabsForTheDaysWithShowsWithTodaySelected() throws Exception {
        // If today is Monday (code 1), a further day is listed; the expected counts follow the
        // JSON order with empty days left out. With today 3, days 4, 3 and 6 (6 has no shows) give
        // two tabs with today's second, so before is 1. With today 1, days 2, 3, 1 and 4 give
        // three tabs with today's third, so before is 2.
        int before = today == 1 ? 2 : 1;
        String json = "[" + day((today + 1) % 7, "Manhã", "06:00", "09:00") + ","
                + (before == 2 ? day((today + 2) % 7, "Tarde", "13:00", "15:00") + "," : "")
                + day(today, "Louvor", "08:00", "10:00", "Palavra", "10:00", "12:00") + ","
                + day((today + 3) % 7) + "]";
        View page = launch(json);
        // The first request splash made is the configured URL plus schedule.json.
        RecordedRequest request = server.takeRequest();
        assertEquals("/programacao/schedule.json", request.getPath());

        TabLayout tabs = page.findViewById(R.id.tabs);
        assertEquals(before + 1, tabs.getTabCount());
        assertEquals(before, tabs.getSelectedTabPosition());
        ViewPager days = page.findViewById(R.id.schedulePager);
        assertEquals(before, days.getCurrentItem());
        RecyclerView shows = (RecyclerView) ((PagerAdapter) days.getAdapter()).getItem(before).getView();
        // Today's tab lists both of its shows, Louvor and Palavra.
        assertEquals(2, shows.getAdapter().getItemCount());

        // Recreated, as by a configuration change, each day tab still lists its shows.
        main.recreate();
        ViewPager pages = main.get().findViewById(R.id.viewPager);
        // Selecting page 0 and then page 1 brings the recreated activity back to the schedule
        // page.
        pages.setCurrentItem(0);
        pages.setCurrentItem(1);
        AppHost.run(300);
        days = pages.findViewById(R.id.schedulePager);
        assertEquals(before + 1, days.getAdapter().getCount());
        // Only day pages the pager has attached as children are checked; each must hold at least
        // one show.
        for (int i = 0; i < days.getChildCount(); i++) {
            assertTrue(((RecyclerView) days.getChildAt(i)).getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void reminderIsAWeeklyAlarmUntilTurnedOff() throws Exception {
        // A show at 00:00 today has already started whenever the test runs.
        View page = launch("[" + day(today, "Louvor", "00:00", "01:00") + "]");
        Context context = page.getContext();
        RecyclerView shows = page.findViewById(R.id.scheduleRecyclerView);
        assertEquals("00:00 - 01:00", ((TextView) shows.getChildAt(0).findViewById(R.id.schedule_time)).getText().toString());
        CheckBox reminder = shows.getChildAt(0).findViewById(R.id.schedule_reminder);
        reminder.performClick();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // today at 00:00 has passed, so the first reminder is next week's
        assertEquals(midnight.getTimeInMillis() + WEEK, alarm.triggerAtTime);
        assertEquals(WEEK, alarm.interval);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);

        // Firing delivers the alarm's intent; the reminder is then expected as notification id 1.
        alarms.fireAlarm(alarm);
        AppHost.run(100);
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // radio is off, so the reminder speaks for the TV
        assertEquals(context.getString(R.string.tv_title), shadowOf(notification).getContentTitle());
        assertEquals("Vai começar: Louvor.", shadowOf(notification).getContentText());

        // a later visit shows the reminder set, and turning it off there cancels it
        shows = launch("[" + day(today, "Louvor", "00:00", "01:00") + "]").findViewById(R.id.scheduleRecyclerView);
        reminder = shows.getChildAt(0).findViewById(R.id.schedule_reminder);
        assertTrue(reminder.isChecked());
        reminder.performClick();
        // Unchecking cancels the weekly alarm, leaving none scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void unreachableScheduleLeavesThePageWithoutTabs() throws Exception {
        // With the server down, the splash request fails and the body queued by launch is never
        // served.
        server.shutdown();
        View page = launch("[]");
        assertEquals(0, ((TabLayout) page.findViewById(R.id.tabs)).getTabCount());
        // The page is still displayed, just without day tabs.
        assertTrue(page.isShown());
    }
}
