package com.fenteria.mystyle.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendWrapper;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.obtazo.library.abs.AbsAdapter;

import java.util.Map;

/**
 * One row per recommended skill: the skill's name over a horizontal strip of the K-gods
 * recommended for it, ending in a "more" tile.
 */
public final class SingersAdapter extends AbsAdapter<KGodSkillRecommendWrapper> {

	/**
	 * Skill id to skill, shared with the fragment that fills it; a row finds its skill here.
	 */
	public Map<String, SKillModel> mSkillMap;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.layout_titled_recycle, null);
			holder = new Holder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recycle_view);
			holder.recyclerView.setLayoutManager(new LinearLayoutManager(convertView.getContext(),
					LinearLayoutManager.HORIZONTAL, false));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		KGodSkillRecommendWrapper content = getItem(position);
		SKillModel skill = mSkillMap.get(content.skillId);
		holder.titleView.setText(skill == null ? "" : skill.name);
		MyRecycleAdapter recycleAdapter = (MyRecycleAdapter) holder.recyclerView.getAdapter();
		if (recycleAdapter == null) {
			holder.recyclerView.setAdapter(new MyRecycleAdapter(content, mSkillMap, skill));
		} else {
			// A recycled row starts its strip from the first K-god of its new skill.
			recycleAdapter.setData(content, skill);
			recycleAdapter.notifyDataSetChanged();
			holder.recyclerView.scrollToPosition(0);
		}
		return convertView;
	}

	private static final class Holder {
		TextView titleView;
		RecyclerView recyclerView;
	}
}
