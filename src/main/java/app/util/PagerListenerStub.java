/*
 * Page change listener overriding nothing; every callback keeps its empty default.
 */
package app.util;

import androidx.viewpager.widget.ViewPager;

public class PagerListenerStub extends ViewPager.SimpleOnPageChangeListener {
}
