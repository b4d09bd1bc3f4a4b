/*
 * Rebuilds the favourites list from Realm each time loadFavorites runs: in onResume, when the page
 * becomes visible while resumed, and on swipe-to-refresh. Each RealmFavorite is reshaped into a
 * Video with snippet, optional thumbnail and contentDetails.videoId, the fields AdapterListVideo
 * and VideoDetailActivity read. A tap opens that Video's detail. The Activity comes from
 * newInstance or, if that left it null, from getActivity in onViewCreated.
 */
package br.com.lannorio.avivausa.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.VideoDetailActivity;
import br.com.lannorio.avivausa.youtube.adapter.AdapterListVideo;
import br.com.lannorio.avivausa.youtube.model.ContentDetails;
import br.com.lannorio.avivausa.youtube.model.Snippet;
import br.com.lannorio.avivausa.youtube.model.Thumbnail;
import br.com.lannorio.avivausa.youtube.model.TypeThumbnail;
import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.realm.RealmController;
import br.com.lannorio.avivausa.youtube.realm.table.RealmFavorite;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite videos, newest first, each opening the video's detail; the list is read again
 * whenever the page is shown.
 */
public class FragmentFavorite extends Fragment {
    /**
     * Set only by newInstance. A fragment the system recreates gets null here, hence the fallback
     * in onViewCreated.
     */
    private Activity activity;
    private AdapterListVideo adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static FragmentFavorite newInstance(Activity activity) {
        FragmentFavorite fragment = new FragmentFavorite();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (activity == null) {
            activity = getActivity();
        }
        RecyclerView recyclerView = view.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Stays empty until the first loadFavorites, which replaces its data.
        adapter = new AdapterListVideo(activity, new ArrayList<Video>(), "listVideo", null);
        adapter.setOnItemClickListener(new AdapterListVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                VideoDetailActivity.navigate(activity, obj);
            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = view.findViewById(R.id.refresh_rv_video);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFavorites();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so adapter and swipeRefreshLayout exist here. It also
        // picks up favourites changed in VideoDetailActivity when the user returns.
        loadFavorites();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists. isResumed keeps loadFavorites from running
        // before onViewCreated has set the adapter.
        if (isVisibleToUser && isResumed()) {
            loadFavorites();
        }
    }

    private void loadFavorites() {
        List<Video> videos = new ArrayList<>();
        // A new RealmController per load, and rows keep the order in which showAllFav returns
        // them.
        for (RealmFavorite favorite : new RealmController(activity).showAllFav()) {
            Video video = new Video();
            video.snippet = new Snippet();
            video.snippet.title = favorite.getTitle();
            video.snippet.description = favorite.getDescription();
            // An empty stored thumbnail leaves thumbnails null, which VideoDetailActivity checks
            // before loading an image.
            if (!favorite.getThumbnail().isEmpty()) {
                video.snippet.thumbnails = new Thumbnail();
                video.snippet.thumbnails.high = new TypeThumbnail();
                video.snippet.thumbnails.high.url = favorite.getThumbnail();
            }
            video.contentDetails = new ContentDetails();
            video.contentDetails.videoId = favorite.getVideoId();
            videos.add(video);
        }
        adapter.updateData(videos);
        // The read above finishes before this line, so the pull-to-refresh spinner can stop at
        // once.
        swipeRefreshLayout.setRefreshing(false);
        // For example, removing the last favourite and coming back shows lyt_no_item.
        getView().findViewById(R.id.lyt_no_item).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
