/*
 * Holds two panes in one layout, the post list and a single-post panel, and shows one at a time.
 * onViewCreated builds the Retrofit service and requests the posts. A row click calls openPost,
 * which clears the panel, requests that post, fills title and content, and then asks separately
 * for the author and, if featuredMedia is non-zero, the image. A list or post failure goes through
 * failed, which returns to the list with an error message; author and image failures leave those
 * fields blank.
 */
package br.com.lannorio.avivausa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.news.connections.RetrofitAdapter;
import br.com.lannorio.avivausa.news.connections.RetrofitService;
import br.com.lannorio.avivausa.news.model.WpMedia;
import br.com.lannorio.avivausa.news.model.WpPost;
import br.com.lannorio.avivausa.news.model.WpUser;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * News page: the station's latest WordPress posts; choosing one shows it with its picture and
 * author, and the back button returns to the list.
 */
public class FragmentNews extends Fragment {
    /**
     * Built in onViewCreated, and every request below uses it, so none may run before the view
     * exists.
     */
    private RetrofitService service;
    private RecyclerView list;
    /**
     * The single-post panel. The back button and failed() hide it, while openPost shows it.
     */
    private View post;
    private TextView message, postTitle, postAuthor, postContent;
    private ImageView postImage;

    public static FragmentNews newInstance() {
        return new FragmentNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        service = new RetrofitAdapter().getAdapter().create(RetrofitService.class);
        list = view.findViewById(R.id.news_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        message = view.findViewById(R.id.news_message);
        post = view.findViewById(R.id.news_post);
        postTitle = view.findViewById(R.id.post_title);
        postAuthor = view.findViewById(R.id.post_author);
        postContent = view.findViewById(R.id.post_content);
        postImage = view.findViewById(R.id.post_image);
        // Returns to the list without reloading it, so its scroll position and items stay as they
        // were.
        view.findViewById(R.id.post_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        });

        // The loading text stays until a successful response hides the view or failed() replaces
        // it.
        message.setText(R.string.news_loading);
        service.getPostsAsync().enqueue(new Callback<List<WpPost>>() {
            @Override
            public void onResponse(Call<List<WpPost>> call, Response<List<WpPost>> response) {
                // A non-2xx response takes the same path as a network failure. The null Throwable
                // is harmless because the handler ignores it.
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                message.setVisibility(View.GONE);
                // Each successful response sets a new adapter holding that response's posts.
                list.setAdapter(new PostAdapter(response.body()));
            }

            @Override
            public void onFailure(Call<List<WpPost>> call, Throwable t) {
                failed();
            }
        });
    }

    private void openPost(int id) {
        list.setVisibility(View.GONE);
        post.setVisibility(View.VISIBLE);
        // Clears the previous post first so its title, author, text or image do not show while the
        // new request is in flight.
        postTitle.setText("");
        postAuthor.setText("");
        postContent.setText("");
        postImage.setImageDrawable(null);
        service.getPostAsync(id).enqueue(new Callback<WpPost>() {
            @Override
            public void onResponse(Call<WpPost> call, Response<WpPost> response) {
                if (!response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                WpPost wpPost = response.body();
                // title and content arrive as rendered HTML. Html.fromHtml turns tags and entities
                // into styled text instead of showing them literally.
                postTitle.setText(Html.fromHtml(wpPost.title.rendered));
                postContent.setText(Html.fromHtml(wpPost.content.rendered));
                loadAuthor(wpPost.author);
                // A featuredMedia of 0 means no image, so the media request is skipped and
                // postImage stays cleared.
                if (wpPost.featuredMedia != 0) {
                    loadImage(wpPost.featuredMedia);
                }
            }

            @Override
            public void onFailure(Call<WpPost> call, Throwable t) {
                failed();
            }
        });
    }

    private void loadAuthor(int userId) {
        service.getUserAsync(userId).enqueue(new Callback<WpUser>() {
            @Override
            public void onResponse(Call<WpUser> call, Response<WpUser> response) {
                if (response.isSuccessful()) {
                    // news_author is a format string that receives the author's name.
                    postAuthor.setText(getString(R.string.news_author, response.body().name));
                }
            }

            // Ignored, so the author line keeps the blank text set in openPost.
            @Override
            public void onFailure(Call<WpUser> call, Throwable t) {
            }
        });
    }

    private void loadImage(int mediaId) {
        service.getMediaAsync(mediaId).enqueue(new Callback<WpMedia>() {
            @Override
            public void onResponse(Call<WpMedia> call, Response<WpMedia> response) {
                if (response.isSuccessful()) {
                    // Picasso loads sourceUrl asynchronously into the panel's image view.
                    Picasso.with(getContext()).load(response.body().sourceUrl).into(postImage);
                }
            }

            @Override
            public void onFailure(Call<WpMedia> call, Throwable t) {
            }
        });
    }

    /**
     * Shared by both request failures: it always returns to the list and shows news_failed, even
     * if it was showing the loading text.
     */
    private void failed() {
        post.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        message.setVisibility(View.VISIBLE);
        message.setText(R.string.news_failed);
    }

    /**
     * Binds each WpPost to an item_news row and sends clicks to openPost with that post's id.
     */
    private class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {
        private final List<WpPost> posts;

        PostAdapter(List<WpPost> posts) {
            this.posts = posts;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final WpPost wpPost = posts.get(position);
            holder.title.setText(Html.fromHtml(wpPost.title.rendered));
            // Only the 'T' between date and time becomes a space; the rest of the string is shown
            // as received.
            holder.date.setText(wpPost.date.replace('T', ' '));
            // The excerpt's HTML is flattened to plain text and trimmed, which drops the trailing
            // newlines fromHtml adds after paragraphs.
            holder.excerpt.setText(Html.fromHtml(wpPost.excerpt.rendered).toString().trim());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is captured on each bind, so a recycled holder opens the post it
                    // currently shows.
                    openPost(wpPost.id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView title, date, excerpt;

            ViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.news_title);
                date = view.findViewById(R.id.news_date);
                excerpt = view.findViewById(R.id.news_excerpt);
            }
        }
    }
}
