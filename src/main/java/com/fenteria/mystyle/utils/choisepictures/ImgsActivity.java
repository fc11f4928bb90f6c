/*
 * Shows a three-column grid of pictures passed in under the "data" extra and lets the user pick
 * some, mirroring each pick as a thumbnail in a horizontal strip. Grid taps go to a
 * SelectionHandler, which changes this activity's package-visible fields: the Picture flags,
 * selectedViews keyed by grid position, selectedPaths and the strip's children, whose count drives
 * the done button's label. Tapping a strip thumbnail undoes a pick through RemoveClickListener.
 * The done button returns selectedPaths as the "files" result and closes.
 */
package com.fenteria.mystyle.utils.choisepictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.obtazo.library.image.ImageLoader;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.LoadMoreGridView;

import java.util.ArrayList;
import java.util.List;

public class ImgsActivity extends AbsBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LoadMoreGridView gridView;
    LinearLayout selectedContainer;
    HorizontalScrollView scrollView;

    Button doneButton;
    ImageView backButton;

    Bundle extras;

    PictureAdapter adapter;

    /**
     * Strip thumbnails by grid position, so a deselect from the grid can find the view to remove.
     */
    SparseArray<ImageView> selectedViews;
    ArrayList<String> selectedPaths;

    List<Picture> pictures;
    private SelectionListener selectionHandler = new SelectionHandler(this);

    private void initViews() {
        gridView = (LoadMoreGridView) findViewById(R.id.imgs_gv);
        gridView.setNumColumns(3);
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        selectedContainer = (LinearLayout) findViewById(R.id.imgs_other_selected_container);
        scrollView = (HorizontalScrollView) findViewById(R.id.imgs_other_selected_scrollview);
        doneButton = (Button) findViewById(R.id.imgs_done_btn);
        backButton = (ImageView) findViewById(R.id.main_back_btn);

        doneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        selectedViews = new SparseArray<ImageView>();
        selectedPaths = new ArrayList<String>();

        // Must run after pictures is read in onCreate; the grid shows the same Picture objects
        // that the selection code flips.
        adapter.replaceAll(pictures);
        gridView.setOnItemClickListener(this);
    }

    public ImageView createThumbnail(String path, int position, CheckBox cb) {

        // Thumbnails are squares whose side is the strip's measured height, with 5 dp padding on
        // each side.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(scrollView.getMeasuredHeight(), scrollView.getMeasuredHeight());
        ImageView img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setLayoutParams(param);
        img.setPadding(DisplayUtil.dpToPxInt(5), DisplayUtil.dpToPxInt(5), DisplayUtil.dpToPxInt(5), DisplayUtil.dpToPxInt(5));
        ImageLoader.displayOnLayout(img, path);
        // Tapping the thumbnail in the strip removes that pick again.
        img.setOnClickListener(new RemoveClickListener(this, position, path, cb));
        return img;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            this.finish();
        } else if (v == doneButton && !this.isFinishing()) {
            doneButton.setEnabled(false);
            sendfiles(v);
            if (doneButton != null)
                doneButton.setEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imgs_layout);
        extras = getIntent().getExtras();
        // The caller must put a serializable List of Picture under "data"; the cast is unchecked.
        pictures = (List<Picture>) extras.getSerializable("data");
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectionHandler.onItemSelected(v, position, (CheckBox) v.findViewById(R.id.gridview_item_cb));
    }

    public void sendfiles(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The result carries the picked paths in pick order under "files" with RESULT_OK.
        bundle.putStringArrayList("files", selectedPaths);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
