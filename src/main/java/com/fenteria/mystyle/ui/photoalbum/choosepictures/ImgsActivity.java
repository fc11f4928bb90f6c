/*
 * Grid of one album's pictures that runs in multi-select or single-select mode. In multi-select
 * mode each tap toggles a path in the shared Constants.list_pics, capped at 20, and the count and
 * preview button follow that list. Done may open ShowActivity. The preview button and a tap on a
 * picture open AlbumViewPagerActivity, whose result either closes this screen or makes it resync
 * its flags from the shared list. In selectOne mode one Picture is kept in selected, and done
 * returns its path as filePath. The extras read are data, name, selectOne and isModify.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.ui.photoalbum.ShowActivity;
import com.fenteria.mystyle.utils.StatusBarUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.LoadMoreGridView;

import java.util.List;

/**
 * 照相列表界面
 *  
 */
public class ImgsActivity extends FenteriaActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private LoadMoreGridView imgGridView;
	private ImgsAdapter imgsAdapter;
	private TextView button2, tv_count, btn_yl;
	/**
	 * Album pictures from the data extra; the adapter draws this same list, so flags changed here
	 * are what the grid shows.
	 */
	private List<Picture> list_data;

	private boolean isModify;
	private boolean selectOne;//要不要单个选择
	/**
	 * Picture chosen in selectOne mode, compared by reference; null while nothing is picked.
	 */
	private Picture selected;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.photogrally2);

        isModify = getIntent().getBooleanExtra("isModify", false);
        overridePendingTransition(R.anim.in_bottom_to_up, R.anim.hold);
        init();
    }

	private void init()
	{
        selectOne = getIntent().getBooleanExtra("selectOne", false);
		setTitle(getIntent().getStringExtra("name"));
		setBtnTitleRightText("取消");

		button2 = (TextView) findViewById(R.id.button2);
		tv_count = (TextView) findViewById(R.id.tv_count);
		btn_yl = (TextView) findViewById(R.id.btn_yl);

		list_data = (List<Picture>) getIntent().getSerializableExtra("data");
        if(!selectOne)
        {
            tv_count.setVisibility(View.VISIBLE);
            btn_yl.setVisibility(View.VISIBLE);

            // 初始化已选择的照片
            changeSize();
            // Runs before the adapter is created, so the first draw already shows the selected
            // pictures as checked.
            updateList();
        }
        else
        {
            tv_count.setVisibility(View.GONE);
            btn_yl.setVisibility(View.GONE);
        }

		imgGridView = (LoadMoreGridView) findViewById(R.id.gridView1);
		// Four columns match ImgsAdapter, which sizes each square cell to a quarter of the screen
		// width.
		imgGridView.setNumColumns(4);

		imgGridView.setAdapter(imgsAdapter = new ImgsAdapter(onItemClickClass));

		initListener();
	}

	private void initListener()
	{
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		button2.setOnClickListener(this);

		imgsAdapter.setList(list_data);
		imgGridView.setOnItemClickListener(this);

		btn_yl.setOnClickListener(this);
	}

	private void updateList()
	{
		// Example: a selection of [/x/a.jpg, /x/b.jpg] gives ",/x/a.jpg,/x/b.jpg". A picture
		// counts as checked when "," followed by its path and "," occurs in that string plus ",".
		String pics_path = "";//处理str的包含关系
		for (int i = 0; i < Constants.list_pics.size(); i++)
		{
			pics_path += "," + Constants.list_pics.get(i);
		}
		for (int i = 0; i < list_data.size(); i++)
		{
			if ((pics_path + ",").contains("," + list_data.get(i).picPath + ","))
			{
				list_data.get(i).isChecked = true;
			}
			else
			{
				list_data.get(i).isChecked = false;
			}
		}
	}

    @Override
    public void onBtnTitleRightClick(View v)
    {
        // Returns RESULT_OK without data, which ImgFileListActivity also treats as done, so it
        // closes as well.
        setResult(RESULT_OK);
        finish();
    }

	private void changeSize()
	{
        // The preview button's text is greyed while the selection is empty.
        if (Constants.list_pics.size() == 0)
        {
            btn_yl.setTextColor(getResources().getColor(R.color.gray_font));
        }
        else
        {
            btn_yl.setTextColor(getResources().getColor(R.color.txtcolor555555));
        }
		tv_count.setText(Constants.list_pics.size() + "");
	}

	public void sendfiles(View view)
	{
		if (!isModify)
		{
			Intent intent = new Intent();
			Bundle bundle = getIntent().getExtras();
			if (bundle == null)
			{
				bundle = new Bundle();
			}
			// The album list is removed so it does not go on to ShowActivity, while the caller's
			// other extras do.
			bundle.remove("data");
			intent.setClass(this, ShowActivity.class);
			intent.putExtras(bundle);
			// The view id serves as the request code, and the button2 case of onActivityResult
			// handles it.
			startActivityForResult(intent, R.id.button2);
		}
		setResult(RESULT_OK, new Intent().putExtra("hasChange", true));
		finish();
	}

	@Override
	public void onClick(View v)
	{
		if (v == button2)
		{
            if(selectOne)
            {
                // In selectOne mode the shared selection is untouched; only the path of selected
                // is returned.
                if(selected == null)
                {
                    ToastUtil.showErrorToast("请选择一张头像");
                }
                else
                {
                    Intent rs = new Intent();
                    rs.putExtra("filePath", selected.picPath);
                    setResult(RESULT_OK, rs);
                    finish();
                }
            }
            else
            {
                if (Constants.list_pics.size() == 0)
                {
                    ToastUtil.showErrorToast("至少选择1张照片");
                }
                else
                {
                    // Blocks a repeated tap while sendfiles runs.
                    button2.setEnabled(false);
                    sendfiles(v);
                    if (button2 != null)
                    {
                        button2.setEnabled(true);
                    }
                }
            }
		}
		else if (v.getId() == R.id.btn_title_left)
		{
			// Finishing without setResult leaves RESULT_CANCELED, so ImgFileListActivity stays
			// open.
			finish();
		}
        else if (v.getId() == R.id.btn_yl)
        {
            // Preview opens only with a non-empty selection; without the look extra the viewer
            // pages through Constants.list_pics.
            if (Constants.list_pics.size() != 0)
            {
                Intent intent = new Intent(this, AlbumViewPagerActivity.class);
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                {
                    bundle = new Bundle();
                }
                // data is removed because in this mode the viewer builds its list from the shared
                // selection.
                bundle.remove("data");
                intent.putExtras(bundle);
                startActivityForResult(intent, R.id.btn_yl);
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, AlbumViewPagerActivity.class);
		Bundle bundle = getIntent().getExtras();
		if (bundle == null)
		{
			bundle = new Bundle();
		}
		// look makes the viewer page through the album under the extras' data key, starting at the
		// tapped position.
		intent.putExtra("index", position);
		intent.putExtra("look", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, R.id.btn_yl);
	}

	// 单个点击
	private ImgsAdapter.OnItemClickClass onItemClickClass = new ImgsAdapter.OnItemClickClass()
	{
		@Override
		public void OnItemClick(View view, int position, CheckBox checkBox)
		{
			// The adapter's CheckBox has already flipped itself by the time this runs, so the code
			// sets it from pic.isChecked and never reads it.
			Picture pic = list_data.get(position);
            if(selectOne)
            {
                // Tapping the selected picture again clears it. Tapping another moves the single
                // check, e.g. picking B while A is selected unchecks A and selects B.
                if(pic == selected)
                {
                    selected = null;
                    pic.isChecked = false;
                }
                else
                {
                    if(selected != null)
                    {
                        selected.isChecked = false;
                    }
                    selected = pic;
                    selected.isChecked = true;
                }
                // A full redraw is needed because the previously selected cell's box may be
                // anywhere in the grid.
                imgsAdapter.notifyDataSetChanged();
            }
            else
            {
                if (pic.isChecked)
                {
                    checkBox.setChecked(false);
                    pic.isChecked = false;

                    Constants.list_pics.remove(pic.picPath);
                }
                else
                {
                    // Checking stops at 20 shared paths; the box, already flipped by the click, is
                    // set back and nothing else changes.
                    if (Constants.list_pics.size() >= 20)
                    {
                        Toast.makeText(ImgsActivity.this, "最多可以选择20张图片", Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                        return;
                    }

                    checkBox.setChecked(true);
                    pic.isChecked = true;

                    Constants.list_pics.add(pic.picPath);
                }

                changeSize();
                imgsAdapter.setItems(list_data, false);
            }
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case R.id.btn_yl:
					// AlbumViewPagerActivity always sets a result intent in finish, so data is
					// non-null; isFinish is true only after its done button.
					boolean isFinish = data.getBooleanExtra("isFinish", false);
					if (isFinish)
					{
						setHasFinishAnimation(true);
						setResult(RESULT_OK, data);
						finish();
					}
					else
					{
						// The preview may have toggled pictures, so in multi-select mode the flags and
						// the count are rebuilt from the shared selection.
						if (!selectOne)
						{
							updateList();
						}
						imgsAdapter.setList(list_data);
						changeSize();
					}
					break;
				// Result from the ShowActivity started in sendfiles.
				case R.id.button2:
					setHasFinishAnimation(true);
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		// Slide-down exit animation after every finish.
		overridePendingTransition(0, R.anim.out_up_to_bottom);
	}
}
