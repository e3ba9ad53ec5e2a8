/*
 * Feeds a view pager with one sticker-list page per category. The page count comes from KEYS, and
 * the tab title at index i comes from TITLES. Each page is a new StickerListFragment whose
 * arguments carry KEYS[i] under stickernm. TITLES and KEYS are parallel arrays of 15 entries, so
 * they must keep the same order and length.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    public static String[] TITLES = {"Every day", "Baby toys", "Announcement",
            "Pregnancy", "Dates", "Colored", "Status", "Decoration", "Days", "Weeks", "Months", "Mom Dad", "Shapes",
            "Birthday", "First"};
    public String[] KEYS = {"every_day", "baby_toys", "announcement", "pregnancy", "dates", "colored", "status",
            "decoration", "days", "weeks", "months", "mom_dad", "shapes", "birthday", "first"};

    public StickerPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getCount() {
        return this.KEYS.length;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return TITLES[i];
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a fresh fragment per call; the only per-page state passed in is the category key.
        String key = this.KEYS[i];
        Fragment fragment = new StickerListFragment();
        Bundle args = new Bundle();
        args.putString("stickernm", key);
        fragment.setArguments(args);
        return fragment;
    }
}
