package com.fenteria.im.adapter;

import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

/**
 * Saves the free kiss count globally, then redraws the adapter so rows that read it refresh.
 * The other callbacks do nothing.
 */
class AdapterCountCallback implements DataCallback<Integer> {

  final CommodityAdapter adapter;

  AdapterCountCallback(CommodityAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onSuccess(Integer data) {
    AppConfig.freeKissCount = data;
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void notifyError(String message, int id) {
  }

  @Override
  public void onUpdate(Integer data) {
    onSuccess(data);
  }
}
