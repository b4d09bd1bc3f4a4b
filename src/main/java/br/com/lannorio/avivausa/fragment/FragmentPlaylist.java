/*
 * One RecyclerView switches between two adapters: playlistAdapter holds the channel's playlists
 * and videoAdapter one playlist's videos. loadPlaylists runs on start and on swipe-to-refresh,
 * attaches playlistAdapter and requests the playlists. Tapping a playlist calls openPlaylist,
 * which shows the back title, empties and attaches videoAdapter, and requests that playlist's
 * videos; tapping the title goes back without a new request. Both requests report through a
 * callback from show, which fills the adapter it was made for, stops the spinner and toggles the
 * empty view.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.VideoDetailActivity;
import br.com.lannorio.avivausa.youtube.adapter.AdapterListVideo;
import br.com.lannorio.avivausa.youtube.connection.Request;
import br.com.lannorio.avivausa.youtube.connection.callback.CallbackVideo;
import br.com.lannorio.avivausa.youtube.connection.reponses.ResponseVideos;
import br.com.lannorio.avivausa.youtube.model.Video;

import java.util.ArrayList;

/**
 * The channel's playlists; choosing one lists its videos, each opening the video's detail, and the
 * title bar above them goes back to the playlists.
 */
public class FragmentPlaylist extends Fragment {
    private Request request;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView listTitle;
    /**
     * Both adapters live as long as the view and keep their items while detached, so going back to
     * the playlists shows the last loaded list at once.
     */
    private AdapterListVideo playlistAdapter, videoAdapter;

    public static FragmentPlaylist newInstance() {
        return new FragmentPlaylist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_videos_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        request = new Request();
        listTitle = view.findViewById(R.id.list_title);
        recyclerView = view.findViewById(R.id.rv_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout = view.findViewById(R.id.refresh_rv_video);
        // A refresh always reloads the playlists and switches back to them, even while a
        // playlist's videos are showing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPlaylists();
            }
        });

        // Playlists arrive as Video objects as well, and their id is what openPlaylist passes to
        // getPlaylistVideos.
        playlistAdapter = new AdapterListVideo(getActivity(), new ArrayList<Video>(), "playlist", null);
        playlistAdapter.setOnItemClickListener(new AdapterListVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                openPlaylist(obj);
            }
        });
        videoAdapter = new AdapterListVideo(getActivity(), new ArrayList<Video>(), "listVideo", null);
        videoAdapter.setOnItemClickListener(new AdapterListVideo.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Video obj, int pos) {
                VideoDetailActivity.navigate(getActivity(), obj);
            }
        });
        listTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No request is made here, so the playlist adapter shows what it already holds.
                listTitle.setVisibility(View.GONE);
                recyclerView.setAdapter(playlistAdapter);
            }
        });

        loadPlaylists();
    }

    private void loadPlaylists() {
        listTitle.setVisibility(View.GONE);
        recyclerView.setAdapter(playlistAdapter);
        swipeRefreshLayout.setRefreshing(true);
        request.getPlaylists("", show(playlistAdapter));
    }

    private void openPlaylist(Video playlist) {
        listTitle.setText(getString(R.string.playlist_back, playlist.snippet.title));
        listTitle.setVisibility(View.VISIBLE);
        // Emptied first so the previous playlist's videos do not show while the new ones load.
        videoAdapter.updateData(new ArrayList<Video>());
        recyclerView.setAdapter(videoAdapter);
        swipeRefreshLayout.setRefreshing(true);
        request.getPlaylistVideos("", playlist.id, show(videoAdapter));
    }

    /**
     * Each callback is tied to one adapter, so a late response still fills that adapter even if
     * the user has switched lists since.
     */
    private CallbackVideo show(final AdapterListVideo adapter) {
        return new CallbackVideo() {
            // Callbacks can arrive after the fragment is detached. Both methods return early then,
            // because getView and getString need a host.
            @Override
            public void onComplete(ResponseVideos response) {
                if (!isAdded()) return; // the user has left the screen
                swipeRefreshLayout.setRefreshing(false);
                // A response without items counts as empty. For example, a null list clears the
                // adapter and shows lyt_no_item.
                adapter.updateData(response.items == null ? new ArrayList<Video>() : response.items);
                showEmpty(adapter.getItemCount() == 0);
            }

            @Override
            public void onFailed() {
                if (!isAdded()) return;
                swipeRefreshLayout.setRefreshing(false);
                // On failure the adapter keeps its current items, and the empty view shows only if
                // it has none.
                showEmpty(adapter.getItemCount() == 0);
                Toast.makeText(getActivity(), getString(R.string.failed_connect_server), Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void showEmpty(boolean empty) {
        // lyt_no_item is looked up in this fragment's own layout, so this must run while the view
        // exists.
        getView().findViewById(R.id.lyt_no_item).setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
