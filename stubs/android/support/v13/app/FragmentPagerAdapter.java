// Stand-in for support-v13 FragmentPagerAdapter over android.app.Fragment.
package android.support.v13.app;

public abstract class FragmentPagerAdapter extends android.support.v4.view.PagerAdapter {
}
