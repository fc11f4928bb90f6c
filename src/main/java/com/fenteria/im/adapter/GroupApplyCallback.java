/*
 * Handles a successful agree or reject by removing the answered application from the adapter's
 * list and redrawing it. It also lowers the group's pending count and saves the group through
 * ImGroupDao for the current user. onUpdate repeats the same steps, and errors and completion are
 * ignored.
 */
package com.fenteria.im.adapter;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.ImGroupApply;
import com.fenteria.mystyle.config.AppConfig;
import com.obtazo.library.callback.DataCallback;

class GroupApplyCallback implements DataCallback<Boolean> {

  final GroupApplyAdapter adapter;
  final ImGroupApply apply;

  GroupApplyCallback(GroupApplyAdapter adapter, ImGroupApply apply) {
    this.adapter = adapter;
    this.apply = apply;
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void notifyError(String message, int id) {
  }

  @Override
  public void onSuccess(Boolean data) {
    adapter.getItems().remove(apply);
    adapter.notifyDataSetChanged();
    // A null applyCount is left as it is.
    if (adapter.group.applyCount != null) {
      adapter.group.applyCount--;
    }

    ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
    dao.update(adapter.group, false);
    dao.close();
  }

  @Override
  public void onUpdate(Boolean data) {
    onSuccess(data);
  }
}
