// Stand-in for the MaterialViewPager library's MaterialViewPagerHelper class.
package com.github.florent37.materialviewpager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

public class MaterialViewPagerHelper {

    private MaterialViewPagerHelper() {
    }

    /**
     * Ignores the activity; the library ties this scrolling to that activity's pager header.
     */
    public static void registerRecyclerView(Activity activity, RecyclerView recyclerView,
            RecyclerView.OnScrollListener onScrollListener) {
        if (recyclerView != null && onScrollListener != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }
}
