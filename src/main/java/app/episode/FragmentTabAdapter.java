package app.episode;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentTabAdapter extends androidx.fragment.app.a0_2 {
    public List<Fragment> fragments;
    public Fragment currentFragment;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public void i(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.i(container, position, object);
    }

    @Override
    public Fragment k(int position) {
        return fragments.get(position);
    }
}
