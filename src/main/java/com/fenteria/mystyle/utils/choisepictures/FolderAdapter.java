/*
 * Binds folder rows for a list: each item is a string map read through three fixed keys, giving
 * the folder name, its file count and a thumbnail path. Rows reuse inflated views through a
 * FolderHolder stored as the view tag.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsAdapter;

import java.util.HashMap;
import java.util.List;

public final class FolderAdapter extends AbsAdapter<HashMap<String, String>> {

    private final String KEY_FILE_COUNT = "filecount";
    private final String KEY_FILE_NAME = "filename";
    private final String KEY_IMG_PATH = "imgpath";

    /**
     * Loads the given maps into the adapter through the base class's replaceAll.
     */
    public FolderAdapter(List<HashMap<String, String>> items) {
        super();
        replaceAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FolderHolder holder;
        if (convertView == null) {
            holder = new FolderHolder();
            convertView = View.inflate(parent.getContext(), R.layout.folder_item, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.image);
            holder.countText = (TextView) convertView.findViewById(R.id.count);
            holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }

        // Tags the name view with its current row on every bind, since recycled rows change
        // position.
        holder.nameText.setTag(position);
        HashMap<String, String> item = getItemAt(position);
        holder.nameText.setText(item.get(KEY_FILE_NAME));
        holder.countText.setText(item.get(KEY_FILE_COUNT));

        loadImage(holder.thumb, position, item.get(KEY_IMG_PATH), R.drawable.default_icon);
        return convertView;
    }

}
