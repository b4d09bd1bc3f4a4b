/*
 * Shows a floating video window above other apps and plays the TV stream from
 * SplashActivity.appData in it, until the window's close button stops the service. onCreate
 * inflates the overlay, sizes and places it, adds it through the WindowManager, and then builds a
 * player that draws into the overlay's TextureView. onDestroy undoes both steps with the fields
 * that onCreate set. The service is meant to be started, not bound, since onBind returns null.
 */
package br.com.lannorio.avivausa.tv;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import br.com.lannorio.avivausa.R;
import br.com.lannorio.avivausa.SplashActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The floating TV window: an overlay above other apps playing the configured TV stream, with a
 * close button that stops the service.
 */
public class PlayerService extends Service {
    private WindowManager windowManager;
    private View floatingView;
    private SimpleExoPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.service_player, null);
        floatingView.findViewById(R.id.float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the service leads to onDestroy, which releases the player and takes the
                // window down.
                stopSelf();
            }
        });

        // Half the display width, with the height below keeping 16:9. For example, a
        // 1080-pixel-wide screen gives 540 by 303, because 540*9 = 4860 and 4860/16 rounds down to
        // 303.
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        // From Android O on, app overlays must use TYPE_APPLICATION_OVERLAY, and older releases
        // take TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input with whatever is underneath, and TRANSLUCENT lets
        // the window have transparent parts.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, width * 9 / 16, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        player = new SimpleExoPlayer.Builder(this).build();
        player.setVideoTextureView((TextureView) floatingView.findViewById(R.id.float_video_view));
        // The stream address is read once here, so later changes to the configuration do not reach
        // a window that is already open.
        player.setMediaItem(MediaItem.fromUri(SplashActivity.appData.getTv().getStream()));
        player.prepare();
        // Playback starts on its own as soon as the player has buffered enough.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
        windowManager.removeView(floatingView);
    }
}
