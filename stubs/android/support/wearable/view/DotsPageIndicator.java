// Stands in for the Wear support library's DotsPageIndicator.
package android.support.wearable.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per column of a {@link GridViewPager}, the current one in white.
 */
public class DotsPageIndicator extends View implements GridViewPager.OnPageChangeListener {
    private static final int SCROLL_STATE_IDLE = 0;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDotSize;
    private final int mDotGap;
    private int mColumnCount;
    private int mCurrentColumn;
    private boolean mDotFadeWhenIdle = true;

    public DotsPageIndicator(Context context) {
        this(context, null);
    }

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Dot size and gap are fixed at 8dp here; the library reads them, and the dot colours,
        // from the view's XML attributes.
        mDotSize = Math.round(8 * density);
        mDotGap = Math.round(8 * density);
    }

    public void setPager(GridViewPager pager) {
        pager.setOnPageChangeListener(this);
        FragmentGridPagerAdapter adapter = pager.getAdapter();
        mColumnCount = adapter != null && adapter.getRowCount() > 0 ? adapter.getColumnCount(0) : 0;
        mCurrentColumn = pager.getCurrentItem().x;
        requestLayout();
        invalidate();
    }

    /** When set, the dots are hidden while the pager is idle. */
    public void setDotFadeWhenIdle(boolean fade) {
        mDotFadeWhenIdle = fade;
        if (!fade) {
            setAlpha(1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight()
                + Math.max(0, mColumnCount * mDotSize + (mColumnCount - 1) * mDotGap);
        int height = getPaddingTop() + getPaddingBottom() + mDotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rowWidth = mColumnCount * mDotSize + Math.max(0, mColumnCount - 1) * mDotGap;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + mDotSize / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int col = 0; col < mColumnCount; col++) {
            mDotPaint.setColor(col == mCurrentColumn ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, mDotSize / 2f, mDotPaint);
            x += mDotSize + mDotGap;
        }
    }

    @Override
    public void onPageScrolled(int row, int column, float rowOffset, float columnOffset,
            int rowOffsetPixels, int columnOffsetPixels) {
    }

    @Override
    public void onPageSelected(int row, int column) {
        mCurrentColumn = column;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mDotFadeWhenIdle) {
            // Alpha jumps straight to 0 or 1 here; the library fades the dots out after a delay.
            setAlpha(state == SCROLL_STATE_IDLE ? 0f : 1f);
        }
    }
}
