/*
 * Runs Robolectric tests of the main, detail and search screens against a MockWebServer whose
 * dispatcher answers by path and query: channel info, one search hit, one playlist, that
 * playlist's items, and a two-page uploads list. setUp points Request.BASE_URL at the server and
 * replaces SplashActivity's static data before any activity is built, and tearDown puts default
 * data back. Every request URL is logged in requests, and calls filters that log by endpoint so
 * tests can check query parameters. The status and delay fields change every later answer. until
 * repeats AppHost.run(100) until a condition holds or 15 seconds pass.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import br.com.lannorio.avivausa.fragment.FragmentFavorite;
import br.com.lannorio.avivausa.fragment.FragmentPlaylist;
import br.com.lannorio.avivausa.fragment.FragmentVideosList;
import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.Initiate;
import br.com.lannorio.avivausa.youtube.ThisApplication;
import br.com.lannorio.avivausa.youtube.connection.Request;
import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.realm.RealmController;
import br.com.lannorio.avivausa.youtube.realm.table.RealmInfo;
import br.com.lannorio.avivausa.youtube.utils.OnLoadInfoFinished;
import br.com.lannorio.avivausa.youtube.utils.OnSaveListener;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The videos page, its detail and search screens and the channel info, against a YouTube Data API
 * served by MockWebServer on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on MockWebServer's dispatcher threads and read on the test thread, hence a
     * copy-on-write list.
     */
    private final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher thread reads status and delay and bumps firstPages.
     * firstPages goes into the first uploads title, so a reload shows: 'Um 1' at launch, 'Um 2'
     * after one refresh.
     */
    private volatile int status = 200, firstPages, delay;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // Branches are tried in order: the path picks channels, search and playlists, and any
        // other path counts as playlistItems, split first by playlistId PL1 and then by whether a
        // pageToken is present.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                HttpUrl u = r.getRequestUrl();
                requests.add(u);
                String path = u.encodedPath(), body;
                if (path.endsWith("/channels")) {
                    body = "{\"items\":[{\"snippet\":{\"title\":\"Canal\",\"thumbnails\":{\"medium\":{\"url\":\"t\"}}},"
                            + "\"brandingSettings\":{\"image\":{\"bannerMobileImageUrl\":\"b\"}},\"statistics\":{\"videoCount\":7}}]}";
                } else if (path.endsWith("/search")) {
                    body = page(null, "{\"id\":{\"videoId\":\"s1\"},\"snippet\":{\"title\":\"Achado\"}}");
                } else if (path.endsWith("/playlists")) {
                    body = page(null, item("PL1", "Lista"));
                } else if ("PL1".equals(u.queryParameter("playlistId"))) {
                    body = page(null, item("p1", "Da lista"));
                } else if (u.queryParameter("pageToken") == null) {
                    // The first page names P2 as its next token, so the follow-up request takes
                    // the else branch and gets the single 'Tres' item.
                    body = page("P2", item("v1", "Um " + ++firstPages), item("v2", "Dois"));
                } else {
                    body = page(null, item("v3", "Tres"));
                }
                // The body is built even when status is not 200, so failure tests get a 500 with a
                // normal-looking body; delay holds back the headers.
                return new MockResponse().setResponseCode(status).setBody(body).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
            }
        });
        // Port 0 lets the system pick a free loopback port; server.url below gives the real
        // address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The screens read this static data, so it must be set before launch; channel UC1 and
        // playlist UU1 are what the tests later expect in query parameters.
        AppData d = new Initiate().newData();
        d.getRadio().setEnabled(false);
        d.getVideos().setEnabled(true);
        d.getVideos().setChannelID("UC1");
        d.getVideos().setPlaylistID("UU1");
        SplashActivity.appData = d;
        SplashActivity.schedule = d.getSchedule();
        Request.BASE_URL = server.url("/youtube/v3/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // Restores default data so the static fields set in setUp don't carry into other tests.
        SplashActivity.appData = new Initiate().newData();
        SplashActivity.schedule = SplashActivity.appData.getSchedule();
    }

    /**
     * One JSON item that works as a playlist (itemCount) or as a playlist item
     * (contentDetails.videoId), with the same id in both places.
     */
    private static String item(String id, String title) {
        return "{\"id\":\"" + id + "\",\"snippet\":{\"title\":\"" + title + "\"},\"contentDetails\":{\"videoId\":\""
                + id + "\",\"itemCount\":4}}";
    }

    /**
     * For example, page("P2", a, b) gives {"nextPageToken":"P2","items":[a,b]}; with next null the
     * key is left out.
     */
    private static String page(String next, String... items) {
        return "{" + (next == null ? "" : "\"nextPageToken\":\"" + next + "\",") + "\"items\":[" + String.join(",", items) + "]}";
    }

    /**
     * The condition is checked before the first run, so one that is already true returns at once;
     * after 15 s without it the assertion fails with 'timed out'.
     */
    private static void until(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); AppHost.run(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /**
     * Keeps the order in which the server received the requests, so get(0) is the earliest call to
     * that endpoint.
     */
    private List<HttpUrl> calls(String endpoint) {
        List<HttpUrl> found = new ArrayList<>();
        for (HttpUrl u : requests) if (u.encodedPath().endsWith("/" + endpoint)) found.add(u);
        return found;
    }

    /**
     * setup() takes the activity through create, start and resume, so the tab fragments exist when
     * page searches them.
     */
    private View launch(Class<? extends Fragment> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return page(type);
    }

    /**
     * Searches one level down, the child fragments of each top-level fragment, and returns the
     * first tab of the type; no match fails with the type's name.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.getChildFragmentManager().getFragments()) if (type.isInstance(tab)) return tab.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static RecyclerView list(View page) {
        return page.findViewById(R.id.rv_video);
    }

    /**
     * Only rows laid out as children are read, so titles beyond the visible rows would not be
     * included.
     */
    private static List<String> titles(RecyclerView rv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.video_title)).getText().toString());
        }
        return titles;
    }

    private static boolean shows(View page, String... titles) {
        return titles(list(page)).equals(Arrays.asList(titles));
    }

    /**
     * SwipeRefreshLayout has no public call that fires its listener, so the mListener field is
     * read by reflection and invoked as a pull would do.
     */
    private static void refresh(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(R.id.refresh_rv_video), "mListener")).onRefresh();
    }

    private static boolean empty(View page) {
        return page.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listShowsPagesAndRefreshes() throws Exception {
        View videos = launch(FragmentVideosList.class);
        // Three titles mean both the first page and the P2 page loaded and were appended in order.
        until(() -> shows(videos, "Um 1", "Dois", "Tres"));
        // Index 1 is the second playlistItems request, the next-page fetch.
        HttpUrl next = calls("playlistItems").get(1);
        assertEquals("P2", next.queryParameter("pageToken"));
        assertEquals("UU1", next.queryParameter("playlistId"));
        assertEquals("20", next.queryParameter("maxResults"));
        refresh(videos);
        until(() -> shows(videos, "Um 2", "Dois", "Tres"));
        assertFalse(empty(videos));
        // Two requests at launch and two after the refresh: the refresh starts again from the
        // first page, which is why the first title now reads 'Um 2'.
        assertEquals(4, calls("playlistItems").size());
    }

    @Test
    public void failureAfterTheScreenClosedIsIgnored() throws Exception {
        // Every answer is a 500 held back 500 ms, so the activity is destroyed before either
        // failure arrives.
        status = 500;
        delay = 500;
        launch(FragmentVideosList.class);
        main.pause().stop().destroy();
        // One request from the uploads list and one from the playlist tab must reach the server;
        // after that the test only checks that handling the late failures raises nothing during
        // the run.
        until(() -> calls("playlistItems").size() == 1 && calls("playlists").size() == 1);
        AppHost.run(2500); // the answers come and are let go
    }

    @Test
    public void failureShowsEmptyViewAndTellsNetworkFromServer() throws Exception {
        status = 500;
        SplashActivity.appData.getVideos().setPlaylist(null); // left out: no playlist tab, whose failure toast would mix in
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        View videos = launch(FragmentVideosList.class);
        // Round one runs with no network and expects the no-internet text; then the network is
        // restored, the toast cleared and a refresh fired, so round two expects the server-failure
        // text. The empty view must show in both rounds.
        for (int text : new int[] {R.string.no_internet_text, R.string.failed_connect_server}) {
            until(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.get().getString(text), ShadowToast.getTextOfLatestToast());
            assertTrue(empty(videos));
            shadowOf(cm).setActiveNetworkInfo(net);
            // Cleared so the next round's until waits for a new toast, not this one.
            ShadowToast.reset();
            refresh(videos);
        }
    }

    @Test
    public void playlistTabListsPlaylistsAndTheirVideos() throws Exception {
        View playlists = launch(FragmentPlaylist.class);
        until(() -> shows(playlists, "Lista"));
        // Clicking the playlist row replaces the list in the same tab with that playlist's items.
        list(playlists).getChildAt(0).performClick();
        until(() -> shows(playlists, "Da lista"));
        HttpUrl u = calls("playlistItems").get(calls("playlistItems").size() - 1);
        assertEquals("PL1", u.queryParameter("playlistId"));
        // Playlist contents are asked 50 at a time, unlike the 20 of the uploads list.
        assertEquals("50", u.queryParameter("maxResults"));
        assertEquals("UC1", calls("playlists").get(0).queryParameter("channelId"));
        TextView back = playlists.findViewById(R.id.list_title);
        // The title row becomes a back link naming the open playlist; clicking it returns to the
        // playlists and hides the row.
        assertEquals("‹ Lista", back.getText().toString());
        back.performClick();
        until(() -> shows(playlists, "Lista"));
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void detailPlaysAndTogglesFavorite() throws Exception {
        View videos = launch(FragmentVideosList.class);
        until(() -> shows(videos, "Um 1", "Dois", "Tres"));
        // Row 1 is 'Dois', video v2, which the play intent below must name.
        list(videos).getChildAt(1).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        View fav = page(FragmentFavorite.class);
        // Round 0 adds the favorite and round 1 removes it, so the toggle label, the favorites tab
        // and the stored count all flip between rounds.
        for (int round = 0; round < 2; round++) {
            main.pause();
            // A new detail activity is built from the same intent each round, so its label shows
            // what the previous round stored.
            VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
            detail.findViewById(R.id.detail_play).performClick();
            Intent play = shadowOf(detail).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals("https://www.youtube.com/watch?v=v2", play.getDataString());
            TextView toggle = detail.findViewById(R.id.detail_favorite);
            assertEquals(detail.getString(round == 0 ? R.string.fav_add : R.string.fav_remove), toggle.getText());
            toggle.performClick();
            main.resume();
            // The favorites tab is checked only after main is resumed and the loop run.
            AppHost.run(200);
            assertEquals(round == 0, shows(fav, "Dois"));
            assertEquals(round == 1, empty(fav));
            // A fresh RealmController reads what is stored: 1 favorite after adding, 0 after
            // removing.
            assertEquals(1 - round, new RealmController(detail).showAllFav().size());
        }
    }

    @Test
    public void favoriteWithoutHighThumbnailAndDeletesOfNoRow() throws Exception {
        RealmController realm = new RealmController(RuntimeEnvironment.getApplication());
        Video video = new Gson().fromJson("{\"snippet\":{\"title\":\"T\",\"thumbnails\":{\"medium\":{\"url\":\"m\"}}},"
                + "\"contentDetails\":{\"videoId\":\"x\"}}", Video.class);
        // Only a medium thumbnail is given, and the stored thumbnail is expected to be empty.
        realm.addFavorite(video, null);
        assertEquals("", realm.showAllFav().get(0).getThumbnail());
        OnSaveListener none = () -> { };
        realm.deleteData("x", none);
        realm.deleteData("x", none); // a stale list deletes it again
        // Adding after the two deletes must give exactly one row, so neither delete left anything
        // behind.
        realm.addFavorite(video, null);
        assertEquals(1, realm.showAllFav().size());
    }

    @Test
    public void searchFindsChannelVideosAndOpensOne() throws Exception {
        launch(FragmentVideosList.class);
        shadowOf(main.get()).clickMenuItem(R.id.search);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        EditText query = search.findViewById(R.id.search_query);
        // The trailing space must be trimmed: the search request below must carry q=culto.
        query.setText("culto ");
        // The IME search action on the field starts the query.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_search);
        until(() -> titles(results).equals(Arrays.asList("Achado")));
        HttpUrl u = calls("search").get(0);
        assertEquals("culto", u.queryParameter("q"));
        // The search is limited to the configured channel UC1.
        assertEquals("UC1", u.queryParameter("channelId"));
        results.getChildAt(0).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.detail_play).performClick();
        assertEquals("https://www.youtube.com/watch?v=s1", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void appStoresChannelInfoAfterRetriesAndGivesUpAfterFive() throws Exception {
        // done[0] counts onComplete calls and done[1] counts onFailed calls.
        final int[] done = new int[2];
        ThisApplication app = ThisApplication.getInstance();
        app.setOnLoadInfoFinished(new OnLoadInfoFinished() {
            @Override
            public void onComplete(RealmInfo info) {
                done[0]++;
            }

            @Override
            public void onFailed() {
                done[1]++;
            }
        });
        status = 500;
        until(() -> done[1] == 1); // the attempts started at application creation
        // Cleared after the first give-up so the count below covers only the retry.
        requests.clear();
        app.retryLoadChannelInfo();
        // A single retry makes five channel requests and then reports failure once, taking done[1]
        // from 1 to 2.
        AppHost.run(3000);
        assertEquals(5, calls("channels").size());
        assertEquals("UC1", calls("channels").get(0).queryParameter("id"));
        assertArrayEquals(new int[] {0, 2}, done);
        status = 200;
        // With 200 answers the retry stores the channel, whose title 'Canal' comes from the
        // channels body above.
        app.retryLoadChannelInfo();
        until(() -> done[0] == 1);
        assertEquals("Canal", new RealmController(app).getInfo().getTitle());
    }
}
