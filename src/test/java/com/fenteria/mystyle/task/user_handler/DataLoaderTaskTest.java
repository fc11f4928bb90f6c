/*
 * Checks the DataLoader-style delete-photo request and task. The first test checks which fields
 * buildNameValuePairs turns into name-value pairs. The second checks how parseJson reads the
 * status from a reply's items. Robolectric supplies the Context that both calls take.
 */
package com.fenteria.mystyle.task.user_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.fenteria.mystyle.task.user_handler.DeletePhotoTask.DeletePhotoRequet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataLoader family (BaseResponseRequest): what a request sends and how a reply's items are read. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTaskTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nestedRequestSendsItsPublicFieldsOnly() {
        List<NameValuePair> pairs = new DeletePhotoRequet("p1,p2", "u9").buildNameValuePairs(context);
        // The pairs are folded into a map so that each check looks a field up by its name. If a
        // name were repeated, only its last value would be kept.
        Map<String, String> sent = new HashMap<String, String>();
        for (NameValuePair pair : pairs) {
            sent.put(pair.getName(), pair.getValue());
        }
        assertEquals("p1,p2", sent.get("photoIds"));
        assertEquals("u9", sent.get("playerId"));
        // @DbPrimaryKey uploadType and a nested class's outer reference are never sent.
        assertFalse(sent.containsKey("uploadType"));
        assertFalse(sent.containsKey("this$0"));
    }

    @Test
    public void statusIsReadFromItems() throws Exception {
        DeletePhotoTask task = new DeletePhotoTask(context, new DeletePhotoRequet("p1", "u9"), null);
        // The status comes back as the string found under items. A reply without items yields the
        // empty string, not null.
        assertEquals("1", task.parseJson(new JSONObject("{\"result\":\"success\",\"items\":{\"status\":\"1\"}}")));
        assertEquals("", task.parseJson(new JSONObject("{\"result\":\"success\"}")));
    }
}
