/*
 * Binds chorus works to list rows that show a cover, a name, a formatted date, highlighted tags
 * and a count of chorus takers. Each row keeps its views in a CompositionHolder stored in the view
 * tag, so recycled rows skip the lookups. When the adapter is editable, each row shows a badge
 * that reflects the work's opened flag. Tapping the badge sends a SetChorusOpenedStatusTask asking
 * for the opposite value, with a ChorusOpenCallback that receives the adapter, the entity and the
 * tapped view.
 */
package com.fenteria.mystyle.ui.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.ChorusEntity;
import com.fenteria.mystyle.task.chorus_handler.SetChorusOpenedStatusTask;
import com.fenteria.mystyle.task.chorus_handler.SetChorusOpenedStatusTask.SetChorusOpenedStatusRequet;
import com.fenteria.mystyle.utils.ImageUrlUtils;
import com.fenteria.mystyle.utils.StringUtils;
import com.fenteria.mystyle.utils.TimeFormatter;

/**
 * 作品列表
 */
public final class ChorusListAdapter extends com.obtazo.library.abs.AbsAdapter<ChorusEntity> implements OnClickListener {
   

    /**
     * Picks the text for the name row: the work's song name when true, and its own name otherwise.
     */
    private boolean useSongName;
    /**
     * Only the two-argument constructor can set this to true; it decides whether the badge is
     * shown and tagged with a position.
     */
    private boolean editable;

    public ChorusListAdapter( boolean useSongName) {
     
        this.useSongName = useSongName;
    }

    public ChorusListAdapter(boolean editable,  boolean useSongName) {
      
        this.editable = editable;
        this.useSongName = useSongName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CompositionHolder holder;
        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.item_works_listview, null);

            holder = new CompositionHolder();
            holder.icon = (ImageView) view.findViewById(R.id.item_compostion_icon);
            holder.subtitleView = (TextView) view.findViewById(R.id.tv_start_time);
            holder.timeView = (TextView) view.findViewById(R.id.tv_song_name);
            holder.countView = (TextView) view.findViewById(R.id.tv_review_count);
            holder.container = view.findViewById(R.id.compose_see_container);
            holder.titleView = (TextView) view.findViewById(R.id.tv_deleted);
            holder.badge = (ImageView) view.findViewById(R.id.img_open);
            // These two are set once, at inflation, so the container stays hidden and the count
            // text stays visible for as long as the view is recycled.
            holder.container.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.VISIBLE);

            // One listener serves every badge; onClick finds the row through the position tag that
            // is set at bind time.
            holder.badge.setOnClickListener(this);

            view.setTag(holder);
        } else {
            holder = (CompositionHolder) view.getTag();
        }

        ChorusEntity composition = getItemAt(position);

        String remoteUrl = ImageUrlUtils.ensureAbsoluteUrl(composition.cover);
        holder.icon.setVisibility(View.VISIBLE);
        loadImage(holder.icon, position, remoteUrl, R.drawable.img_default);

        if (!useSongName) {
            holder.timeView.setText(composition.name);
        } else {
            holder.timeView.setText(composition.songName);
        }

        String startTime = TimeFormatter.formatTimestamp(composition.eventDate);
        holder.subtitleView.setText(startTime);
        String tagsText = composition.comment;
        holder.countView.setText(StringUtils.highlightTags(tagsText));
        holder.titleView.setText("已有" + composition.compositions + "人合唱过");

        if (editable) {// 设置作品公开隐藏

            // Rebinding overwrites the tag, so a recycled badge points at the row it now shows.
            holder.badge.setTag(position);
            holder.badge.setVisibility(View.VISIBLE);
            if (composition.opened == 0) {
                holder.badge.setImageResource(R.drawable.bbq_65);
            } else {
                holder.badge.setImageResource(R.drawable.bbq_64);
            }
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.img_open:
            int position = (int) view.getTag();
            ChorusEntity composition = getItemAt(position);
            int isOpen = composition.opened;
            String chorusId = composition.uid;

            // Asks for the opposite of the current flag: opened 0 sends "1", and any other value
            // sends "0".
            int status_open = isOpen == 0 ? 1 : 0;
            // Without a signed-in user, the request carries an empty uid.
            String uid = "";
            if (AppConfig.getUserInfo() != null) {
                uid = AppConfig.getUserInfo().uid;
            }

            new SetChorusOpenedStatusTask(view.getContext(), new SetChorusOpenedStatusRequet(chorusId, status_open + "",
                    uid), new ChorusOpenCallback(this, composition, view)).refresh();
            break;

        default:
            break;
        }

    }

}
