/*
 * Stores favorite videos and channel info in a local Realm database opened from the given Context.
 * API models (Video, Info) are copied field by field into RealmFavorite and RealmInfo rows. Each
 * write runs between beginTransaction and commitTransaction on the single Realm instance held
 * here. The OnSaveListener is called only after the commit, so callers can refresh their lists
 * from the saved state.
 */
package br.com.lannorio.avivausa.youtube.realm;

import android.content.Context;

import br.com.lannorio.avivausa.youtube.model.Info;
import br.com.lannorio.avivausa.youtube.model.Video;
import br.com.lannorio.avivausa.youtube.realm.table.RealmFavorite;
import br.com.lannorio.avivausa.youtube.realm.table.RealmInfo;
import br.com.lannorio.avivausa.youtube.utils.OnSaveListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmController {
    public Context context;
    private Realm realm;
    /**
     * Keeps the results of the most recent showAllFav query.
     */
    private RealmResults<RealmFavorite> realmResult;

    public RealmController(Context context) {
        realm = Realm.getInstance(context);
        this.context = context;
    }

    /**
     * Returns the largest stored favorite id plus one; for example, stored ids 0, 1 and 4 give 5,
     * and an empty table gives a null max, which yields 0, the same value the catch returns.
     */
    public int getNextKey() {
        try {
            Number number = realm.where(RealmFavorite.class).max("id");
            return number != null ? number.intValue() + 1 : 0;
        } catch (ArrayIndexOutOfBoundsException e) {
            return 0;
        }
    }

    /**
     * The id is read before the transaction starts, so it comes from the rows committed at that
     * point. The object built here is not managed until copyToRealm stores a copy. The listener
     * may be null.
     */
    public void addFavorite(String title, String description, String videoId,
                            String url, OnSaveListener onSaveListener) {

        RealmFavorite realmFavorite = new RealmFavorite();
        realmFavorite.setId(getNextKey());
        realmFavorite.setVideoId(videoId);
        realmFavorite.setTitle(title);
        realmFavorite.setDescription(description);
        realmFavorite.setThumbnail(url);
        realm.beginTransaction();
        realm.copyToRealm(realmFavorite);
        realm.commitTransaction();

        if (onSaveListener != null) onSaveListener.action();
    }

    /**
     * Requires non-null snippet and contentDetails; the stored id comes from
     * contentDetails.videoId, not from video.id.
     */
    public void addFavorite(Video video, OnSaveListener onSaveListener) {

        // Falls back to an empty thumbnail URL when the video has no high thumbnail.
        String url = video.snippet.thumbnails != null && video.snippet.thumbnails.high != null ?
                video.snippet.thumbnails.high.url : "";

        addFavorite(video.snippet.title, video.snippet.description, video.contentDetails.videoId,
                url, onSaveListener);
    }

    /**
     * Requires non-null snippet.thumbnails.medium, brandingSettings.image and statistics. Returns
     * the object built here, not the managed copy that copyToRealmOrUpdate writes.
     */
    public RealmInfo addInfo(Info info) {
        RealmInfo realmInfo = new RealmInfo();
        realmInfo.setTitle(info.snippet.title);
        realmInfo.setDescription(info.snippet.description);
        realmInfo.setThumbUrl(info.snippet.thumbnails.medium.url);
        realmInfo.setBannerUrl(info.brandingSettings.image.bannerMobileImageUrl);
        realmInfo.setVideoCount(info.statistics.videoCount);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(realmInfo);
        realm.commitTransaction();

        return realmInfo;
    }

    /**
     * Builds a new list of unmanaged RealmFavorite copies, one for each stored row in the order
     * the sorted results give. The list is empty when no favorites are saved.
     */
    public List<RealmFavorite> showAllFav() {
        List<RealmFavorite> fav = new ArrayList<>();
        realmResult = realm.where(RealmFavorite.class).findAll();
        realmResult.sort("id", Sort.DESCENDING);
        if (realmResult.size() > 0) {
            for (int i = 0; i < realmResult.size(); i++) {
                int id = realmResult.get(i).getId();
                String title = realmResult.get(i).getTitle();
                String description = realmResult.get(i).getDescription();
                String videoId = realmResult.get(i).getVideoId();
                String url = realmResult.get(i).getThumbnail();

                fav.add(new RealmFavorite(videoId, id, title, description, url));
            }
        }
        return fav;
    }

    /**
     * Returns the first stored RealmInfo row, or null when none has been saved.
     */
    public RealmInfo getInfo() {
        return realm.where(RealmInfo.class).findFirst();
    }

    /**
     * Deletes rows whose videoId matches, inside a single transaction. Unlike addFavorite, the
     * listener here must not be null.
     */
    public void deleteData(String videoId, OnSaveListener onSaveListener) {
        RealmResults<RealmFavorite> item = realm.where(RealmFavorite.class)
                .equalTo("videoId", videoId).findAll();
        realm.beginTransaction();
        if (!item.isEmpty()) item.remove(0);
        item.removeLast();
        item.clear();
        realm.commitTransaction();

        onSaveListener.action();
    }

}
