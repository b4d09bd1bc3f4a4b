/*
 * Runs one radio stream per start. The first start command without an action reads the address and
 * show name from its extras, hooks the phone listener, prepares a MediaPlayer asynchronously,
 * starts an ICY metadata reader thread and goes foreground with a notification. Notification
 * buttons return as start commands carrying an action and go to the bound client. playMedia,
 * pauseMedia and setShowName each rebuild the notification after a change. The reader thread
 * writes the static track fields that any caller can poll, and onDestroy tears down the
 * connection, listener and player.
 */
package br.com.lannorio.avivausa.radio.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import br.com.lannorio.avivausa.MainActivity;
import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.radio.PhoneCallListener;
import br.com.lannorio.avivausa.radio.enums.PlaybackStatus;
import br.com.lannorio.avivausa.radio.interfaces.ServiceCallBacks;
import br.com.lannorio.avivausa.radio.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plays the radio stream given in the extra "media", shows it in a media notification whose
 * buttons reach the bound client through ServiceCallBacks, pauses for phone calls, and reads the
 * stream's ICY metadata for the track now playing.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public static final String ACTION_PLAY = "br.com.lannorio.avivausa.radio.PLAY";
    public static final String ACTION_PAUSE = "br.com.lannorio.avivausa.radio.PAUSE";
    public static final String ACTION_CLOSE = "br.com.lannorio.avivausa.radio.CLOSE";
    private static final String CHANNEL_ID = "app-channel-01";
    private static final int NOTIFICATION_ID = 101;

    /**
     * Static and volatile because the metadata thread writes them and the static getters read them
     * from any thread. They start empty and keep the last parsed values until another block
     * arrives.
     */
    private static volatile String trackTitle = "", artist = "";

    /**
     * Every bind gets this same binder, and LocalBinder hands out this instance directly, so
     * clients call its public methods in-process.
     */
    private final IBinder iBinder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    /**
     * Stream address from the "media" extra. It is used both as the player's data source and for
     * the metadata connection.
     */
    private String mediaFile;
    private String showTitle = "", showText = "";
    private ServiceCallBacks callbacks;
    private TelephonyManager telephonyManager;
    private PhoneCallListener phoneCallListener;
    /**
     * Volatile because the reader thread stores it and onDestroy, on the main thread, disconnects
     * it.
     */
    private volatile HttpURLConnection metadataConnection;

    public static String getTrackTitle() {
        return trackTitle;
    }

    public static String getArtist() {
        return artist;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored. Intents that carry an action come from the notification
        // buttons.
        String action = intent == null ? null : intent.getAction();
        if (action != null) {
            handleAction(action);
        } else if (intent != null && mediaPlayer == null) {
            mediaFile = intent.getStringExtra("media");
            String show = intent.getStringExtra("show");
            // A missing or empty "show" extra falls back to the generic on-air string.
            showTitle = show == null || show.isEmpty() ? getString(R.string.radio_on_air) : show;
            showText = getString(R.string.radio_title);
            // The phone listener and player are set up first, then the reader thread, then the
            // notification. The notification shows the Pause button because playback is pending.
            callStateListener();
            initMediaPlayer();
            readMetadata();
            buildNotification(PlaybackStatus.PLAYING);
        }
        // With START_NOT_STICKY, a service the system kills is not recreated on its own, so
        // playback does not restart by itself.
        return START_NOT_STICKY;
    }

    private void handleAction(String action) {
        // Without a bound client the buttons do nothing; the service never changes playback itself
        // in this path.
        if (callbacks == null) {
            return;
        }
        if (ACTION_PLAY.equals(action)) {
            callbacks.play();
        } else if (ACTION_PAUSE.equals(action)) {
            callbacks.pause();
        } else if (ACTION_CLOSE.equals(action)) {
            callbacks.close();
        }
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(mediaFile);
            // prepareAsync returns at once and onPrepared starts playback when the stream is
            // ready, so the main thread does not block on the network.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e("MediaPlayerService", "Stream inválido: " + mediaFile, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("MediaPlayerService", "Erro no player: " + what + " " + extra);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with a
        // completion callback.
        return true;
    }

    public void playMedia() {
        // Clears the resume prompt that a phone call may have raised.
        PhoneCallListener.message = false;
        // The isPlaying checks make a repeated call a no-op for the player, but the notification
        // is still rebuilt.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        buildNotification(PlaybackStatus.PLAYING);
    }

    public void pauseMedia() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        buildNotification(PlaybackStatus.PAUSED);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void setCallbacks(ServiceCallBacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Shows the show on air and the track in the notification; the title is kept for the next
     * launch.
     */
    public void setShowName(String title, String text) {
        showTitle = title;
        showText = text;
        // Stored through SharedPrefsUtils so the title survives restarts. The rebuilt notification
        // keeps whichever playback state is current.
        SharedPrefsUtils.setNowPlayingTitle(this, title);
        buildNotification(isPlaying() ? PlaybackStatus.PLAYING : PlaybackStatus.PAUSED);
    }

    /**
     * A ringing or answered call pauses the radio; PhoneCallListener.message then asks the user
     * to resume, until playMedia runs again.
     */
    private void callStateListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneCallListener = new PhoneCallListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // An idle state, such as a call ending, changes nothing; resuming is left to the
                // user.
                if (state != TelephonyManager.CALL_STATE_IDLE && isPlaying()) {
                    PhoneCallListener.message = true;
                    // Pausing through the client keeps its UI in step; with no client bound, the
                    // service pauses itself.
                    if (callbacks != null) {
                        callbacks.pause();
                    } else {
                        pauseMedia();
                    }
                }
            }
        };
        try {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.e("MediaPlayerService", "Sem permissão para o estado do telefone", e);
        }
    }

    /**
     * Reads the stream a second time with "Icy-MetaData: 1": after every icy-metaint bytes of audio
     * comes a length byte (times 16) and a text such as StreamTitle='Artist - Title';.
     */
    private void readMetadata() {
        // Runs on its own thread because the reads block for as long as the stream lasts.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mediaFile).openConnection();
                    metadataConnection = connection;
                    connection.setRequestProperty("Icy-MetaData", "1");
                    // getHeaderFieldInt performs the request. A server without metadata gives 0,
                    // and the thread ends with the track fields left as they were.
                    int metaInt = connection.getHeaderFieldInt("icy-metaint", 0);
                    if (metaInt <= 0) {
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    while (true) {
                        if (!skipFully(in, metaInt)) {
                            return;
                        }
                        // The length byte counts 16-byte units: a byte of 2 means 32 bytes of
                        // text, and 0 means no update. At end of stream read gives -1, so length
                        // becomes -16 and the loop stops.
                        int length = in.read() * 16;
                        if (length < 0) {
                            return;
                        }
                        byte[] meta = new byte[length];
                        int read = 0;
                        // read may return fewer bytes than asked, so it loops until the whole
                        // block is in.
                        while (read < length) {
                            int n = in.read(meta, read, length - read);
                            if (n < 0) {
                                return;
                            }
                            read += n;
                        }
                        if (length > 0) {
                            // Padding after the closing quote does not affect the parser, which
                            // stops at "';".
                            parseMetadata(new String(meta, StandardCharsets.UTF_8));
                        }
                    }
                } catch (IOException e) {
                    Log.e("MediaPlayerService", "Metadados indisponíveis", e);
                } finally {
                    // Disconnects on every exit: normal end, early return or error.
                    if (metadataConnection != null) {
                        metadataConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Reads and discards count bytes of audio in chunks of at most 4096, since read may return
     * less. It returns false if the stream ends first. A metaInt of 16000 takes at least four
     * reads.
     */
    private static boolean skipFully(InputStream in, int count) throws IOException {
        byte[] buffer = new byte[4096];
        while (count > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, count));
            if (n < 0) {
                return false;
            }
            count -= n;
        }
        return true;
    }

    private static void parseMetadata(String metadata) {
        String key = "StreamTitle='";
        // A missing key or missing closing quote leaves the last title and artist unchanged.
        int start = metadata.indexOf(key);
        if (start < 0) {
            return;
        }
        start += key.length();
        int end = metadata.indexOf("';", start);
        if (end < 0) {
            return;
        }
        String streamTitle = metadata.substring(start, end);
        // Splits at the first " - ". "Band - Song" gives artist "Band" and title "Song", and "A -
        // B - C" gives "A" and "B - C". With no dash, the whole text becomes the title and the
        // artist is cleared.
        int dash = streamTitle.indexOf(" - ");
        if (dash < 0) {
            artist = "";
            trackTitle = streamTitle;
        } else {
            artist = streamTitle.substring(0, dash);
            trackTitle = streamTitle.substring(dash + 3);
        }
    }

    private void buildNotification(PlaybackStatus status) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O onward. Creating an existing channel again only updates
        // it, so this can run on every rebuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.radio_title), NotificationManager.IMPORTANCE_LOW));
        }

        Intent open = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a new one.
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notif_radio)
                .setContentTitle(showTitle)
                .setContentText(showText)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, 0))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(status == PlaybackStatus.PLAYING);
        // Only one of Play and Pause is shown, matching the state, and Close is always added. The
        // notification is ongoing only while playing.
        if (status == PlaybackStatus.PLAYING) {
            builder.addAction(android.R.drawable.ic_media_pause, getString(R.string.radio_pause), action(ACTION_PAUSE, 1));
        } else {
            builder.addAction(android.R.drawable.ic_media_play, getString(R.string.radio_play), action(ACTION_PLAY, 0));
        }
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.radio_close), action(ACTION_CLOSE, 2));

        // Calling startForeground with the same id replaces the shown notification, so each call
        // updates it in place and keeps the service in the foreground.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent action(String action, int requestCode) {
        // Targets this service, so the button's action arrives back in onStartCommand and goes on
        // to handleAction.
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnecting ends the reader thread's connection. The call listener is then
        // unregistered and the player released and cleared.
        if (metadataConnection != null) {
            metadataConnection.disconnect();
        }
        if (telephonyManager != null && phoneCallListener != null) {
            telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
    }

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }
}
