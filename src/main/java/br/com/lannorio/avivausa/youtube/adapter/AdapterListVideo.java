/*
 * Binds a list of Video objects to item_video rows, showing each title, a thumbnail loaded with
 * Picasso and, only when type equals "playlist", the playlist's item count. Row clicks go to an
 * optional OnItemClickListener, with the row's Video and position. Binding the last row tells the
 * OnBottomReachedListener, which lets a caller start loading the next page. updateData swaps in a
 * whole new list and redraws every row.
 */
package br.com.lannorio.avivausa.youtube.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.utils.OnBottomReachedListener;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of videos, or of playlists when the type is "playlist", with thumbnail and title; the
 * bottom listener is told when the last row is bound.
 */
public class AdapterListVideo extends RecyclerView.Adapter<AdapterListVideo.ViewHolder> {
    private final Context context;
    private List<Video> items;
    private final String type;
    private final OnBottomReachedListener onBottomReachedListener;
    /**
     * Optional. Each click handler reads this field when the click happens, so a listener set
     * after rows were bound still receives their clicks, and while it is null clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Video obj, int pos);
    }

    public AdapterListVideo(Context context, List<Video> items, String type, OnBottomReachedListener onBottomReachedListener) {
        this.context = context;
        this.items = items;
        this.type = type;
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference instead of appending, so a caller that loads more pages passes
     * the full list gathered so far.
     */
    public void updateData(List<Video> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Video video = items.get(position);
        holder.title.setText(video.snippet.title);
        // The type must be non-null or this line throws. In playlist mode, contentDetails must
        // also be present, because itemCount is read from it.
        if (type.equals("playlist")) {
            holder.count.setVisibility(View.VISIBLE);
            holder.count.setText(context.getString(R.string.playlist_videos, video.contentDetails.itemCount));
        } else {
            holder.count.setVisibility(View.GONE);
        }
        // When either thumbnails or its high size is missing, the placeholder is set explicitly,
        // so a recycled row never keeps the image of the video it showed before.
        if (video.snippet.thumbnails != null && video.snippet.thumbnails.high != null) {
            Picasso.with(context).load(video.snippet.thumbnails.high.url).placeholder(R.drawable.video_placeholder).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.video_placeholder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position passed on is the one captured at bind time, not the holder's
                    // current adapter position.
                    onItemClickListener.onItemClick(view, video, position);
                }
            }
        });
        // Fires on every bind of the last row, so scrolling back to it can report the same
        // position again. With 10 items it is called with 9.
        if (position == items.size() - 1 && onBottomReachedListener != null) {
            onBottomReachedListener.onBottomReached(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, count;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.video_image);
            title = view.findViewById(R.id.video_title);
            count = view.findViewById(R.id.video_count);
        }
    }
}
