/*
 * Declares the news endpoints, relative to the adapter's base URL: a post list, plus one post,
 * media item or user by numeric id.
 */
package br.com.lannorio.avivausa.news.connections;

import br.com.lannorio.avivausa.news.model.WpMedia;
import br.com.lannorio.avivausa.news.model.WpPost;
import br.com.lannorio.avivausa.news.model.WpUser;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetrofitService {
    /**
     * The per_page query is fixed here, so callers cannot change the page size.
     */
    @GET("posts?per_page=30")
    Call<List<WpPost>> getPostsAsync();

    @GET("posts/{post_id}")
    Call<WpPost> getPostAsync(@Path("post_id") int post_id);

    @GET("media/{media_id}")
    Call<WpMedia> getMediaAsync(@Path("media_id") int media_id);

    @GET("users/{user_id}")
    Call<WpUser> getUserAsync(@Path("user_id") int user_id);
}
