/* Stand-in for the lauzy PlayPauseView library (not served by any registry): a round button
 * showing a play triangle when paused and two pause bars when playing; a click toggles the
 * state and tells the listener. */
package com.freedom.lauzy.playpauseviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled circle with a play triangle or two pause bars. play(), pause() and clicks switch
 * the symbol at once, and clicks also call the listener. This stub has no animation, where the
 * library animates the change.
 */
public class PlayPauseView extends View {

    public interface PlayPauseListener {
        void play();

        void pause();
    }

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSymbolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private PlayPauseListener mPlayPauseListener;
    private boolean mPlaying;

    public PlayPauseView(Context context) {
        this(context, null);
    }

    public PlayPauseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colours are fixed here and XML attributes are ignored, while the library reads its
        // colours from them.
        mCirclePaint.setColor(Color.BLACK);
        mSymbolPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        mPlayPauseListener = listener;
    }

    public void play() {
        mPlaying = true;
        invalidate();
    }

    public void pause() {
        mPlaying = false;
        invalidate();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public boolean performClick() {
        mPlaying = !mPlaying;
        invalidate();
        if (mPlayPauseListener != null) {
            if (mPlaying) {
                mPlayPauseListener.play();
            } else {
                mPlayPauseListener.pause();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(cx, cy, radius, mCirclePaint);

        float half = radius / 2.5f;
        if (mPlaying) {
            float barWidth = half / 1.5f;
            canvas.drawRect(cx - half, cy - half, cx - half + barWidth, cy + half, mSymbolPaint);
            canvas.drawRect(cx + half - barWidth, cy - half, cx + half, cy + half, mSymbolPaint);
        } else {
            mPath.reset();
            mPath.moveTo(cx - half * 0.8f, cy - half);
            mPath.lineTo(cx + half * 1.2f, cy);
            mPath.lineTo(cx - half * 0.8f, cy + half);
            mPath.close();
            canvas.drawPath(mPath, mSymbolPaint);
        }
    }
}
