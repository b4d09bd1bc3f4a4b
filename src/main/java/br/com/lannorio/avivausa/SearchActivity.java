/*
 * Lets the user type a query and, on the keyboard's search action, sends it to
 * Request.searchVideos. Each returned search item is reshaped into a Video and the whole batch
 * goes to the adapter shown in the RecyclerView. Tapping a row passes that Video to
 * VideoDetailActivity.navigate. A completed search shows noItem when it found nothing, while a
 * failed search only shows a toast.
 */
package br.com.lannorio.avivausa;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannorio.avivausa.youtube.adapter.AdapterListVideo;
import br.com.lannorio.avivausa.youtube.connection.Request;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackSearchVideo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseSearchVideo;
import br.com.lannorio.avivausa.youtube.model.ContentDetails;
import br.com.lannorio.avivausa.youtube.model.SearchItemModel;
import br.com.lannorio.avivausa.youtube.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the channel's videos for the text typed; a result opens the video's detail.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and reused by every search, so results are written into the same
     * list view.
     */
    private AdapterListVideo adapter;
    private TextView noItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        noItem = findViewById(R.id.lyt_no_item);

        RecyclerView results = findViewById(R.id.rv_search);
        results.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so nothing shows until the first search completes and calls updateData.
        adapter = new AdapterListVideo(this, new ArrayList<Video>(), "listVideo", null);
        adapter.setOnItemClickListener(new AdapterListVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                VideoDetailActivity.navigate(SearchActivity.this, obj);
            }
        });
        results.setAdapter(adapter);

        final EditText query = findViewById(R.id.search_query);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the IME search action runs a query. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Surrounding spaces are trimmed before sending, and a query that is empty
                    // after trimming is still sent.
                    search(query.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String query) {
        new Request().searchVideos(query, "", new CallbackSearchVideo() {
            @Override
            public void onComplete(ResponseSearchVideo response) {
                List<Video> videos = new ArrayList<>();
                // Search results carry the id under id.videoId, so it is copied to Video.id and to
                // contentDetails.videoId. VideoDetailActivity reads contentDetails.videoId for the
                // watch link and the favourite key.
                for (SearchItemModel item : response.items) {
                    Video video = new Video();
                    video.id = item.id.videoId;
                    video.snippet = item.snippet;
                    video.contentDetails = new ContentDetails();
                    video.contentDetails.videoId = item.id.videoId;
                    videos.add(video);
                }
                adapter.updateData(videos);
                // For example, zero items makes noItem VISIBLE and three items makes it GONE.
                noItem.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
                // The adapter is not touched here, so the previous search's results stay on
                // screen.
                Toast.makeText(SearchActivity.this, R.string.failed_connect_server, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
