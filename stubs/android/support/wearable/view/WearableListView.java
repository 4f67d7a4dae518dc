// Stands in for the Wear support library's WearableListView.
package android.support.wearable.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical list whose rows report clicks to a {@link ClickListener} and whose scrolling is told
 * to {@link OnScrollListener}s.
 */
public class WearableListView extends RecyclerView {
    private final List<OnScrollListener> mOnScrollListeners = new ArrayList<>();
    private ClickListener mClickListener;
    private boolean mGreedyTouchMode;
    private int mCentralPosition = NO_POSITION;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A plain vertical LinearLayoutManager: unlike the library list, nothing snaps the nearest
        // row to the centre when a scroll ends.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                child.setOnClickListener(v -> {
                    if (mClickListener != null) {
                        mClickListener.onClick((ViewHolder) getChildViewHolder(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                child.setOnClickListener(null);
            }
        });
    }

    /** When greedy, the list keeps a vertical drag for itself once it starts. */
    public void setGreedyTouchMode(boolean greedy) {
        mGreedyTouchMode = greedy;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mOnScrollListeners.add(listener);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        int offset = computeVerticalScrollOffset();
        for (OnScrollListener listener : mOnScrollListeners) {
            listener.onScroll(dy);
            listener.onAbsoluteScrollChange(offset);
        }
        int central = findCentralPosition();
        if (central != mCentralPosition) {
            mCentralPosition = central;
            for (OnScrollListener listener : mOnScrollListeners) {
                listener.onCentralPositionChanged(central);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mGreedyTouchMode && state == SCROLL_STATE_DRAGGING && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        for (OnScrollListener listener : mOnScrollListeners) {
            listener.onScrollStateChanged(state);
        }
    }

    /** Adapter position of the child nearest the vertical centre, or NO_POSITION. */
    private int findCentralPosition() {
        int centre = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        int best = NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - centre);
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION && distance < bestDistance) {
                bestDistance = distance;
                best = position;
            }
        }
        return best;
    }

    /** Told when a row, or the empty region above the first row, is clicked. */
    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        /**
         * This stub never calls onTopEmptyRegionClick; the library calls it for taps above the
         * first row.
         */
        void onTopEmptyRegionClick();
    }

    /** Told about the list's scrolling. */
    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    /** Adapter of a WearableListView. */
    public static abstract class Adapter extends RecyclerView.Adapter<WearableListView.ViewHolder> {
    }

    /** Row holder of a WearableListView. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
