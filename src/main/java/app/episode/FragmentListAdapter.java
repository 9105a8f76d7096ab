/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, one page per list
 * entry in list order.
 */
package app.episode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

  // Fragments
  public List<Fragment> fragments;


  public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);

    this.fragments = fragments;
  }


  @Override public int getCount() {
    return fragments.size();
  }
  @Override public Fragment getItem(int position) {
    // Returns the list's fragment itself, not a new instance, so each position always maps to the
    // same object.
    return fragments.get(position);
  }
  @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
    Fragment fragment = (Fragment) object;
    super.setPrimaryItem(container, position, object);
  }

}
