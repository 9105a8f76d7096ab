/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry, and records whichever
 * fragment the pager last made primary, so callers can reach the visible page through
 * currentFragment.
 */
package app.episode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    /**
     * Held by reference: getCount and getItem read this list directly, so it must not be null.
     */
    public List<Fragment> fragments;
    public Fragment currentFragment;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
