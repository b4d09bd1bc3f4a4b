/*
 * Adapts ExoPlayer to JZVideo's media interface. prepare, setSurface and release post their work
 * to the main-thread handler of JZMediaManager, where the player is built, given its surface and
 * freed. The other controls act on the field directly and do nothing while it is null. Player
 * events go back to whichever Jzvd is current at that moment.
 */
package br.com.lannorio.avivausa.tv;

import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

/**
 * Plays the player's data source with ExoPlayer (HLS streams included) instead of the system
 * MediaPlayer. JZMediaManager calls prepare, setSurface and release on its media thread; the
 * player lives on the main thread, where its events are reported to the current Jzvd.
 */
public class JZExoPlayer extends JZMediaInterface implements Player.Listener {
    private SimpleExoPlayer player;
    /**
     * Reset on each prepare so that onPrepared reaches Jzvd only on the first STATE_READY, not
     * again after each rebuffer.
     */
    private boolean prepared;

    @Override
    public void prepare() {
        // The URL is read on the calling thread, before the post, and the posted task uses this
        // copy.
        final String url = jzDataSource.getCurrentUrl().toString();
        onMain(new Runnable() {
            @Override
            public void run() {
                Jzvd jzvd = JzvdMgr.getCurrentJzvd();
                // With no current Jzvd nothing is built, so player stays null and the controls
                // below do nothing.
                if (jzvd == null) {
                    return;
                }
                prepared = false;
                // The application context keeps the player from holding on to the activity.
                player = new SimpleExoPlayer.Builder(jzvd.getContext().getApplicationContext()).build();
                player.addListener(JZExoPlayer.this);
                // Looping sources repeat the single item; other sources end and report completion.
                player.setRepeatMode(jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
                player.setMediaItem(MediaItem.fromUri(url));
                player.prepare();
                player.setPlayWhenReady(true);
            }
        });
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready intent, so it is also true while buffering.
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public void release() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    // The listener is removed before release so no late event reaches a Jzvd.
                    player.removeListener(JZExoPlayer.this);
                    player.release();
                    player = null;
                }
            }
        });
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    /**
     * A live stream has no duration; it is reported as 0.
     */
    @Override
    public long getDuration() {
        return player == null || player.getDuration() == C.TIME_UNSET ? 0 : player.getDuration();
    }

    @Override
    public void setSurface(final Surface surface) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.setVideoSurface(surface);
                }
            }
        });
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            // ExoPlayer has a single volume, so the two channels are averaged: 0.2 and 0.8 give
            // 0.5.
            player.setVolume((leftVolume + rightVolume) / 2);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd == null) {
            return;
        }
        // Later READY states after buffering are not reported again. STATE_ENDED is reported as
        // completion.
        if (state == Player.STATE_READY && !prepared) {
            prepared = true;
            jzvd.onPrepared();
        } else if (state == Player.STATE_ENDED) {
            jzvd.onAutoCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd != null) {
            // Reported with what set to 1000 and ExoPlayer's error type as extra.
            jzvd.onError(1000, error.type);
        }
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // Stores the size on the shared manager first, then notifies the current Jzvd.
        JZMediaManager.instance().currentVideoWidth = videoSize.width;
        JZMediaManager.instance().currentVideoHeight = videoSize.height;
        Jzvd jzvd = JzvdMgr.getCurrentJzvd();
        if (jzvd != null) {
            jzvd.onVideoSizeChanged();
        }
    }

    /**
     * Posted tasks run on the main thread in posting order, so a release posted after a prepare
     * runs after it.
     */
    private static void onMain(Runnable runnable) {
        JZMediaManager.instance().mainThreadHandler.post(runnable);
    }
}
