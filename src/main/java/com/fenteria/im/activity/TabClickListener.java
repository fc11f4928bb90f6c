/*
 * Tab click handler for the order-song screen. It sends the order tab to page 0 and the song tab
 * to page 1, scrolls the pager there, and marks only the clicked view selected among the
 * activity's tabs.
 */
package com.fenteria.im.activity;

import android.view.View;

import com.fenteria.mystyle.R;

class TabClickListener
        implements View.OnClickListener
{
    final ImOrderSongActivity activity;

    TabClickListener(ImOrderSongActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        // Any other view id leaves page at 0, so such a click acts like the order tab.
        int page = 0;
        switch (view.getId())
        {
            case R.id.center_order:
                page = 0;
                break;
            case R.id.center_song:
                page = 1;
        }
        // Clicking the tab already shown does nothing, so selection states are not rewritten.
        if (page != this.activity.viewPager.getCurrentItem())
        {
            this.activity.viewPager.setCurrentItem(page, true);
            for (int j = 0; j < this.activity.tabs.length; j++) {
                if (view == this.activity.tabs[j])
                {
                    this.activity.tabs[j].setSelected(true);
                    // dispatchSetSelected also passes the state to child views, so inner icons and
                    // labels follow the tab.
                    this.activity.tabs[j].dispatchSetSelected(true);
                }
                else
                {
                    this.activity.tabs[j].setSelected(false);
                    this.activity.tabs[j].dispatchSetSelected(false);
                }
            }
        }
    }
}
