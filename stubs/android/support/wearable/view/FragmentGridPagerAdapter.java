// Stands in for the Wear support library's FragmentGridPagerAdapter.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/**
 * Supplies the platform fragments shown by a {@link GridViewPager}.
 */
public abstract class FragmentGridPagerAdapter {
    private final FragmentManager mFragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int col);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Host side, used by GridViewPager: puts the page's fragment into its container once. */
    void instantiateItem(ViewGroup container, int row, int col) {
        Fragment fragment = getFragment(row, col);
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commitNow();
    }
}
