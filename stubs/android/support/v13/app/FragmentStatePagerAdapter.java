// Stand-in for support-v13 FragmentStatePagerAdapter over android.app.Fragment.
package android.support.v13.app;

public abstract class FragmentStatePagerAdapter extends android.support.v4.view.PagerAdapter {
}
