// Stand-in for the MaterialViewPager library's MaterialViewPager class.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends FrameLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private FrameLayout mHeader;
    private ImageView mHeaderImage;
    private Toolbar mToolbar;
    private TabStrip mTabStrip;
    private ViewPager mViewPager;
    private Listener mListener;

    public MaterialViewPager(Context context) {
        this(context, null);
    }

    public MaterialViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds a fixed column of header, toolbar, tab strip and pager; unlike the library, the
     * header stays 160dp tall, never collapses as pages scroll, and no XML attributes are read.
     */
    public MaterialViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHeader = new FrameLayout(context);
        mHeaderImage = new ImageView(context);
        mHeaderImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mHeader.addView(mHeaderImage, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        column.addView(mHeader, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(160)));

        mToolbar = new Toolbar(context);
        column.addView(mToolbar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mTabStrip = new TabStrip(context);
        column.addView(mTabStrip, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));

        mViewPager = new ViewPager(context);
        mViewPager.setId(R.id.materialviewpager_viewpager);
        column.addView(mViewPager, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyHeader(position);
            }
        });
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Returns this stub's own TabStrip, where the library gives a PagerSlidingTabStrip.
     */
    public TabStrip getPagerTitleStrip() {
        return mTabStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        mListener = listener;
        notifyHeaderChanged();
    }

    public void notifyHeaderChanged() {
        applyHeader(mViewPager.getCurrentItem());
    }

    private void applyHeader(int page) {
        PagerAdapter adapter = mViewPager.getAdapter();
        if (mListener == null || adapter == null || page < 0 || page >= adapter.getCount()) {
            return;
        }
        HeaderDesign design = mListener.getHeaderDesign(page);
        // The colour and image are set at once; the library fades between header designs.
        if (design != null) {
            mHeader.setBackgroundColor(design.getColor());
            mHeaderImage.setImageDrawable(design.getDrawable());
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Row of clickable page titles; the selected one is bold. */
    public static class TabStrip extends LinearLayout {

        private ViewPager mPager;
        private final ViewPager.OnPageChangeListener mPageListener =
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        markSelected(position);
                    }
                };

        public TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
        }

        public void setViewPager(ViewPager pager) {
            if (mPager != null) {
                mPager.removeOnPageChangeListener(mPageListener);
            }
            mPager = pager;
            removeAllViews();
            PagerAdapter adapter = pager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                final int page = i;
                TextView title = new TextView(getContext());
                title.setText(adapter.getPageTitle(i));
                title.setGravity(Gravity.CENTER);
                title.setClickable(true);
                title.setOnClickListener(v -> pager.setCurrentItem(page));
                addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            pager.addOnPageChangeListener(mPageListener);
            markSelected(pager.getCurrentItem());
        }

        private void markSelected(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView title = (TextView) getChildAt(i);
                title.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
                title.setSelected(i == position);
            }
        }
    }
}
