/* Stand-in for the ss.com.bannerslider library (not served by any registry): a FrameLayout
 * holding one ImageView slide per adapter item, showing one at a time and moving to the next
 * every interval. */
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.event.OnSlideClickListener;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Slides change here only through the interval timer: there is no swipe gesture and no indicator
 * dots, although the library provides both.
 */
public class Slider extends FrameLayout {

    private static ImageLoadingService sImageLoadingService;

    private OnSlideClickListener mOnSlideClickListener;
    private int mInterval;
    private int mSelected;

    private final Runnable mNextSlide = new Runnable() {
        @Override
        public void run() {
            int count = getChildCount();
            if (count > 0) {
                showSlide((mSelected + 1) % count);
            }
            startTimer();
        }
    };

    public Slider(Context context) {
        super(context);
    }

    /**
     * Layout attributes reach only FrameLayout, so the library's own slider attributes, such as
     * the interval, are not read here.
     */
    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Slider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static void init(ImageLoadingService imageLoadingService) {
        sImageLoadingService = imageLoadingService;
    }

    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        mSelected = 0;
        int count = adapter != null ? adapter.getItemCount() : 0;
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(i == mSelected ? View.VISIBLE : View.GONE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSlideClickListener != null) {
                        mOnSlideClickListener.onSlideClick(position);
                    }
                }
            });
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            adapter.onBindImageSlide(i, new ImageSlideViewHolder(imageView, sImageLoadingService));
        }
        startTimer();
    }

    public void setInterval(int interval) {
        mInterval = interval;
        startTimer();
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        mOnSlideClickListener = listener;
    }

    private void showSlide(int position) {
        mSelected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? View.VISIBLE : View.GONE);
        }
    }

    private void startTimer() {
        removeCallbacks(mNextSlide);
        if (isAttachedToWindow() && mInterval > 0 && getChildCount() > 1) {
            postDelayed(mNextSlide, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextSlide);
        super.onDetachedFromWindow();
    }
}
