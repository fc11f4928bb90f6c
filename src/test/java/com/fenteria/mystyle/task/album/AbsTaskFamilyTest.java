/*
 * Checks that two album tasks turn a success reply's JSON into results through praseJson.
 * Robolectric supplies a real application Context for the task constructors. Each test builds a
 * task from a request with a null third argument and calls praseJson directly on hand-built JSON,
 * so no request is ever sent.
 */
package com.fenteria.mystyle.task.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenteria.mystyle.model.photoalbum.UserHomeAlbumModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AbsTask family (FenteriaTask): praseJson reads the "items" of a success reply. */
@RunWith(RobolectricTestRunner.class)
public class AbsTaskFamilyTest {

    /**
     * Robolectric's application Context, passed to every task constructor in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusOneMeansDone() throws Throwable {
        DeleteHomeAlbumTask task = new DeleteHomeAlbumTask(context,
                new DeleteHomeAlbumTask.DeleteHomeAlbumRequest("a1", "u9"), null);
        // Only a status of 1 under items counts as done. A status of 0, or a reply with no items
        // object at all, gives false rather than throwing.
        assertTrue(task.praseJson(new JSONObject("{\"result\":\"success\",\"items\":{\"status\":1}}")));
        assertFalse(task.praseJson(new JSONObject("{\"result\":\"success\",\"items\":{\"status\":0}}")));
        assertFalse(task.praseJson(new JSONObject("{\"result\":\"success\"}")));
    }

    @Test
    public void albumReplyFillsDefaultAndList() throws Throwable {
        GetUserHomeAlbumTask task = new GetUserHomeAlbumTask(context,
                new GetUserHomeAlbumTask.GetUserHomeAlbumRequest("u9"), null);
        // The reply has two album entries: the first is fully filled and the second has only a
        // uid. Both must land in the list, so an entry with most fields absent is still kept.
        UserHomeAlbumModel model = task.praseJson(new JSONObject("{\"result\":\"success\",\"items\":{"
                + "\"defaultHtmlAddr\":{\"uid\":\"d\",\"htmlAddr\":\"h/d.html\"},"
                + "\"album\":[{\"uid\":\"a1\",\"name\":\"One\",\"createTime\":5,\"shareNum\":2},{\"uid\":\"a2\"}]}}"));
        assertEquals("h/d.html", model.defaultHtmlAddr.htmlAddr);
        assertEquals(2, model.album.size());
        assertEquals("One", model.album.get(0).name);
        // shareNum is read as a long, so the expected value is written 2L.
        assertEquals(2L, model.album.get(0).shareNum);
        // A reply without items still yields an empty list, so load-more can end paging.
        assertEquals(0, task.praseJson(new JSONObject("{\"result\":\"success\"}")).album.size());
    }
}
