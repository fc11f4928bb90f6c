/*
 * Reads every stored group for the user id from AppConfig on a background thread and posts the
 * list to GroupsLoadedTask on the UI thread.
 */
package com.fenteria.im.activity;

import android.os.Process;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.config.AppConfig;

import java.util.List;

class LoadGroupsThread
  extends Thread
{
  final ImMyGroupListActivity activity;
  
  LoadGroupsThread(ImMyGroupListActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    // Background priority, so the database read yields to the UI thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
    List<ImGroup> groups = dao.findAll();
    // The DAO is closed before posting, since only the list is handed to the UI.
    dao.close();
    this.activity.runOnUiThread(new GroupsLoadedTask(this, groups));
  }
}
