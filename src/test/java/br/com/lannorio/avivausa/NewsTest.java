/*
 * Robolectric tests of the news page against a local MockWebServer that answers like a WordPress
 * REST API. Before each test, configure() starts the server, turns the radio off and news on, and
 * points the news URL at the server. restore() stops the server and puts fresh defaults back.
 * answer() installs a dispatcher that records every request path and either serves two posts, a
 * single post, an author and a media record, or fails every request with 500. One test lists the
 * posts, opens the second one and goes back, and the other checks the failure message and an empty
 * list.
 */
package br.com.lannorio.avivausa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.lannorio.avivausa.model.AppData;
import br.com.lannorio.avivausa.model.Initiate;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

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

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by the dispatcher on the server's thread and read by the test afterwards, so a test
     * can check that the featured image was fetched.
     */
    private final Set<String> paths = new HashSet<>();

    private static String post(int id, String title, String text) {
        // Builds one post as JSON, with title, excerpt and content in rendered HTML, author 3 and
        // featured_media 9, which the dispatcher answers below. The content adds an escaped
        // ampersand so entity decoding can be checked.
        return "{\"id\":" + id + ",\"date\":\"2026-12-01T10:00:00\",\"title\":{\"rendered\":\"" + title
                + "\"},\"excerpt\":{\"rendered\":\"<p>" + text + "</p>\"},\"content\":{\"rendered\":\"<p>" + text
                + " &amp; mais</p>\"},\"author\":3,\"featured_media\":9}";
    }

    @Before
    public void configure() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        AppData data = new Initiate().newData();
        data.getRadio().setEnabled(false);
        data.getNews().setEnabled(true);
        data.getNews().setURL(server.url("/wp-json/wp/v2/").toString());
        SplashActivity.appData = data;
    }

    @After
    public void restore() throws Exception {
        server.shutdown();
        SplashActivity.appData = new Initiate().newData();
    }

    private void answer(final boolean working) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (!working) return new MockResponse().setResponseCode(500);
                // Paths are matched exactly, query string included, so the list request must be
                // per_page=30 with no other parameters.
                if (path.equals("/wp-json/wp/v2/posts?per_page=30")) {
                    return new MockResponse().setBody("[" + post(7, "Culto de Natal", "Venha") + "," + post(8, "Retiro", "Inscrições") + "]");
                }
                if (path.equals("/wp-json/wp/v2/posts/8")) return new MockResponse().setBody(post(8, "Retiro", "Inscrições"));
                if (path.equals("/wp-json/wp/v2/users/3")) return new MockResponse().setBody("{\"id\":3,\"name\":\"Maria\"}");
                if (path.equals("/wp-json/wp/v2/media/9")) {
                    // The media record points back at this server, so loading the image shows up
                    // in paths.
                    return new MockResponse().setBody("{\"id\":9,\"source_url\":\"" + server.url("/retiro.png") + "\"}");
                }
                // Any other path, including the image itself, gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPostsAndShowsOne() throws Exception {
        answer(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(1000);
        RecyclerView list = activity.findViewById(R.id.news_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Culto de Natal", text(list.getChildAt(0), R.id.news_title));
        assertEquals("Venha", text(list.getChildAt(0), R.id.news_excerpt));

        list.getChildAt(1).performClick();
        AppHost.run(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_post).getVisibility());
        assertEquals("Retiro", text(activity.findViewById(R.id.news_post), R.id.post_title));
        assertEquals("Por Maria", text(activity.findViewById(R.id.news_post), R.id.post_author));
        // &amp; in the HTML must come out as a plain ampersand, and trim drops whitespace left
        // over from converting the HTML.
        assertEquals("Inscrições & mais", text(activity.findViewById(R.id.news_post), R.id.post_content).trim());
        // The featured image was requested from the URL that the media record gave.
        assertTrue(paths.contains("/retiro.png"));

        activity.findViewById(R.id.post_back).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void serverErrorSaysSo() throws Exception {
        answer(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.run(1000);
        // Every request fails with 500, so the page shows the failure string and the list has no
        // rows.
        assertEquals(activity.getString(R.string.news_failed), text(activity.getWindow().getDecorView(), R.id.news_message));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.news_list)).getChildCount());
    }
}
