/* Stand-in for the ybq SpinKit library (not served by any registry): five vertical bars of
 * varying heights. The bars shift with the drawable's level, which an indeterminate
 * ProgressBar changes while it runs. */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws five white bars whose heights follow the drawable's level, so they move only when the
 * level changes. The library's Wave animates itself instead.
 */
public class Wave extends Drawable {

    private static final int BAR_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wave() {
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float slot = bounds.width() / (float) BAR_COUNT;
        float barWidth = slot * 0.6f;
        double phase = getLevel() / 10000.0 * 2 * Math.PI;
        for (int i = 0; i < BAR_COUNT; i++) {
            float fraction = 0.4f + 0.6f * (float) Math.abs(Math.sin(phase + i * 0.6));
            float barHeight = bounds.height() * fraction;
            float left = bounds.left + slot * i + (slot - barWidth) / 2;
            float top = bounds.exactCenterY() - barHeight / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return true;
    }
}
