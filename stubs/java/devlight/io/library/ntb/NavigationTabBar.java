/* Stand-in for the devlight NavigationTabBar library (not served by any registry): a plain
 * bottom tab bar bound to a ViewPager. One equal-width tab per model, icon tinted with the
 * model colour when active (inactive colour otherwise), optional title under the icon. */
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends View {

    private final List<Model> mModels = new ArrayList<Model>();
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mIndex;
    private int mInactiveColor = Color.GRAY;
    private boolean mIsTitled;

    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            mIndex = position;
            invalidate();
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(Color.TRANSPARENT);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setModels(List<Model> models) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        if (mIndex >= mModels.size()) {
            mIndex = 0;
        }
        invalidate();
    }

    public void setViewPager(ViewPager pager, int index) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = pager;
        mIndex = index;
        if (pager != null) {
            pager.addOnPageChangeListener(mPagerListener);
            pager.setCurrentItem(index, false);
        }
        invalidate();
    }

    public void setBgColor(int color) {
        mBgPaint.setColor(color);
        invalidate();
    }

    public void setInactiveColor(int color) {
        mInactiveColor = color;
        invalidate();
    }

    public void setIsTitled(boolean isTitled) {
        mIsTitled = isTitled;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mModels.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                    int tab = (int) (x / ((float) getWidth() / mModels.size()));
                    selectTab(Math.min(tab, mModels.size() - 1));
                }
                return true;
            default:
                return true;
        }
    }

    private void selectTab(int tab) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(tab);
        } else if (tab != mIndex) {
            mPagerListener.onPageSelected(tab);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBgPaint);
        int count = mModels.size();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float height = getHeight();
        float titleSpace = mIsTitled ? mTitlePaint.getTextSize() * 1.5f : 0;
        int iconSize = (int) Math.min(tabWidth, height - titleSpace) / 2;
        for (int i = 0; i < count; i++) {
            Model model = mModels.get(i);
            int color = i == mIndex ? model.mColor : mInactiveColor;
            int centerX = (int) (tabWidth * i + tabWidth / 2);
            int iconTop = (int) ((height - titleSpace - iconSize) / 2);
            if (model.mIcon != null) {
                model.mIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                model.mIcon.setBounds(centerX - iconSize / 2, iconTop,
                        centerX + iconSize / 2, iconTop + iconSize);
                model.mIcon.draw(canvas);
            }
            if (mIsTitled && model.mTitle != null) {
                mTitlePaint.setColor(color);
                canvas.drawText(model.mTitle, centerX, iconTop + iconSize + mTitlePaint.getTextSize() * 1.2f,
                        mTitlePaint);
            }
        }
    }

    public static class Model {

        private final Drawable mIcon;
        private final int mColor;
        private final String mTitle;
        private boolean mBadgeShown;

        private Model(Builder builder) {
            mIcon = builder.mIcon != null ? builder.mIcon.mutate() : null;
            mColor = builder.mColor;
            mTitle = builder.mTitle;
        }

        /**
         * Badges are never drawn in this stub, so this only clears a flag; the library draws a
         * badge on the tab and hides it here.
         */
        public void hideBadge() {
            mBadgeShown = false;
        }

        public static class Builder {

            private final Drawable mIcon;
            private final int mColor;
            private String mTitle;

            public Builder(Drawable icon, int color) {
                mIcon = icon;
                mColor = color;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
