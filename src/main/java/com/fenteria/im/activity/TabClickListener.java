package com.fenteria.im.activity;

import android.view.View;

import com.fenteria.mystyle.R;

class TabClickListener
        implements View.OnClickListener
{
    final ImOrderSongActivity activity;

    TabClickListener(ImOrderSongActivity paramImOrderSongActivity)
    {
        this.activity = paramImOrderSongActivity;
    }

    public void onClick(View paramView)
    {
        // Ids matching neither case fall back to page 0.
        int i = 0;
        switch (paramView.getId())
        {
            case R.id.center_order:
                i = 0;
                break;
            case R.id.center_song:
                i = 1;
        }
        // Clicking the tab of the current page changes nothing.
        if (i != this.activity.viewPager.getCurrentItem())
        {
            this.activity.viewPager.setCurrentItem(i, true);
            for (int j = 0; j < this.activity.tabs.length; j++) {
                // Matched by identity; a clicked view not in tabs leaves every tab deselected.
                if (paramView == this.activity.tabs[j])
                {
                    this.activity.tabs[j].setSelected(true);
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
