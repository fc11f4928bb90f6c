/*
 * Pager adapter over a fixed list of prebuilt views. The page count is the list size, and each
 * page's view also serves as the key object the pager hands back.
 */
package com.fenteria.mystyle.ui.commodity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.obtazo.library.abs.BasePagerAdapter;

final class GiftPagerAdapter extends BasePagerAdapter {
        public GiftPagerAdapter(List<View> views) {
            // The list is kept by reference, so changing it from outside changes the pages.
            this.views = views;
        }

        private List<View> views;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The added view is returned as the key, and destroyItem casts that same object back
            // to a View to remove it.
            container.addView(views.get(position));
            return views.get(position);
        }
    }
