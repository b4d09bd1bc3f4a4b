/*
 * Reads a Video from the Serializable extra written by navigate and shows its title, description
 * and high-resolution thumbnail. The play button opens the watch page for contentDetails.videoId
 * with an ACTION_VIEW intent. The favourite button adds or removes the video through
 * RealmController. The favourite state is never cached: isFavorite scans the stored favourites on
 * each call, and showFavorite relabels the button on start and after every completed change.
 */
package br.com.lannorio.avivausa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.realm.RealmController;
import br.com.lannorio.avivausa.youtube.realm.table.RealmFavorite;
import br.com.lannorio.avivausa.youtube.utils.OnSaveListener;

import com.squareup.picasso.Picasso;

/**
 * A video's thumbnail, title and description, a button that opens it on YouTube and one that adds
 * it to or removes it from the favourites.
 */
public class VideoDetailActivity extends AppCompatActivity {
    private static final String EXTRA_VIDEO = "video";

    private Video video;
    private RealmController realmController;
    private Button favoriteButton;

    /**
     * Callers must pass a Video with snippet and contentDetails set, because onCreate reads both
     * directly. The Video must be Serializable, since onCreate reads it back with
     * getSerializableExtra.
     */
    public static void navigate(Activity activity, Video video) {
        Intent intent = new Intent(activity, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO, video);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        video = (Video) getIntent().getSerializableExtra(EXTRA_VIDEO);
        realmController = new RealmController(this);

        ((TextView) findViewById(R.id.detail_title)).setText(video.snippet.title);
        ((TextView) findViewById(R.id.detail_description)).setText(video.snippet.description);
        ImageView image = findViewById(R.id.detail_image);
        // thumbnails can be absent, for example on favourites stored with an empty thumbnail URL.
        // The ImageView then keeps whatever the layout gives it.
        if (video.snippet.thumbnails != null && video.snippet.thumbnails.high != null) {
            Picasso.with(this).load(video.snippet.thumbnails.high.url).placeholder(R.drawable.video_placeholder).into(image);
        }

        findViewById(R.id.detail_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is appended to the watch-page address, and whichever app handles
                // ACTION_VIEW for that URI opens it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + video.contentDetails.videoId)));
            }
        });

        favoriteButton = findViewById(R.id.detail_favorite);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs once RealmController reports the change is done, so the label follows the
                // stored state rather than an assumed outcome.
                OnSaveListener refresh = new OnSaveListener() {
                    @Override
                    public void action() {
                        showFavorite();
                    }
                };
                // Chosen from the stored state at click time: a stored id is deleted by videoId,
                // otherwise the whole Video is saved.
                if (isFavorite()) {
                    realmController.deleteData(video.contentDetails.videoId, refresh);
                } else {
                    realmController.addFavorite(video, refresh);
                }
            }
        });
        showFavorite();
    }

    private boolean isFavorite() {
        // Linear scan comparing videoIds across all saved favourites, so each check grows with the
        // number stored.
        for (RealmFavorite favorite : realmController.showAllFav()) {
            if (favorite.getVideoId().equals(video.contentDetails.videoId)) {
                return true;
            }
        }
        return false;
    }

    private void showFavorite() {
        // Shows fav_remove when the id is stored and fav_add otherwise.
        favoriteButton.setText(isFavorite() ? R.string.fav_remove : R.string.fav_add);
    }
}
