/*
 * Two parallel lists, filled only by addFragment, back the three pager callbacks, so index i in
 * one list always matches index i in the other.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles, in the order they were added. The fragments get
 * setUserVisibleHint calls as pages change (the pager's default behaviour), which My Creations
 * uses to refresh its lists.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragments are created beforehand and held here, so getItem returns the same instance each
     * time instead of making a new one.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the pages that were added throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
