/*
 * Shows a grid of label strings loaded by GetKGodLabelListTask and returns the tapped one to the
 * caller. The intent's fromKgod flag picks one of two layouts and is passed to the adapter along
 * with the current tag.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.task.kshen_handler.GetKGodLabelListTask;
import com.fenteria.mystyle.ui.adapter.KShenTagAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.OnGridItemClickListener;

import java.util.ArrayList;

public final class KShenTagActivity extends FenteriaActivity implements OnGridItemClickListener, OnTaskCompleteListener<ArrayList<String>>
{
	private GridViewLayout gridViewLayout;
	private KShenTagAdapter adapter;
	private TextView txtTitle;
	private boolean fromKgod;
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		fromKgod = getIntent().getBooleanExtra("fromKgod", false);
		if (fromKgod)
		{
			setContentView(R.layout.activity_kshen_tag_layout);
		} else
		{
			setContentView(R.layout.activity_kshen_tag_default_layout);
		}
		tag = getIntent().getStringExtra("tag");
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("个性标签");
		gridViewLayout = (GridViewLayout) findViewById(R.id.grid_tag);
		gridViewLayout.setOnItemClickListener(this);
		adapter = new KShenTagAdapter(tag, fromKgod);
		gridViewLayout.setAdapter(adapter);
		startTask();
	}

	public void startTask()
	{
		// The activity serves as both context and listener; onTaskComplete fills the adapter,
		// while a failure leaves the grid empty.
		new GetKGodLabelListTask(this, this).start();
	}

	@Override
	public void onTaskComplete(ArrayList<String> result)
	{
		adapter.setList(result);
	}

	@Override
	public void onTaskLoadMoreComplete(ArrayList<String> result)
	{
	}

	@Override
	public void onTaskFailed(String message, int failCode)
	{
	}

	@Override
	public void onTaskCancel()
	{
	}

	/**
	 * Returns the tapped tag with RESULT_OK; isChange is false only when it equals the incoming
	 * tag, e.g. tapping the current tag again. A null item does nothing.
	 */
	@Override
	public void onItemClick(GridViewLayout parent, View v, int position, long id)
	{
		String newTag = adapter.getItem(position);
		if (newTag != null)
		{
			Intent data = new Intent();
			if (newTag.equals(tag))
			{
				data.putExtra("isChange", false);
			} else
			{
				data.putExtra("isChange", true);
			}
			data.putExtra("tag", newTag);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
