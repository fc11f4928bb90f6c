/*
 * Shows recommended players for one skill in a RecyclerView, followed by a trailing "more" tile.
 * The constructor and setData both append a sentinel model whose guid equals the field more.
 * onBindViewHolder compares each model's guid with it and chooses between two views: the tile,
 * which opens KGodSkillViewPagerActivity with the current skill, and a player card, which opens
 * KGodInfoNewActivity with that player's id. The skill passed in is kept both for the tile and for
 * the price unit shown on cards.
 */
package com.fenteria.mystyle.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendModel;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendWrapper;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.ui.kgod.KGodInfoNewActivity;
import com.fenteria.mystyle.ui.kgod.KGodSkillViewPagerActivity;
import com.obtazo.library.manager.AsyncImageManager;

import java.util.Map;

public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
    private Map<String, SKillModel> mSkillMap;

    private KGodSkillRecommendWrapper mData;
    private SKillModel skill = null;

    /**
     * guid value that marks the sentinel; any model carrying this guid is bound as the "more"
     * tile.
     */
    private String more = "more";

    public MyRecycleAdapter(KGodSkillRecommendWrapper data, Map<String, SKillModel> skillMap, SKillModel skill) {
        mSkillMap = skillMap;
        this.skill = skill;
        mData = data;
        // Appends the sentinel unless the last entry already is one, so passing the same wrapper
        // again never adds a second. This changes the caller's list. A null models list is left
        // alone, and getItemCount then gives 0.
        if (data.models != null) {
            if (data.models.size() == 0) {
                data.models.add(more());
            } else if (!data.models.get(data.models.size() - 1).guid.equals(more)) {
                data.models.add(more());
            }
        }
    }

    /**
     * Replaces the wrapper and skill and appends the sentinel the same way the constructor does;
     * it does not notify the RecyclerView, so the caller has to. The last model's guid must be
     * non-null for the check below.
     */
    public void setData(KGodSkillRecommendWrapper data, SKillModel skill) {
        mData = data;
        this.skill = skill;
        if (mData.models != null) {
            if (mData.models.size() == 0) {
                mData.models.add(more());
            } else if (!mData.models.get(mData.models.size() - 1).guid.equals(more)) {
                mData.models.add(more());
            }
        }
    }

    /**
     * Builds the sentinel with only guid set; every other field keeps its default.
     */
    private KGodSkillRecommendModel more() {
        KGodSkillRecommendModel last = new KGodSkillRecommendModel();
        last.guid = more;
        return last;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View layout = View.inflate(viewGroup.getContext(), R.layout.layout_singer, null);
        MyViewHolder holder = new MyViewHolder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        // Adapter positions index the models list directly, so the sentinel always binds last.
        final KGodSkillRecommendModel model = mData.models.get(i);
        // Every model's guid must be non-null here, or equals throws.
        if (model.guid.equals(more)) {

            //"更多"页面
            myViewHolder.tvPrice.setVisibility(View.GONE);
            myViewHolder.tvSkillTag.setVisibility(View.GONE);
            myViewHolder.tvName.setVisibility(View.GONE);
            // Passes no URL, only the "more" icon as the fallback image.
            AsyncImageManager.downloadAsync(myViewHolder.iv, null, R.drawable.icon_kgod_album_more);
            // A new listener is set on each bind, replacing the one left by the holder's previous
            // binding.
            myViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoShowSkillPage(v.getContext(), skill);
                }
            });

        } else {
            //滑动展示的页面

            final String tag = model.tag;
            final String nickName = model.nickName;
            final String price = model.price + "";

            // Each field is made visible again explicitly, because a recycled holder may last have
            // shown the sentinel tile, which hides all three.
            if (!TextUtils.isEmpty(nickName)) {
                myViewHolder.tvName.setVisibility(View.VISIBLE);
                myViewHolder.tvName.setText(nickName);
            } else {
                myViewHolder.tvName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(price)) {
                myViewHolder.tvPrice.setVisibility(View.VISIBLE);
                // skill must be non-null whenever a player card is bound. The price is divided by
                // 100 before display (e.g. 5000 becomes 50), and the unit follows a slash when
                // unitType is set.
                if (!TextUtils.isEmpty(skill.unitType)) {
                    myViewHolder.tvPrice.setText((model.price / 100L) + "元/" + skill.unitType);
                } else {
                    myViewHolder.tvPrice.setText((model.price / 100L) + "元");
                }
            } else {
                myViewHolder.tvPrice.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(tag)) {
                myViewHolder.tvSkillTag.setVisibility(View.VISIBLE);
                myViewHolder.tvSkillTag.setText(model.tag);
            } else {
                myViewHolder.tvSkillTag.setVisibility(View.GONE);
            }

            myViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), KGodInfoNewActivity.class);
                    // The player's id travels under the key "uid".
                    intent.putExtra("uid", model.playerId);
                    v.getContext().startActivity(intent);
                }
            });
            // Loads the player's head image, with the default user icon as the fallback.
            AsyncImageManager.downloadAsync(myViewHolder.iv, model.getHeadImgPath(), R.drawable.icon_defaultuser);
        }

    }

    @Override
    public int getItemCount() {
        return mData.models == null ? 0 : mData.models.size();
    }

    /**
     * Caches the child views of layout_singer so the constructor's lookups run once per inflated
     * item.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvPrice;
        public TextView tvSkillTag;
        public ImageView iv;
        public View root;

        public MyViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvSkillTag = (TextView) itemView.findViewById(R.id.tv_skill_tag);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            iv = (ImageView) itemView.findViewById(R.id.iv);

        }
    }

    /**
     * Opens the skill pager with the skill passed in under the key "skill".
     */
    private void gotoShowSkillPage(Context context, SKillModel skill) {
        Intent intent = new Intent(context, KGodSkillViewPagerActivity.class);
        intent.putExtra("skill", skill);
        context.startActivity(intent);
    }
}
