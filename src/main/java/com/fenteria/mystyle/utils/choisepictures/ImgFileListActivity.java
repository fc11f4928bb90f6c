/*
 * Shows one row per picture folder found by MediaScanner.groupByFolder, keeping that list in
 * folders so a tapped row's position leads back to its folder. A tap hands the folder's pictures
 * to ImgsActivity under request code 1. When ImgsActivity returns OK, its result intent is passed
 * up unchanged and this screen closes; any other outcome leaves the folder list open.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The phone's picture folders, one row each (FolderAdapter). Picking a folder opens ImgsActivity
 * on its pictures; the paths chosen there come back as this screen's own result ("files").
 */
public final class ImgFileListActivity extends AbsBaseActivity implements AdapterView.OnItemClickListener {
    private List<FileTraversal> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgfilelist);
        // folders and items are built in the same order, which onItemClick relies on when it looks
        // up folders by list position.
        folders = MediaScanner.groupByFolder();
        List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (FileTraversal folder : folders) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("filename", folder.filename);
            item.put("filecount", "(" + folder.filecontent.size() + ")");
            // An empty folder gets a null imgpath instead of failing on get(0).
            item.put("imgpath", folder.filecontent.isEmpty() ? null : folder.filecontent.get(0).picPath);
            items.add(item);
        }
        ListView listView = (ListView) findViewById(R.id.listView1);
        listView.setAdapter(new FolderAdapter(items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The folder's whole picture list travels in the extras, under the key "data".
        bundle.putSerializable("data", folders.get(position).filecontent);
        startActivityForResult(new Intent(this, ImgsActivity.class).putExtras(bundle), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code keeps this screen open so another folder can be
        // chosen.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
