package com.fenteria.mystyle.abs;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillV2Task;
import com.fenteria.mystyle.task.user_handler.FindCollectedAllByPlayerTask;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list rule both pipelines share for tasks that do not parse for themselves: each element of
 * the reply's "items" array becomes one entity through the entity's JSONObject constructor.
 */
@RunWith(RobolectricTestRunner.class)
public class ListTaskFamiliesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static final String TWO = "{\"result\":\"success\",\"items\":[{\"uid\":\"7\",\"nickName\":\"Ann\",\"name\":\"Duet\"},"
            + "{\"uid\":\"8\",\"nickName\":\"Bob\",\"name\":\"Solo\"}]}";

    @Test
    @SuppressWarnings("unchecked")
    public void dataLoaderListReadsEachItemIntoItsEntity() throws Exception {
        FindCollectedAllByPlayerTask task = new FindCollectedAllByPlayerTask(context,
                new FindCollectedAllByPlayerTask.FindCollectedAllByPlayerRequest(), null);
        ArrayList<Player> players = (ArrayList<Player>) task.parseJson(new JSONObject(TWO));
        assertEquals(2, players.size());
        assertEquals("7", players.get(0).uid);
        assertEquals("Bob", players.get(1).nickName);
        assertEquals(0, ((ArrayList<Player>) task.parseJson(new JSONObject("{\"result\":\"success\"}"))).size());
    }

    @Test
    public void absTaskListReadsEachItemIntoItsEntity() throws Throwable {
        ListTask<SKillModel> task = new GetKGodSkillV2Task(context, new GetKGodSkillV2Task.KGodIdRequest("k1"));
        ArrayList<SKillModel> skills = task.praseJson(new JSONObject(TWO));
        assertEquals(2, skills.size());
        assertEquals("Duet", skills.get(0).name);
        assertEquals("Solo", skills.get(1).name);
        assertEquals(0, task.praseJson(new JSONObject("{\"result\":\"success\",\"items\":[]}")).size());
    }
}
