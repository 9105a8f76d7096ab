package app.episode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a0_2;

import java.util.List;

public class FragmentListAdapter extends a0_2 {

  // Fragments
  public List<Fragment> fragments;


  public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
    super(fm);

    this.fragments = fragments;
  }


  @Override public int c() {
    return fragments.size();
  }
  @Override public Fragment k(int position) {
    return fragments.get(position);
  }
  @Override public void i(ViewGroup container, int position, Object object) {
    Fragment fragment = (Fragment) object;
    super.i(container, position, object);
  }

}
