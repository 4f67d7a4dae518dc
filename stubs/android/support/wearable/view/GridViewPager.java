// Stands in for the Wear support library's GridViewPager.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pager showing one page at a time. Only row 0 is paged: one page container per column, moved
 * between by horizontal swipes.
 */
public class GridViewPager extends FrameLayout {
    private final int mTouchSlop;
    private FragmentGridPagerAdapter mAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    private int mCurrentColumn;
    private float mDownX;
    private float mDownY;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds one page container per column of row 0 and has the adapter fill each. Containers
     * already built are kept, so fragments added earlier stay in place.
     */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        mAdapter = adapter;
        int columns = adapter != null && adapter.getRowCount() > 0 ? adapter.getColumnCount(0) : 0;
        while (getChildCount() > columns) {
            removeViewAt(getChildCount() - 1);
        }
        for (int col = 0; col < columns; col++) {
            if (col >= getChildCount()) {
                FrameLayout container = new FrameLayout(getContext());
                container.setId(View.generateViewId());
                addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
            adapter.instantiateItem((FrameLayout) getChildAt(col), 0, col);
        }
        mCurrentColumn = Math.max(0, Math.min(mCurrentColumn, columns - 1));
        updatePageVisibility();
    }

    public FragmentGridPagerAdapter getAdapter() {
        return mAdapter;
    }

    /** Shows column col of row 0. */
    public void setCurrentItem(int row, int col) {
        int clamped = Math.max(0, Math.min(col, getChildCount() - 1));
        if (clamped == mCurrentColumn) {
            return;
        }
        mCurrentColumn = clamped;
        updatePageVisibility();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(0, clamped);
        }
    }

    /** The current page: x is the column, y the row. */
    public Point getCurrentItem() {
        return new Point(mCurrentColumn, 0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private void updatePageVisibility() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == mCurrentColumn ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
            case MotionEvent.ACTION_UP:
                return swipe(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                swipe(ev);
                return true;
            default:
                return true;
        }
    }

    /** Moves one page when the gesture went beyond the touch slop horizontally. */
    private boolean swipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (Math.abs(dx) <= mTouchSlop) {
            return false;
        }
        setCurrentItem(0, mCurrentColumn + (dx < 0 ? 1 : -1));
        return true;
    }

    /** Told about page changes. */
    public interface OnPageChangeListener {
        void onPageScrolled(int row, int column, float rowOffset, float columnOffset,
                int rowOffsetPixels, int columnOffsetPixels);

        void onPageSelected(int row, int column);

        void onPageScrollStateChanged(int state);
    }
}
