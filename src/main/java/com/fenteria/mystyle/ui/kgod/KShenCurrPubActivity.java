/*
 * Shows the details of the current user's published order. initView binds six label/value rows
 * that share child ids. startTask then fetches a KGodPubOrder for the user's uid, and its success
 * callback passes the order to setDisplayMsg to fill the values. The location and district rows
 * appear or hide depending on the order's fields.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.kshen.KGodPubOrder;
import com.fenteria.mystyle.task.kshen_handler.GetCurrPubTask;
import com.fenteria.mystyle.utils.FormatUtils;
import com.obtazo.library.listener.OnTaskCompleteListener;

public class KShenCurrPubActivity extends FenteriaActivity{
	/**
	 * tvServerName is reassigned for every row, so afterwards it refers only to the last row's
	 * label.
	 */
	private TextView txtTitle,tvSkill,tvTimeLength,tvTime,tvLocation,tvServerName,tvDistrict,tvSex;
	private View layout_skill,layout_time,layout_time_length,layout_location,layout_district,divider_district,layout_sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kshen_current_pub_layout);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle.setText("发布详情");
		initView();
		startTask();
	}
	/**
	 * Each row is found by its own id and its children by the shared tv_server_name and
	 * tv_server_value ids. The label text is set here once and only the value view is kept.
	 */
	private void initView()
	{
		layout_skill = findViewById(R.id.layout_skill);
		tvSkill = (TextView)layout_skill.findViewById(R.id.tv_server_value);
		tvServerName = (TextView)layout_skill.findViewById(R.id.tv_server_name);
		tvServerName.setText("技能");
		
		layout_time = findViewById(R.id.layout_time);
		tvServerName = (TextView)layout_time.findViewById(R.id.tv_server_name);
		tvServerName.setText("时间");
		tvTime = (TextView)layout_time.findViewById(R.id.tv_server_value);
		
		layout_time_length = findViewById(R.id.layout_time_length);
		tvServerName = (TextView)layout_time_length.findViewById(R.id.tv_server_name);
		tvServerName.setText("数量");
		tvTimeLength = (TextView)layout_time_length.findViewById(R.id.tv_server_value);
		
		layout_location = findViewById(R.id.layout_location);
		tvServerName = (TextView)layout_location.findViewById(R.id.tv_server_name);
		tvServerName.setText("地点");
		tvLocation = (TextView)layout_location.findViewById(R.id.tv_server_value);
		
		layout_district = findViewById(R.id.layout_district);
		divider_district = findViewById(R.id.divider_district);
		tvServerName = (TextView)layout_district.findViewById(R.id.tv_server_name);
		tvServerName.setText("区域");
		tvDistrict = (TextView)layout_district.findViewById(R.id.tv_server_value);
		
		layout_sex = findViewById(R.id.layout_sex);
		tvServerName = (TextView)layout_sex.findViewById(R.id.tv_server_name);
		tvServerName.setText("K神性别");
		tvSex = (TextView)layout_sex.findViewById(R.id.tv_server_value);

	}
	private void startTask()
	{
		// The uid is read from Constants.getUser() at call time.
		GetCurrPubTask.GetCurrPubRequest request = new GetCurrPubTask.GetCurrPubRequest(Constants.getUser().uid);
		GetCurrPubTask task = new GetCurrPubTask(this,request, new OnTaskCompleteListener<KGodPubOrder>() {

			@Override
			public void onTaskLoadMoreComplete(KGodPubOrder pubOrder) {
				
			}

			@Override
			public void onTaskFailed(String error, int code) {
				
			}

			@Override
			public void onTaskComplete(KGodPubOrder pubOrder) {
				// Only success updates the views. Failure and cancel leave the rows as the layout
				// defines them.
				setDisplayMsg(pubOrder);
			}

			@Override
			public void onTaskCancel() {
				
			}
		});
		task.start();
	}
	private void setDisplayMsg(KGodPubOrder kGodPubOrder)
	{
		tvSkill.setText(kGodPubOrder.skillName);
		// Duration and unit are joined with no separator; for example, 2 and "h" give "2h".
		tvTimeLength.setText(kGodPubOrder.duration+kGodPubOrder.unitType);
		// A skillType of 0 hides the location row. Any other value shows the place and address on
		// two lines.
		if(kGodPubOrder.skillType ==0)
		{
			layout_location.setVisibility(View.GONE);
		}else
		{
			layout_location.setVisibility(View.VISIBLE);
			tvLocation.setText(kGodPubOrder.place+"\n"+kGodPubOrder.address);
		}
		// The district row and its divider are shown together, and only when citys is non-empty.
		if(!TextUtils.isEmpty(kGodPubOrder.citys))
		{
			layout_district.setVisibility(View.VISIBLE);
			divider_district.setVisibility(View.VISIBLE);
			tvDistrict.setText(kGodPubOrder.citys);			
		}else
		{
			layout_district.setVisibility(View.GONE);
			divider_district.setVisibility(View.GONE);
		}
		// The start and end times are combined into one string by FormatUtils.getAppointDate.
		tvTime.setText(FormatUtils.getAppointDate(kGodPubOrder.orderStartTime, kGodPubOrder.orderEndTime));
		// Only sex 1 shows 男; every other value shows 女.
		tvSex.setText(kGodPubOrder.sex ==1?"男":"女");
	}

}
