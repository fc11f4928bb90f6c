package com.fenteria.im.activity;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the fetched groups, carrying over each one's locally saved messageflag by uid.
 */
class MergeGroupsThread
        extends Thread
{
    final ImMyGroupListActivity activity;
    final ArrayList groups;

    MergeGroupsThread(ImMyGroupListActivity paramImMyGroupListActivity, ArrayList paramArrayList)
    {
        this.activity = paramImMyGroupListActivity;
        this.groups = paramArrayList;
    }

    public void run()
    {
        ImGroupDao localImGroupDao = new ImGroupDao(AppConfig.getUserInfo().uid);
        List localList = localImGroupDao.findAll();
        localImGroupDao.beginTransaction();
        Iterator localIterator1 = this.groups.iterator();
        while (localIterator1.hasNext())
        {
            ImGroup localImGroup1 = (ImGroup)localIterator1.next();
            Iterator localIterator2 = localList.iterator();
            while (localIterator2.hasNext())
            {
                ImGroup localImGroup2 = (ImGroup)localIterator2.next();
                // A fetched group with no stored match keeps its own messageflag.
                if (localImGroup2.uid.equals(localImGroup1.uid))
                {
                    localImGroup1.messageflag = localImGroup2.messageflag;
                    // Removing means each stored group feeds at most one fetched group; the break
                    // is required, as continuing this iterator would throw
                    // ConcurrentModificationException.
                    localList.remove(localImGroup2);
                    break;
                }
            }
        }
        localImGroupDao.saveAll(this.groups, true);
        localImGroupDao.close();
        this.activity.runOnUiThread(new MergeDoneTask(this));
    }
}
