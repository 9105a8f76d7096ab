package app.util;

import androidx.viewpager.widget.ViewPager;

public class PagerListenerStub implements ViewPager.i_2 {
}
