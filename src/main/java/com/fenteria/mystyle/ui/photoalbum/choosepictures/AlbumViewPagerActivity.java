/*
 * Full-screen pager that previews pictures and lets the user toggle each one in the shared
 * selection Constants.list_pics. It has two modes. By default it pages through the current
 * selection, all checked, and closes at once if that selection is empty. With the look extra it
 * pages through the album list passed under data, starting at index. Page changes keep the
 * checkbox in step with the shown picture, and the done button may open ShowActivity before
 * closing. Each call to finish() returns RESULT_OK with the result intent, and its isFinish extra
 * tells ImgsActivity whether to close or just refresh.
 */
package com.fenteria.mystyle.ui.photoalbum.choosepictures;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.ui.adapter.photoalbum.AlbumViewPagerAdapter;
import com.fenteria.mystyle.ui.photoalbum.ShowActivity;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.OverScrollViewPager;

import java.util.ArrayList;

/**
 * 选择图片点击详情
 * 
 */
public final class AlbumViewPagerActivity extends FenteriaActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{

	private OverScrollViewPager viewpager;
	private AlbumViewPagerAdapter adapter;
	/**
	 * Position of the shown page, taken from the index extra and then from onPageSelected;
	 * setCurrentUI and the checkbox handler use it to pick the Picture.
	 */
	private int index = 0;

	private CheckBox checkBox;
	private TextView button2 , tv_count;//完成，已选数量

	private ArrayList<Picture> list = new ArrayList<Picture>();
	/**
	 * Stays without extras unless sendfiles fills it, so finishing any other way reports isFinish
	 * as false.
	 */
	private Intent result = new Intent();// 返回给那个页面的值
	private boolean isModify ;//是否来自修改页面

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album_viewpager);
		
		init();
	}

	private void init()
	{
		index = getIntent().getIntExtra("index", 0);
		isModify = getIntent().getBooleanExtra("isModify", false);
		if (!getIntent().getBooleanExtra("look", false))
		{
		    // An empty selection leaves nothing to page through, so the screen closes before any
		    // view is set up.
		    if(Constants.list_pics.size() == 0)
            {
                setHasFinishAnimation(true);
                finish();
                return;
            }

            for (int i = 0; i < Constants.list_pics.size(); i++)
			{
				list.add(new Picture(Constants.list_pics.get(i), true));
			}
		}
		else
		{
			list = (ArrayList<Picture>) getIntent().getSerializableExtra("data");
		}

		viewpager = (OverScrollViewPager) findViewById(R.id.viewpager_scroller);
		checkBox = (CheckBox) findViewById(R.id.checkBox);

		viewpager.setAdapter(adapter = new AlbumViewPagerAdapter());

		button2 = (TextView) findViewById(R.id.button2);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_count.setText(Constants.list_pics.size()+"");

		initListener();
	}

	private void initListener()
	{
		viewpager.setOnPageChangeListener(this);
		checkBox.setOnClickListener(this);

		adapter.setList(list);
		// Jumps without animation to the tapped picture; setCurrentUI runs after the adapter has
		// its list, so list.get(index) reads the same list the pager shows.
		viewpager.setCurrentItem(index, false);
		setCurrentUI();

		button2.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int status)
	{

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		index = position;
		setCurrentUI();
	}

	private void setCurrentUI()
	{
		Picture picture = list.get(index);
		checkBox.setChecked(picture.isChecked);
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.checkBox)
		{
			// 找到当前，设置状态
			Picture picture = list.get(index);
			// A CheckBox flips itself on click, so both branches set it back from
			// picture.isChecked. Checking is refused once the shared selection holds 20 paths,
			// while unchecking is always allowed.
			if (!picture.isChecked && Constants.list_pics.size() >= 20)
			{
				Toast.makeText(this, "最多可以选择20张图片", Toast.LENGTH_SHORT).show();
				checkBox.setChecked(picture.isChecked);
			}
			else
			{
				picture.isChecked = !picture.isChecked;
				checkBox.setChecked(picture.isChecked);
				if (picture.isChecked)
				{
					Constants.list_pics.add(picture.picPath);
				}
				else
				{
					// List.remove(Object) drops the first entry equal to this path.
					Constants.list_pics.remove(picture.picPath);
				}
				tv_count.setText(Constants.list_pics.size()+"");
			}
		}
		else if (v.getId() == R.id.button2)
		{
			if (Constants.list_pics.size() == 0)
			{
				ToastUtil.showErrorToast("至少选择1张照片");
			}
			else
			{
				// Disabled around sendfiles so a second tap cannot start it twice.
				button2.setEnabled(false);
				sendfiles(v);
				if (button2 != null)
				{
					button2.setEnabled(true);
				}

			}
		}
	}

	public void sendfiles(View view)
	{

		// ShowActivity opens with this screen's extras only when not modifying; in both cases
		// isFinish and hasChange make ImgsActivity close as well.
		if (!isModify)
		{
			Bundle bundle = getIntent().getExtras();
			if (bundle == null)
			{
				bundle = new Bundle();
			}
			Intent intent = new Intent(this, ShowActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		result.putExtra("isFinish", true);
		result.putExtra("hasChange", true);
		finish();

	}

	@Override
	public void finish()
	{
		// Setting the result here means every finish() hands the caller RESULT_OK and a non-null
		// intent, which ImgsActivity.onActivityResult reads without a null check.
		setResult(RESULT_OK, result);
		super.finish();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// The fling reaches the base class only on the first page; on any later page the method
		// returns false without calling super.
		return viewpager.getCurrentItem() == 0 ? super.onFling(e1, e2, velocityX, velocityY) : false;
	}
}
