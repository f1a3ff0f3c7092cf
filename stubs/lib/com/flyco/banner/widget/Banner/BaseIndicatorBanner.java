// Stand-in for FlycoBanner's BaseIndicatorBanner (com.flyco.banner, not served here): a ViewPager
// whose pages the subclass makes from the items of setSource, turned to the next page every few
// seconds between startScroll and pauseScroll. It draws no indicator of its own.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends RelativeLayout {

    private static final long PERIOD_MS = 5000;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    private final ViewPager viewPager;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!mDatas.isEmpty()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size());
            }
            postDelayed(this, PERIOD_MS);
        }
    };

    public BaseIndicatorBanner(Context context) {
        this(context, null);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The page for the item at position. */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    public T setSource(List<E> list) {
        mDatas = list;
        return (T) this;
    }

    /**
     * This stub ignores the class, while FlycoBanner uses it to animate the indicator dot of the
     * selected page.
     */
    @SuppressWarnings("unchecked")
    public T setSelectAnimClass(Class<?> selectAnimClass) {
        return (T) this;
    }

    /** Shows the pages of the source and starts turning them. */
    public void startScroll() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = onCreateItemView(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        });
        pauseScroll();
        postDelayed(turnPage, PERIOD_MS);
    }

    public void pauseScroll() {
        removeCallbacks(turnPage);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }
}
