/*
 * PagerAdapter base whose pages are the view objects themselves and whose menu callbacks forward
 * to an overridable no-op onMenuItemSelected.
 */
package com.obtazo.library.abs;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.obtazo.library.dialog.OnMenuItemClickListener;

import java.util.Set;

public abstract class BasePagerAdapter extends PagerAdapter implements OnMenuItemClickListener {

   private Set<DataSetObserver> observers;

   @Override
   public void onMenuAction(View v, CharSequence title, int groupId, int itemId, int position) {
      onMenuItemSelected(v, title, groupId, itemId, position);
   }

   public void onMenuItemSelected(View v, CharSequence title, int groupId, int itemId, int position) {

   }

   /**
    * POSITION_NONE makes ViewPager treat every page as gone on each data change, so all pages are
    * re-instantiated.
    */
   @Override
   public int getItemPosition(Object object) {
      return POSITION_NONE;
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }

   /**
    * After the pager's own observers, also notifies each observer in the extra set when it is
    * non-null.
    */
   @Override
   public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
      if (observers != null) {
         for (DataSetObserver observer : observers) {
            observer.onChanged();
         }
      }
   }
}
