/*
 * Runnable that selects the list's last item, so the list shows its end.
 */
package com.obtazo.library.widget;

class ScrollToBottomTask implements Runnable {

    final TopLoadMoreOverScrollListView view;

    ScrollToBottomTask(TopLoadMoreOverScrollListView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setSelection(view.getCount() - 1);
    }

}
