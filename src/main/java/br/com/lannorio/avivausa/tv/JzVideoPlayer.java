/*
 * Customizes the JzvdStd player so that its bottom progress bar stays hidden in every playback
 * state. It hides the controls when they are dismissed during active playback and provides its own
 * floating tiny-window mode. startWindowTiny creates a second player of the same runtime class,
 * 400 by 400 in the bottom-right of the activity's content view. It moves the shared texture view
 * and current state to that player, registers it with JzvdMgr and resets this one to normal. The
 * state overrides all delegate to the superclass first and only then hide the bar.
 */
package br.com.lannorio.avivausa.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import br.com.lannorio.avivausa.R;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUserAction;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

/**
 * Implementation VideoPlayer
 */

public class JzVideoPlayer extends JzvdStd {

    /**
     * startWindowTiny calls this constructor by reflection, so removing it, or dropping it from a
     * subclass, makes the tiny window fail.
     */
    public JzVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Used when the player is inflated from XML.
     */
    public JzVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void startVideo() {
        super.startVideo();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStateError() {
        super.onStateError();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        bottomProgressBar.setVisibility(GONE);
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        // Only in active states such as preparing, playing or paused; after normal, error or
        // completion the controls are left as the superclass set them.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            // Posted so the hiding runs on the view's UI thread after the current message.
            post(new Runnable() {
                @Override
                public void run() {
                    bottomContainer.setVisibility(View.INVISIBLE);
                    topContainer.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.INVISIBLE);
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                    // In tiny mode the bar is left as it is here; the state overrides already hide
                    // it.
                    if (currentScreen != SCREEN_WINDOW_TINY) {
                        bottomProgressBar.setVisibility(GONE);
                    }
                }
            });
        }
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        onEvent(JZUserAction.ON_ENTER_TINYSCREEN);
        // When nothing is playing, only the superclass handling and the tiny-screen event take
        // place.
        if (currentState == CURRENT_STATE_NORMAL
                || currentState == CURRENT_STATE_ERROR
                || currentState == CURRENT_STATE_AUTO_COMPLETE) return;
        ViewGroup vg = JZUtils.scanForActivity(getContext()).
                findViewById(android.R.id.content);
        // Removes an earlier floating player so that at most one view with jz_tiny_id sits in the
        // content view.
        View old = vg.findViewById(R.id.jz_tiny_id);
        if (old != null) {
            vg.removeView(old);
        }
        // The texture view is shared through JZMediaManager, so it must leave this container
        // before the new player can attach it.
        textureViewContainer.removeView(JZMediaManager.textureView);

        try {
            // getClass() keeps the subclass type; a missing public (Context) constructor ends in
            // the catch below and no tiny window appears.
            Constructor<? extends JzvdStd> constructor = JzVideoPlayer.this.getClass().getConstructor(Context.class);
            JzvdStd jzVideoPlayerStandard = constructor.newInstance(getContext());
            jzVideoPlayerStandard.setId(R.id.jz_tiny_id);
            // Sizes are in pixels: 400 by 400 with a 60 px bottom margin, anchored bottom-right.
            LayoutParams lp = new LayoutParams(400,400);
            lp.setMargins(0,0,0, 60);
            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            vg.addView(jzVideoPlayerStandard, lp);

            jzVideoPlayerStandard.setUp(jzDataSource, JzvdStd.SCREEN_WINDOW_TINY);
            // Copying currentState lets the tiny player continue as playing or paused rather than
            // starting from normal.
            jzVideoPlayerStandard.setState(currentState);
            jzVideoPlayerStandard.addTextureView();
            JzvdMgr.setSecondFloor(jzVideoPlayerStandard);

            // Returns this player to its normal UI, and the override hides its progress bar again.
            onStateNormal();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
