/*
 * Checks MainActivity's TV page, which plays the configured stream through JZVideo, and its
 * PlayerService floating window, against a MockWebServer serving a throttled WAV. setUp queues the
 * stream responses and builds TV-only data. launch installs that data into SplashActivity's
 * statics just before building the activity, so a test can change the data first. await steps the
 * app with AppHost.run until a condition holds, and tearDown releases players, stops the service
 * and restores the statics.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import br.com.lannorio.avivausa.fragment.FragmentTV;
import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.schedule.model.ScheduleModel;
import br.com.lannorio.avivausa.tv.PlayerService;

import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * The TV page: its stream, texts, link buttons and floating window.
 */
@RunWith(RobolectricTestRunner.class)
public class TvPageTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Installed by launch; tests edit it before launching.
     */
    private AppData data;

    @Before
    public void setUp() throws Exception {
        // 40 s of silence (WAV, 8 kHz, 16 bit) sent at twice its rate, so it plays like a live stream.
        ByteBuffer wav = ByteBuffer.allocate(44 + 640000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the rest of the file, 36 header bytes after this field plus the
        // data. The format block is PCM, mono, 8000 Hz, byte rate 16000, block align 2, 16 bits.
        wav.put("RIFF".getBytes()).putInt(36 + 640000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(640000);
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "audio/wav")
                    .setBody(new Buffer().write(wav.array())).throttleBody(32000, 1, TimeUnit.SECONDS));
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        data = new Initiate().newData();
        data.getRadio().setEnabled(false);
        data.getTv().setEnabled(true);
        data.getTv().setStream(server.url("/tv/live.wav").toString());
        data.getTv().setSubtitle("Ao vivo");
        // Marks JZVideo's Wi-Fi tip as already shown.
        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
    }

    @After
    public void tearDown() throws Exception {
        // Players are released and the service stopped before the server shuts down.
        Jzvd.releaseAllVideos();
        Context app = RuntimeEnvironment.getApplication();
        app.stopService(new Intent(app, PlayerService.class));
        // Lets the stop take effect before the statics are reset.
        AppHost.run(200);
        SplashActivity.appData = new Initiate().newData();
        SplashActivity.schedule = SplashActivity.appData.getSchedule();
        server.shutdown();
    }

    private ActivityController<MainActivity> launch() {
        // The schedule is set from the same data, so both statics agree.
        SplashActivity.appData = data;
        SplashActivity.schedule = data.getSchedule();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Fails as soon as 10 s pass with done still false, stepping the app 50 ms at a time.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue(System.currentTimeMillis() < end);
            AppHost.run(50);
        }
    }

    private static long exoThreads() {
        // Counts live threads named ExoPlayer:Playback; releasing a player ends its thread, so a
        // lower count shows a release.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }

    @Test
    public void playsConfiguredStreamAndReleasesOnLeave() throws Exception {
        ActivityController<MainActivity> controller = launch();
        assertEquals("Ao vivo", ((TextView) controller.get().findViewById(R.id.subtitle)).getText().toString());
        // The display makes the surface available, which starts preparing.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        await(() -> JzvdMgr.getCurrentJzvd().currentState == Jzvd.CURRENT_STATE_PLAYING);
        assertEquals("/tv/live.wav", server.takeRequest().getPath());
        // The count is taken while playing; pausing the activity has to bring it down.
        long threads = exoThreads();
        controller.pause();
        await(() -> exoThreads() < threads);
    }

    @Test
    public void streamThatCannotPlayShowsError() throws Exception {
        // A fresh QueueDispatcher drops the WAV responses from setUp, so the only reply is plain
        // text that cannot be played.
        server.setDispatcher(new QueueDispatcher());
        server.enqueue(new MockResponse().setBody("not a video"));
        launch();
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        await(() -> JzvdMgr.getCurrentJzvd().currentState == Jzvd.CURRENT_STATE_ERROR);
    }

    @Test
    public void linkButtonsShowByConfiguredLinks() throws Exception {
        // Three optional links show e-mail too; four hide e-mail; five hide WhatsApp as well.
        for (int n = 3; n <= 5; n++) {
            // YouTube is set from the fourth link on and Twitter from the fifth; the other links
            // keep the default data.
            data.setYoutubeURL(n > 3 ? "https://youtube.com/c/station" : "");
            data.setTwitterURL(n > 4 ? "https://twitter.com/station" : "");
            // Each round builds a new activity from the edited data.
            MainActivity main = launch().get();
            int[] ids = {R.id.site, R.id.whatsapp, R.id.facebook, R.id.instagram, R.id.twitter, R.id.youtube, R.id.email};
            String[] urls = {data.getSiteURL(), data.getWhatsappNumber(), "fb://page/" + data.getFacebookID(),
                    data.getInstagramURL(), data.getTwitterURL(), data.getYoutubeURL(), data.getEmailURL()};
            for (int i = 0; i < ids.length; i++) {
                View button = main.findViewById(ids[i]);
                // A button is shown when its URL is set, except e-mail (index 6) once n > 3 and
                // WhatsApp (index 1) once n > 4. With n = 4, Twitter is empty and e-mail hidden,
                // while WhatsApp still shows if its number is set.
                boolean shown = !urls[i].isEmpty() && !(i == 6 && n > 3) && !(i == 1 && n > 4);
                assertEquals(shown, button.getVisibility() == View.VISIBLE);
                if (shown) {
                    button.performClick();
                    // getNextStartedActivity consumes the intent, so each click is checked against
                    // its own.
                    Intent opened = shadowOf(main).getNextStartedActivity();
                    assertEquals(Intent.ACTION_VIEW, opened.getAction());
                    assertEquals(urls[i], opened.getDataString());
                }
            }
        }
    }

    @Test
    public void scheduleShowsProgramOnAirAndNext() throws Exception {
        Calendar now = Calendar.getInstance();
        // At 23:59 B has started, so the expected text switches to B.
        boolean lastMinute = new SimpleDateFormat("HH:mm").format(now.getTime()).equals("23:59");
        data.getSchedule().setEnabled(true);
        data.getTv().setSchedule(true);
        // A single day, today's code, holds A from 00:00 to 23:59 and B from 23:59 to 00:00.
        data.getSchedule().setScheduleList(new Gson().<List<ScheduleModel>>fromJson("[{\"day\":\""
                + (now.get(Calendar.DAY_OF_WEEK) - 1) + "\",\"events\":["
                + "{\"showTitle\":\"A\",\"showTime\":\"00:00\",\"showTimeEnd\":\"23:59\"},"
                + "{\"showTitle\":\"B\",\"showTime\":\"23:59\",\"showTimeEnd\":\"00:00\"}]}]",
                new TypeToken<List<ScheduleModel>>() { }.getType()));
        MainActivity main = launch().get();
        TextView title = main.findViewById(R.id.program_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(main.getString(R.string.radio_on_air) + (lastMinute ? " B (23:59 - 00:00)" : " A (00:00 - 23:59)"),
                title.getText().toString());
        assertEquals(main.getString(R.string.radio_next_program) + " B",
                ((TextView) main.findViewById(R.id.next_program)).getText().toString());

        // While the schedule loads it is tried again in 3 s, but not once the screen is closed.
        data.getSchedule().setScheduleList(null);
        // Nothing is asserted: the 3.5 s run, past one retry interval, only has to finish without
        // an exception.
        launch().pause().stop().destroy();
        AppHost.run(3500);
    }

    /**
     * Searches the views the service added through its window manager for the one holding the
     * close button; returns null once that window is gone.
     */
    private static View floatingWindow(PlayerService service) {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.float_close) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatButtonOpensFloatingWindowOnceAllowed() throws Exception {
        MainActivity main = launch().get();
        // The float button first asks for confirmation, and its positive button leads to the
        // overlay permission request.
        main.findViewById(R.id.float_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.run(100);
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(FragmentTV.Overlay_REQUEST_CODE, asked.requestCode);
        // Without the permission, no service is started yet.
        assertNull(AppHost.service(PlayerService.class));

        ShadowSettings.setCanDrawOverlays(true);
        // The result is delivered after the permission is granted, as on the return from settings.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        await(() -> AppHost.service(PlayerService.class) != null);
        PlayerService service = AppHost.service(PlayerService.class);
        // The service requests the stream itself; takeRequest waits up to 10 s for it.
        assertEquals("/tv/live.wav", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        View window = floatingWindow(service);
        window.findViewById(R.id.float_close).performClick();
        // Close stops the service from within.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The system then destroys the service.
        main.stopService(new Intent(main, PlayerService.class));
        AppHost.run(100);
        // Destroying the service removes its window.
        assertNull(floatingWindow(service));

        // With the permission granted the window opens at once.
        main.findViewById(R.id.float_video).performClick();
        // The service starts again and adds a new window.
        await(() -> AppHost.service(PlayerService.class) != null);
        assertTrue(floatingWindow(AppHost.service(PlayerService.class)) != null);
    }
}
