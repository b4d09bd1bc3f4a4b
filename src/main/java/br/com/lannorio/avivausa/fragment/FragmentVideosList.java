/*
 * Shows a paged list of videos for the configured playlist ID in a RecyclerView, fetched through
 * Request. The first page loads when the view is created and on pull-to-refresh, both with an
 * empty key. Reaching the bottom of the list asks for the next page using the token kept in
 * nextKey. A reply is appended to the list while nextKey is set, and otherwise replaces it. After
 * every reply, success or failure, the empty-state layout is updated, and failures show a toast.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;
import br.com.lannorio.avivausa.VideoDetailActivity;
import br.com.lannorio.avivausa.youtube.adapter.AdapterListVideo;
import br.com.lannorio.avivausa.youtube.connection.Request;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackVideo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseVideos;
import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.utils.NetworkCheck;
import br.com.lannorio.avivausa.youtube.utils.OnBottomReachedListener;
import br.com.lannorio.avivausa.youtube.utils.SpacingItemDecoration;
import br.com.lannorio.avivausa.youtube.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideosList extends Fragment {

    private Request request;
    private ProgressBar pbLoadMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterListVideo mAdapter;
    /**
     * Kept so noItemChecker can find the empty-state layout after the fragment is set up.
     */
    private View view;
    /**
     * Handed to the adapter at creation, but onComplete can swap in result.items, so the adapter
     * is refreshed through updateData rather than relying on this reference.
     */
    private List<Video> videoList = new ArrayList<>();
    /**
     * Page token for the next request, where an empty string means no further page is known.
     */
    private String nextKey = "";

    public static FragmentVideosList newInstance() {
        return new FragmentVideosList();
    }

    public FragmentVideosList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_videos_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must exist before getVideos runs, because getVideos calls it.
        request = new Request();
        pbLoadMore = view.findViewById(R.id.pb_load_more);
        initRecyclerView(view);
        // Runs after initRecyclerView because getVideos with an empty key uses swipeRefreshLayout,
        // which is only assigned there.
        getVideos("");
    }

    private void initRecyclerView(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Spacing of 10 dp is converted to pixels for the current screen density by Tools.dip2px.
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, Tools.dip2px(getActivity(), 10), true));

        mAdapter = new AdapterListVideo(getActivity(), videoList, "listVideo", new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {
                // The load-more spinner appears only when another page token exists.
                pbLoadMore.setVisibility(
                        nextKey.equals("") ? View.GONE : View.VISIBLE
                );
                if (!nextKey.equals("")) {
                    getVideos(nextKey);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new AdapterListVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                VideoDetailActivity.navigate(getActivity(), obj);
            }
        });

        swipeRefreshLayout = view.findViewById(R.id.refresh_rv_video);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops the shown items, then requests the first page with an empty key.
                videoList.clear();
                getVideos("");
            }
        });
    }

    private void getVideos(String key) {

        // An empty key means a first-page load, so it uses the pull-to-refresh spinner, while
        // later pages use pbLoadMore.
        if (key.equals("")) {
            swipeRefreshLayout.setRefreshing(true);
        }

        request.getVideos(key, SplashActivity.appData.getVideos().getPlaylistID(), new CallbackVideo() {
            @Override
            public void onComplete(ResponseVideos result) {

                pbLoadMore.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if (result != null && result.items != null) {

                    // Checks nextKey before it is updated from this reply. On a first load nextKey
                    // is "", so the list becomes result.items. If the reply carries token "X",
                    // nextKey becomes "X", and the next bottom reach appends that page.
                    if (!nextKey.equals("")) {
                        videoList.addAll(result.items);
                    } else {
                        videoList = result.items;
                    }

                    mAdapter.updateData(videoList);

                    // A null or empty token resets nextKey to "", which stops onBottomReached from
                    // requesting more.
                    if (result.nextPageToken != null && !result.nextPageToken.equals("")) {
                        nextKey = result.nextPageToken;
                    } else {
                        nextKey = "";
                    }

                } else {
                    // A reply with no result or no items is treated as a failure.
                    Log.e("getVideos", "Erro");
                    onFailedChecker();
                }

                // Runs after both branches so the empty-state view matches the adapter's current
                // count.
                noItemChecker();
            }

            @Override
            public void onFailed() {

                swipeRefreshLayout.setRefreshing(false);

                onFailedChecker();

                noItemChecker();
            }
        });
    }

    private void noItemChecker() {
        final View lytNoItem = view.findViewById(R.id.lyt_no_item);

        // Shows the no-items layout whenever the adapter holds nothing, including after a failed
        // first load.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            lytNoItem.setVisibility(View.VISIBLE);
        } else {
            lytNoItem.setVisibility(View.GONE);
        }
    }

    private void onFailedChecker() {
        // The answer may come after the user has left the screen.
        if (!isAdded()) return;

        // Picks the toast by whether a connection exists: offline gets the no-internet text, and
        // any other failure gets the server text.
        if (!NetworkCheck.isConnect(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
        }
    }
}
