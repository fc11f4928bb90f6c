/*
 * Shows a ranking list for one skill id and type, optionally filtered by city, and reloads from
 * the first page when the city changes. skill_id, type and city are kept in the fragment
 * arguments, so a recreated fragment reads them back in onCreate. One request and one task are
 * built on the first load and reused afterwards; each startTask sets the city code and resets
 * start to 0. setCity either reloads at once when the fragment is added, or sets cityChanged so
 * onStart reloads.
 */
package com.fenteria.mystyle.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.fenteria.mystyle.model.CityModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillRankTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillRankTask.GetKGodSkillRankRequest;
import com.fenteria.mystyle.ui.adapter.KGodSkillRankAdapter;
import com.obtazo.library.abs.AbsRefreshableFragment;
import com.obtazo.library.interfaces.ListSaveInstanceStateInterface;
import com.obtazo.library.widget.ReFreshListView;

public class KGodSkillRankFragment extends AbsRefreshableFragment {

    private final KGodSkillRankAdapter adapter = new KGodSkillRankAdapter();

    private ReFreshListView listView;

    private GetKGodSkillRankTask task;

    private String skill_id;
    private int type;
    private boolean cityChanged;
    private GetKGodSkillRankRequest request;
    private CityModel city;

    /**
     * Used when the system recreates the fragment; skill_id, type and the city come back from the
     * arguments in onCreate.
     */
    public KGodSkillRankFragment(){}

    /**
     * Values go into the arguments rather than fields; city is absent until setCity stores it.
     */
    @SuppressLint("ValidFragment")
    public KGodSkillRankFragment(String skill_id, int type) {
        Bundle args = new Bundle();
        args.putString("skill_id", skill_id);
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skill_id = getArguments().getString("skill_id");
        type = getArguments().getInt("type");
        // getSerializable gives null when no city has been set, which leads to a request with a
        // null cityCode.
        city = (CityModel) getArguments().getSerializable("city");
    }


    @Override
    protected View getRootView(Context context) {
        listView = new ReFreshListView(context);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.TRANSPARENT);
        return listView;
    }

    @Override
    protected void init() {
        listView.setAdapter(adapter);
        // The adapter also serves as the item click listener.
        listView.setOnItemClickListener(adapter);
        startTask();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads once for a city changed while detached; the flag is cleared first.
        if (cityChanged) {
            cityChanged = false;
            startTask();
        }
    }

    private void startTask() {
        // Built only once; later calls change fields on the same request object that the task
        // already holds.
        if (task == null) {
            request = new GetKGodSkillRankRequest();
            request.type = this.type;
            request.skillId = skill_id;
            task = new GetKGodSkillRankTask(listView, request);
        }
        if (city != null) {
            request.cityCode = this.city.code;
        } else {
            request.cityCode = null;
        }
        // Resetting start to 0 makes every call a fresh load from the first page, e.g. after a
        // city change.
        request.start = 0;
        task.start();
    }

    @Override
    protected ListSaveInstanceStateInterface getListView() {
        return listView;
    }

    public void setCity(CityModel city) {
        // Compared by reference, so passing the same CityModel instance never reloads; while not
        // added, a page that has loaded reloads at onStart, and a new one loads the city in init.
        if (this.city != city) {
            this.city = city;
            // Stored in the arguments too, so the city survives recreation of the fragment.
            getArguments().putSerializable("city", city);
            if (isAdded()) {
                startTask();
            } else {
                cityChanged = task != null;
            }
        }
    }


}
