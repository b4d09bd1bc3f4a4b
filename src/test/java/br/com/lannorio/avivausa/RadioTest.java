/*
 * Runs MainActivity's radio page under Robolectric against a MockWebServer that sends a short ICY
 * stream. It checks the spinner, play button, now-playing texts, notification, volume, schedule
 * and phone-call handling. Each test calls launch, which builds the stream body, registers the URL
 * with ShadowMediaPlayer, stores it as the configured radio stream and builds the activity. Tests
 * then poll with await, which steps the app through AppHost.run until a condition holds.
 * SplashActivity and PhoneCallListener keep static state, so tearDown cancels the program-name
 * loop, stops the server and resets those statics after every test.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.radio.PhoneCallListener;
import br.com.lannorio.avivausa.radio.services.MediaPlayerService;
import br.com.lannorio.avivausa.radio.utils.SharedPrefsUtils;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;
import br.com.lannorio.avivausa.schedule.services.UpdateProgramNamesService;

import com.freedom.lauzy.playpauseviewlib.PlayPauseView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The radio page on a stream served here with ICY metadata; Robolectric's MediaPlayer plays it.
 * No test closes the page: FragmentRadio.onDestroy then ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * Local stream server; launch starts it on a free port and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept from launch so a test can recreate the activity.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        // The null check covers tests where no such service was created; cancelling stops the
        // program-name loop so it does not keep running into the next test.
        UpdateProgramNamesService names = AppHost.service(UpdateProgramNamesService.class);
        if (names != null) {
            names.cancelCallService();
        }
        server.shutdown();
        // The static flag set by a phone call would otherwise carry into later tests.
        PhoneCallListener.message = false;
        // Fresh default data and its schedule undo whatever stream, schedule or flags a test
        // stored in these statics.
        SplashActivity.appData = new Initiate().newData();
        SplashActivity.schedule = SplashActivity.appData.getSchedule();
    }

    /** Serves a stream whose metadata says StreamTitle='title' for each title and opens the radio page on it. */
    private void launch(boolean starts, String... titles) throws Exception {
        // Each title adds one ICY frame: 16 bytes of audio, matching icy-metaint 16, then a length
        // byte counting 16-byte blocks, then the metadata padded with zeros to that many blocks.
        Buffer body = new Buffer();
        for (String title : titles) {
            byte[] meta = ("StreamTitle='" + title + "';").getBytes("UTF-8");
            // Rounds up: "StreamTitle='A - B';" is 20 bytes, so blocks is (20 + 15) / 16 = 2 and
            // the metadata is padded to 32 bytes.
            int blocks = (meta.length + 15) / 16;
            body.write(new byte[16]).writeByte(blocks).write(Arrays.copyOf(meta, blocks * 16));
        }
        MockResponse icy = new MockResponse().setHeader("icy-metaint", 16).setBody(body);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Like a real stream server: metadata only for a client that asks for it.
                return "1".equals(request.getHeader("Icy-MetaData")) ? icy : new MockResponse().setBody("audio");
            }
        });
        // Port 0 lets the system pick a free port, so the URL is read from server.url afterwards.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/live").toString();
        // Robolectric's MediaPlayer looks up this MediaInfo for the URL. The duration is one hour,
        // and a preparation delay of -1 means preparation never completes, which
        // streamThatNeverStartsShowsError relies on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo(3600000, starts ? 0 : -1));
        // The stream URL goes into the static app data before the activity is built.
        SplashActivity.appData.getRadio().setStream(url);
        AppHost.createServices();
        // setup runs create, start and resume, so the page is on screen when launch returns.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    /**
     * Polls done, calling AppHost.run(100) between checks until it holds or millis pass, then
     * asserts it, so a timeout fails the test. A condition that is already true returns without
     * running anything.
     */
    private void await(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.run(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private PlayPauseView button() {
        return main.findViewById(R.id.play_pause_view);
    }

    private MediaPlayerService player() {
        return AppHost.service(MediaPlayerService.class);
    }

    /**
     * The last notification the player service put in the foreground.
     */
    private Notification notification() {
        return shadowOf(player()).getLastForegroundNotification();
    }

    private void playing() throws Exception {
        await(() -> button().isPlaying(), 10000);
    }

    @Test
    public void autoplayShowsSpinnerThenPauseButton() throws Exception {
        launch(true, "A - B");
        // Right after setup the stream is still preparing: the spinner is shown and the button is
        // hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, button().getVisibility());
        playing();
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, button().getVisibility());
        assertTrue(player().isPlaying());
        // The program-name loop now runs for good; other AsyncTasks still get to run.
        AppHost.run(100);
        // execute uses AsyncTask's serial executor, which runs one task at a time. If the loop
        // held that executor, this empty task would stay pending and the 5 s wait would fail.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED, 5000);
    }

    @Test
    public void recreatedWhilePlayingAndWhileLoadingComesBack() throws Exception {
        // The default handler is swapped to record an uncaught exception from any thread, which
        // the final assertNull then reports.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            launch(true, "R - S");
            playing();
            AppHost.run(100);
            // Recreated, as by a configuration change, the stream comes back instead of the app
            // ending, and what the old page left running reaches no one.
            screen.recreate();
            AppHost.run(200);
            // The second recreate comes 200 ms after the first, while the stream is loading again.
            screen.recreate();
            AppHost.run(3000);
            // The service is looked up on each check; it must exist and be playing again.
            await(() -> player() != null && player().isPlaying(), 10000);
            assertNull(crash[0]);
        } finally {
            // Restored even on failure, so later tests keep the normal handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void nowPlayingSplitsArtistAtFirstDash() throws Exception {
        // Only the first " - " separates: "Artist - Song - Live" gives artist Artist and title
        // Song - Live.
        launch(true, "Artist - Song - Live");
        await(() -> text(R.id.trackTitle).equals("Song - Live") && text(R.id.artist).equals("Artist"), 15000);
    }

    @Test
    public void adMarkerShowsCommercialWithoutArtist() throws Exception {
        // The ad marker follows a normal title in the stream, so the page has to move from X - Y
        // to the commercial text.
        launch(true, "X - Y", "ad|Break");
        String commercial = main.getString(R.string.radio_commercial);
        await(() -> text(R.id.trackTitle).equals(commercial), 15000);
        // The commercial leaves the artist as an empty string rather than null.
        assertEquals("", MediaPlayerService.getArtist());
        assertEquals(commercial, notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void notificationShowsStoredShowThenTrack() throws Exception {
        // A show title saved before launch is what the notification shows as its title before the
        // metadata arrives.
        SharedPrefsUtils.setNowPlayingTitle(RuntimeEnvironment.getApplication(), "Show X");
        launch(true, "Singer - Hit");
        AppHost.run(100);
        assertEquals("Show X", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // String.valueOf turns a text that is not set yet into "null" instead of throwing, so the
        // poll keeps waiting; the text is the whole metadata title, not split.
        await(() -> "Singer - Hit".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT))), 15000);
    }

    @Test
    public void pauseAndPlayReachPlayer() throws Exception {
        launch(true, "P - Q");
        playing();
        // There is no AppHost.run between click and assertion, so each click must reach the player
        // at once.
        button().performClick();
        assertFalse(player().isPlaying());
        button().performClick();
        assertTrue(player().isPlaying());
    }

    @Test
    public void muteAndUnmuteMoveVolumeAndBar() throws Exception {
        launch(true, "M - N");
        playing();
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        DiscreteSeekBar bar = main.findViewById(R.id.volume_bar);
        // Moving the bar sets the music stream volume directly.
        bar.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // speaker_on mutes: both volume and bar drop to 0.
        main.findViewById(R.id.speaker_on).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, bar.getProgress());
        // speaker_off restores the level from before muting, 9, to both volume and bar.
        main.findViewById(R.id.speaker_off).performClick();
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9, bar.getProgress());
    }

    @Test
    public void scheduleShowsShowOnAirAndNext() throws Exception {
        SplashActivity.appData.getSchedule().setEnabled(true);
        SplashActivity.appData.getRadio().setSchedule(true);
        // Every day: A all day (an end of 00:00 means midnight), then B, which starts after any time.
        StringBuilder days = new StringBuilder();
        // Day codes 0 to 6 cover every day of the week, so the result does not depend on when the
        // test runs.
        for (int day = 0; day < 7; day++) {
            days.append(day == 0 ? "[" : ",").append("{\"day\":\"").append(day).append("\",\"events\":[")
                    .append("{\"showTitle\":\"A\",\"showTime\":\"00:00\",\"showTimeEnd\":\"00:00\"},")
                    .append("{\"showTitle\":\"B\",\"showTime\":\"24:00\",\"showTimeEnd\":\"24:00\"}]}");
        }
        // Parsed with Gson into the app's own model and placed straight into the static schedule
        // rather than served.
        List<ScheduleModel> list = new Gson().fromJson(days + "]", new TypeToken<List<ScheduleModel>>() { }.getType());
        SplashActivity.schedule.setScheduleList(list);
        launch(true, "Band - Tune");
        // All three must hold together: the program on air, the full metadata in the second track
        // line, and the program as the notification title.
        await(() -> text(R.id.programTitle).equals("A") && text(R.id.trackTitle2).equals("Band - Tune")
                && "A".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE))), 15000);
        // An end of 00:00 is shown as written.
        assertEquals("00:00 - 00:00", text(R.id.programTime));
        assertEquals(main.getString(R.string.radio_next_program) + " B", text(R.id.next_program));
    }

    @Test
    public void streamThatNeverStartsShowsError() throws Exception {
        // starts false gives the -1 preparation delay, so the player never becomes ready; the
        // error text may take up to 30 s to appear.
        launch(false, "E - F");
        await(() -> text(R.id.trackTitle).equals(main.getString(R.string.radio_error)), 30000);
        assertEquals(View.GONE, main.findViewById(R.id.loading).getVisibility());
        assertFalse(button().isPlaying());
    }

    @Test
    public void emptyStreamShowsToast() throws Exception {
        // There is no launch here: the stream URL is empty and no server is started.
        SplashActivity.appData.getRadio().setStream("");
        AppHost.createServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page reports the missing URL by toast and starts no service.
        assertEquals(main.getString(R.string.radio_no_url), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void phoneCallPausesUntilPlay() throws Exception {
        launch(true, "G - H");
        playing();
        // Ringing is set on the shadow TelephonyManager obtained from the service.
        shadowOf(player().getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        AppHost.run(100);
        assertFalse(player().isPlaying());
        assertFalse(button().isPlaying());
        // The static flag records that playback stopped for a call; pressing play clears it again.
        assertTrue(PhoneCallListener.message);
        button().performClick();
        assertTrue(player().isPlaying());
        assertFalse(PhoneCallListener.message);
    }
}
