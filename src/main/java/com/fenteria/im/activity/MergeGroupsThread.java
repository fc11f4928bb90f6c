/*
 * Merges freshly fetched groups with the ones stored for the user id from AppConfig. Each fetched
 * group that matches a stored one by uid takes that group's messageflag. The whole fetched list is
 * then saved, and MergeDoneTask shows it on the UI thread.
 */
package com.fenteria.im.activity;

import com.fenteria.im.group.ImGroupDao;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.config.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MergeGroupsThread
        extends Thread
{
    final ImMyGroupListActivity activity;
    final ArrayList groups;

    MergeGroupsThread(ImMyGroupListActivity activity, ArrayList groups)
    {
        this.activity = activity;
        this.groups = groups;
    }

    public void run()
    {
        ImGroupDao dao = new ImGroupDao(AppConfig.getUserInfo().uid);
        List storedGroups = dao.findAll();
        dao.beginTransaction();
        Iterator fetchedIterator = this.groups.iterator();
        while (fetchedIterator.hasNext())
        {
            ImGroup fetched = (ImGroup)fetchedIterator.next();
            Iterator storedIterator = storedGroups.iterator();
            while (storedIterator.hasNext())
            {
                ImGroup stored = (ImGroup)storedIterator.next();
                // Matching is by uid only; a fetched group with no stored match keeps the
                // messageflag it arrived with.
                if (stored.uid.equals(fetched.uid))
                {
                    // Carries the locally kept flag over, since the save writes the fetched
                    // objects.
                    fetched.messageflag = stored.messageflag;
                    // Removing the match shrinks later inner scans, and the break right after
                    // stops the iterator from advancing over the modified list.
                    storedGroups.remove(stored);
                    break;
                }
            }
        }
        dao.saveAll(this.groups, true);
        dao.close();
        this.activity.runOnUiThread(new MergeDoneTask(this));
    }
}
