/*
 * Robolectric tests of the main screen as shaped by SplashActivity.appData: the splash hand-off,
 * the drawer items and the intents they start, the options menu, the page tabs, the radio page's
 * keys and landscape layout, banners, the chat page and the disabled-app page. Each test calls
 * config(), which installs a fresh default configuration in the static SplashActivity fields, then
 * turns on what it checks. It then launches MainActivity and lets AppHost run the looper and
 * services. The @After method installs fresh defaults again, so no test sees another's changes to
 * this shared static state.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.lannorio.avivausa.fragment.FragmentDisabled;
import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.BannerImage;
import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.radio.services.MediaPlayerService;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import ss.com.bannerslider.Slider;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The shipped configuration with every page off, so each test turns on what it needs. */
    private static AppData config() {
        // Only the radio is switched off here. Other sections keep newData's defaults, which the
        // drawer test depends on.
        AppData data = new Initiate().newData();
        data.getRadio().setEnabled(false);
        SplashActivity.appData = data;
        // schedule is a separate static field, so it is set and reset together with appData.
        SplashActivity.schedule = data.getSchedule();
        return data;
    }

    @After
    public void restore() {
        SplashActivity.appData = new Initiate().newData();
        SplashActivity.schedule = SplashActivity.appData.getSchedule();
    }

    private static MainActivity launch() throws Exception {
        // setup() takes the activity through create, start and resume. The 200 ms run then lets
        // posted work and service commands finish before any assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(200);
        return activity;
    }

    private static Drawer drawer(MainActivity activity) throws Exception {
        // The drawer is reachable only through the private navigation field, so reflection reads
        // it.
        Field field = MainActivity.class.getDeclaredField("navigation");
        field.setAccessible(true);
        return (Drawer) field.get(activity);
    }

    private static Intent click(MainActivity activity, long identifier) throws Exception {
        // Passing true runs the item's click handler. The method returns the intent that was
        // started, or null when nothing was started.
        drawer(activity).setSelection(identifier, true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensMainAndFinishes() throws Exception {
        config();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1600 ms of looper time, in 50 ms steps, gives the splash time to start MainActivity and
        // finish.
        AppHost.run(1600);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void drawerListsTheConfiguredItemsAndOpensThem() throws Exception {
        config();
        MainActivity activity = launch();
        List<Long> ids = new ArrayList<>();
        for (IDrawerItem item : drawer(activity).getDrawerItems()) {
            // Identifiers of 0 or below are left out, so only numbered items are compared.
            if (item.getIdentifier() > 0) ids.add(item.getIdentifier());
        }
        // Twitter (13) is not configured
        assertEquals("[11, 12, 14, 15, 21, 22, 23, 31, 32, 33, 41]", ids.toString());

        AppData data = SplashActivity.appData;
        assertEquals(Uri.parse(data.getSiteURL()), click(activity, 11).getData());
        // Robolectric does not check activities by default, so the app URI is started even though
        // nothing in the test handles it.
        assertEquals(Uri.parse("fb://page/" + data.getFacebookID()), click(activity, 12).getData());
        assertEquals(Uri.parse(data.getTelefoneNumber()), click(activity, 21).getData());
        assertEquals(Uri.parse(data.getAppURL()), click(activity, 41).getData());
        assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + data.getShareURL()), click(activity, 32).getData());
        Intent chooser = click(activity, 33);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(data.getShareURL(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Item 31 starts nothing here and shows a toast saying its messaging app is not installed.
        assertEquals(null, click(activity, 31));
        assertEquals("WhatsApp não está instalado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookFallsBackToTheWebWithoutItsApp() throws Exception {
        config();
        MainActivity activity = launch();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + SplashActivity.appData.getFacebookID()));
        // Only the web URL resolves. With checkActivities(true), starting an intent that nothing
        // resolves throws, so the click returns the web intent only if the drawer falls back to
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web.getData(), click(activity, 12).getData());
    }

    @Test
    public void optionsMenuSharesAndSearches() throws Exception {
        // The search item shows only while the videos section is on. The second launch, with fresh
        // defaults, checks that it is hidden otherwise.
        config().getVideos().setEnabled(true);
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolBar);
        assertTrue(toolbar.getMenu().findItem(R.id.search).isVisible());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        config();
        activity = launch();
        assertFalse(((Toolbar) activity.findViewById(R.id.toolBar)).getMenu().findItem(R.id.search).isVisible());
    }

    @Test
    public void tabsFollowTheConfigurationAndTheTvPageStopsTheRadio() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("audio"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String stream = server.url("/live").toString();
        // ShadowMediaPlayer prepares a data source only if it has media info for it, here a
        // one-hour duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        AppData data = config();
        data.getRadio().setEnabled(true);
        data.getRadio().setStream(stream);
        data.getTv().setEnabled(true);
        data.getTv().setStream(server.url("/tv.m3u8").toString());
        data.getVideos().setEnabled(true);
        data.getSchedule().setEnabled(true);
        data.getChat().setEnabled(true);
        data.getNews().setEnabled(true);
        data.getNews().setURL(server.url("/wp-json/wp/v2/").toString());
        // The services must exist and be registered for binding before the activity starts, so the
        // radio page's bind finds them.
        AppHost.createServices();
        MainActivity activity = launch();
        // the radio page knows it plays once its spinner is gone
        for (int i = 0; i < 50 && activity.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            // At most 50 rounds of 100 ms, about five seconds. The assertions run either way.
            AppHost.run(100);
        }

        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i));
        assertEquals("[Rádio, TV, Vídeos, Schedule, Chat, News]", titles.toString());

        MediaPlayerService radio = AppHost.service(MediaPlayerService.class);
        assertTrue(radio.isPlaying());
        // Page 1 is the TV tab, and showing it should stop the radio. 200 ms gives the pager
        // callbacks and service commands time to run.
        pager.setCurrentItem(1);
        AppHost.run(200);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(radio.isPlaying());
        server.shutdown();
    }

    @Test
    public void radioPageKeysAndLandscape() throws Exception {
        AppData data = config();
        data.getRadio().setEnabled(true);
        data.getRadio().setStream("");
        MainActivity activity = launch();
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        // Returning false leaves the key to the system, so the seek bar still reads the 5 set
        // above.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(5, ((org.adw.library.widgets.discreteseekbar.DiscreteSeekBar) activity.findViewById(R.id.volume_bar)).getProgress());
        // Back is consumed and starts an intent with the home category.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // A copy of the current configuration with only the orientation changed is delivered
        // directly. Landscape should hide the action bar and the tab bar.
        android.content.res.Configuration landscape = new android.content.res.Configuration(activity.getResources().getConfiguration());
        landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.navigationTab).getVisibility());
    }

    @Test
    public void bannersShowAndOpenTheirLink() throws Exception {
        AppData data = config();
        data.getChat().setEnabled(true);
        data.getBanners().setEnabled(true);
        // Two banners, each with an image and the page it opens.
        data.getBanners().setImages(new BannerImage[]{banner("https://img.example/1.png", "https://one.example"),
                banner("https://img.example/2.png", "https://two.example")});
        MainActivity activity = launch();
        Slider slider = activity.findViewById(R.id.slider);
        assertEquals(2, slider.getChildCount());
        // Just over five seconds of looper time lets the slider move on to the second slide before
        // that slide is clicked.
        AppHost.run(5100);
        assertEquals(View.VISIBLE, slider.getChildAt(1).getVisibility());
        slider.getChildAt(1).performClick();
        assertEquals(Uri.parse("https://two.example"), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static BannerImage banner(String image, String url) {
        BannerImage banner = new BannerImage();
        banner.setImage(image);
        banner.setURL(url);
        return banner;
    }

    @Test
    public void chatPageLoadsItsAddress() throws Exception {
        AppData data = config();
        data.getChat().setEnabled(true);
        data.getChat().setURL("https://chat.example/sala");
        MainActivity activity = launch();
        // With chat as the only page, the pager's first child is the chat WebView.
        WebView chat = (WebView) ((ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(0);
        assertEquals("https://chat.example/sala", shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void disabledAppShowsOnlyTheDisabledPage() throws Exception {
        AppData data = config();
        data.setEnabled(false);
        data.getRadio().setEnabled(true); // makes no radio page while the app is off
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getAdapter().getCount());
        // getItem builds the fragment for position 0, which must be FragmentDisabled.
        assertTrue(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof FragmentDisabled);
        assertEquals(activity.getString(R.string.app_disabled), ((TextView) pager.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.slider).getVisibility());
        // Pending main-looper work is drained before a second activity is built and recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // and the screen can be recreated, as by a configuration change
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
    }
}
