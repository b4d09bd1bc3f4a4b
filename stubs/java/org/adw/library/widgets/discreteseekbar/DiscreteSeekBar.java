/* Stand-in for the AnderWeb DiscreteSeekBar library (not served by any registry): a plain
 * seek bar with a track, a scrubber up to the thumb and a thumb circle; while dragging it
 * shows the transformed value above the thumb. */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class DiscreteSeekBar extends View {

    /**
     * Only transform is offered here, while the library's transformer also has transformToString
     * and useStringTransform.
     */
    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final NumericTransformer DEFAULT_TRANSFORMER = new NumericTransformer() {
        @Override
        public int transform(int value) {
            return value;
        }
    };

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mScrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    private boolean mDragging;
    private NumericTransformer mNumericTransformer = DEFAULT_TRANSFORMER;
    private OnProgressChangeListener mOnProgressChangeListener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the hardcoded defaults apply here, because no XML attributes are read from attrs. The
     * library reads attributes such as dsb_min, dsb_max and its colors from the layout.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.GRAY);
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mScrubberPaint.setColor(Color.BLUE);
        mScrubberPaint.setStrokeWidth(4 * mDensity);
        mThumbPaint.setColor(Color.BLUE);
        mTextPaint.setColor(Color.BLUE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMin(int min) {
        mMin = min;
        if (mMax < mMin) {
            mMax = mMin;
        }
        setValue(mValue, false);
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        if (mMin > mMax) {
            mMin = mMax;
        }
        setValue(mValue, false);
        invalidate();
    }

    public void setProgress(int progress) {
        setValue(progress, false);
    }

    public int getProgress() {
        return mValue;
    }

    public void setScrubberColor(int color) {
        mScrubberPaint.setColor(color);
        invalidate();
    }

    public void setTrackColor(int color) {
        mTrackPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        mThumbPaint.setColor(thumbColor);
        mTextPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mNumericTransformer = transformer != null ? transformer : DEFAULT_TRANSFORMER;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    private void setValue(int value, boolean fromUser) {
        int clamped = Math.max(mMin, Math.min(mMax, value));
        if (clamped == mValue) {
            return;
        }
        mValue = clamped;
        invalidate();
        if (mOnProgressChangeListener != null) {
            mOnProgressChangeListener.onProgressChanged(this, clamped, fromUser);
        }
    }

    private float thumbRadius() {
        return 8 * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius() * 1.5f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() * 1.5f;
    }

    private float trackY() {
        return getHeight() - getPaddingBottom() - 12 * mDensity;
    }

    private void setValueFromX(float x) {
        float length = trackRight() - trackLeft();
        if (length <= 0) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / length));
        setValue(mMin + Math.round(fraction * (mMax - mMin)), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (48 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mOnProgressChangeListener != null) {
                    mOnProgressChangeListener.onStartTrackingTouch(this);
                }
                setValueFromX(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    setValueFromX(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        setValueFromX(event.getX());
                    }
                    mDragging = false;
                    invalidate();
                    if (mOnProgressChangeListener != null) {
                        mOnProgressChangeListener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float right = trackRight();
        float y = trackY();
        float fraction = mMax > mMin ? (mValue - mMin) / (float) (mMax - mMin) : 0f;
        float thumbX = left + (right - left) * fraction;

        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, thumbX, y, mScrubberPaint);
        canvas.drawCircle(thumbX, y, mDragging ? thumbRadius() * 1.5f : thumbRadius(), mThumbPaint);

        if (mDragging) {
            // While dragging, the transformed value is drawn here as plain text on this view's own
            // canvas. The library shows it in a floating indicator balloon above the thumb
            // instead.
            String text = String.valueOf(mNumericTransformer.transform(mValue));
            canvas.drawText(text, thumbX, y - 18 * mDensity, mTextPaint);
        }
    }
}
