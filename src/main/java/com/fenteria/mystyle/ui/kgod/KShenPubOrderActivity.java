/*
 * Builds a form for publishing an order: the user picks a skill, a start time and a quantity, plus
 * a place and a province/city when the skill needs them, sets gender and QQ/WeChat contacts, then
 * submits. onCreate may fetch the user's last order to prefill the form, then binds the rows and
 * starts loading the skill list; once the list arrives, a prefilled skillId is matched to a
 * SKillModel so the quantity labels gain that skill's unitType. Picker screens return through
 * onActivityResult into shared fields (startTime, timeDuration, place, address, ctiyCode), which
 * doPubTask validates and sends. On success the contacts are saved locally and the grab-order
 * screen opens.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodPubOrder;
import com.fenteria.mystyle.model.kshen.KGodPubStatus;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetPubStatusTask;
import com.fenteria.mystyle.task.kshen_handler.GetSysKGodSkillsTask;
import com.fenteria.mystyle.task.kshen_handler.PubKgodOrderTask;
import com.fenteria.mystyle.ui.city.CityChoiceDialog2Activity;
import com.fenteria.mystyle.ui.dbhelper.UserInfoDbHelper;
import com.fenteria.mystyle.utils.StringUtil;
import com.fenteria.mystyle.widget.DateDetailChoiceDialogActivity;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.MyLocationManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class KShenPubOrderActivity extends FenteriaActivity implements View.OnClickListener
{

	private TextView tvDistrict;
	private EditText et_qq;
	private EditText et_wechat;

	/**
	 * Labels for quantities 1 through 23; changeTimeCounts overwrites the entries in place rather
	 * than replacing the array.
	 */
	private final String[] timeCounts = new String[23];
	private SKillModel skill;
	/**
	 * Assigned only in onMemuDialogItemSelected; doPubTask requires a location only when it is 1.
	 */
	private int skillType;// 0：非线下服务，1：线下服务
	private int sex = 1;// 1:男，0：女

	private View layout_skill;
	private View layout_time;
	private View layout_time_length;
	private View layout_location;
	private View layout_district;

	private TextView tvSkill;
	private TextView tvTime;
	private TextView tvTimeLength;
	private TextView tvLocation;
	private TextView tvServerName;
	private TextView btn_title_right;
	private View divider_location, divider_district;
	/**
	 * Result of getTime() on the parsed time-picker string; stays 0 until a non-empty time is
	 * chosen.
	 */
	private long startTime;
	/**
	 * Chosen quantity as a bare number string without a unit, e.g. "3"; null until it is picked or
	 * prefilled from the last order.
	 */
	private String timeDuration;
	private String address;
	private String place;
	private String skillId;
	/**
	 * City code from the district picker; the empty string is sent when none was chosen.
	 */
	private String ctiyCode = "";

	private ArrayList<SKillModel> skills;

	private TextView tv_male;
	private TextView tv_female;
	/**
	 * Quantity dialog, built on the first tap and reused afterwards.
	 */
	private AlertDialog dialog;
	private TextView txtTitle;
	private boolean needLastOrder;
	private KGodPubOrder lastOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kgod_publish_order_layout);
		needLastOrder = getIntent().getBooleanExtra("needLastOrder", false);
		if (needLastOrder)
		{
			// Started before init(); its callback writes to views that init() assigns, so the
			// result must arrive after onCreate has finished.
			getLastOrderTask();
		}
		init();
		initListeners();
		// Requested early so the district picker can later be seeded with the province and city
		// from MyLocationManager.
		MyLocationManager.requestLocation();
	}

	/**
	 * Fetches the publish status for the current user and copies its lastOrder, if present, into
	 * the form; failures and cancels are ignored and leave the form empty.
	 */
	private void getLastOrderTask()
	{
		UserInfo userInfo = Constants.getUser();
		GetPubStatusTask.GetPubStatusRequest request = new GetPubStatusTask.GetPubStatusRequest(userInfo.uid);
		GetPubStatusTask task = new GetPubStatusTask(this, request, new OnTaskCompleteListener<KGodPubStatus>()
		{
			@Override
			public void onTaskComplete(KGodPubStatus result)
			{
				lastOrder = result.lastOrder;
				if (lastOrder != null)
				{
					setLastOrderValue();
				}
			}

			@Override
			public void onTaskLoadMoreComplete(KGodPubStatus result)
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
		});
		task.start();

	}

	/**
	 * Each of the five rows reuses one included layout with tv_server_name and tv_server_value, so
	 * tvServerName is reassigned per row and finally refers to the district row's label.
	 */
	protected void init()
	{
		divider_district = findViewById(R.id.divider_district);
		divider_location = findViewById(R.id.divider_location);
		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		tv_male.setSelected(true);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("发布约唱");
		btn_title_right = (TextView) findViewById(R.id.btn_title_right);
		btn_title_right.setText("发布");

		layout_skill = findViewById(R.id.layout_skill);
		tvSkill = (TextView) layout_skill.findViewById(R.id.tv_server_value);
		tvServerName = (TextView) layout_skill.findViewById(R.id.tv_server_name);
		tvServerName.setText("技能");
		tvSkill.setHint("选择技能");

		layout_time = findViewById(R.id.layout_time);
		tvServerName = (TextView) layout_time.findViewById(R.id.tv_server_name);
		tvServerName.setText("时间");
		tvTime = (TextView) layout_time.findViewById(R.id.tv_server_value);
		tvTime.setHint("选择时间");

		layout_time_length = findViewById(R.id.layout_time_length);
		tvServerName = (TextView) layout_time_length.findViewById(R.id.tv_server_name);
		tvServerName.setText("数量");
		tvTimeLength = (TextView) layout_time_length.findViewById(R.id.tv_server_value);
		tvTimeLength.setHint("选择数量");

		layout_location = findViewById(R.id.layout_location);
		tvServerName = (TextView) layout_location.findViewById(R.id.tv_server_name);
		tvServerName.setText("地点");
		tvLocation = (TextView) layout_location.findViewById(R.id.tv_server_value);
		tvLocation.setHint("选择地点");

		layout_district = findViewById(R.id.layout_district);
		tvServerName = (TextView) layout_district.findViewById(R.id.tv_server_name);
		tvServerName.setText("区域");
		// Only the district label loses its compound drawables, and a 3dp left padding takes their
		// place.
		tvServerName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvServerName.setPadding(DipUtil.getIntDip(3), 0, 0, 0);
		tvDistrict = (TextView) layout_district.findViewById(R.id.tv_server_value);
		tvDistrict.setHint("请选择省,市");

		et_qq = (EditText) findViewById(R.id.et_qq);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
		// Prefills the contact fields from the stored user, skipping empty values.
		if (Constants.getUser() != null)
		{
			String qq = Constants.getUser().qq;
			String weXin = Constants.getUser().weixin;
			if (!TextUtils.isEmpty(qq))
			{
				et_qq.setText(qq);
			}
			if (!TextUtils.isEmpty(weXin))
			{
				et_wechat.setText(weXin);
			}
		}
		// Runs before any skill is known, so timeCounts starts as the bare numbers "1" to "23".
		changeTimeCounts();
		startGetSkillTask();
	}

	/**
	 * Rebuilds the quantity labels: with a skill, each is the number plus unitType, so index 2
	 * becomes "3" + unitType; without one, bare numbers. If a quantity was already chosen, its
	 * shown label is refreshed with the current unit.
	 */
	private void changeTimeCounts()
	{
		if (skill != null)
		{
			for (int i = 0; i < timeCounts.length; i++)
			{
				timeCounts[i] = (i + 1) + skill.unitType;
			}

		} else
		{
			for (int i = 0; i < timeCounts.length; i++)
			{
				timeCounts[i] = String.valueOf(i + 1);
			}
		}
		if (timeDuration != null)
		{
			tvTimeLength.setText(timeDuration + skill.unitType);
		}
	}

	/**
	 * Prefills the form from lastOrder. skillType 0 hides the location and district rows and their
	 * dividers; any other value shows them and fills the district and the place/address lines.
	 * skill itself is not set here; startGetSkillTask resolves it from skillId.
	 */
	private void setLastOrderValue()
	{
		tvSkill.setText(lastOrder.skillName);
		skillId = lastOrder.skillId;
		// The shown length uses a fixed hour suffix, while the stored timeDuration keeps only the
		// number.
		tvTimeLength.setText(lastOrder.duration + "小时");
		if (lastOrder.skillType == 0)
		{
			layout_location.setVisibility(View.GONE);
			layout_district.setVisibility(View.GONE);
			divider_location.setVisibility(View.GONE);
			divider_district.setVisibility(View.GONE);
		} else
		{
			layout_location.setVisibility(View.VISIBLE);
			divider_location.setVisibility(View.VISIBLE);
			layout_district.setVisibility(View.VISIBLE);
			divider_district.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(lastOrder.citys))
			{
				tvDistrict.setText(lastOrder.citys);
			} else
			{
				tvDistrict.setText("");
				tvDistrict.setHint("请选择省,市");
			}
			tvLocation.setText(lastOrder.place + "\n" + lastOrder.address);
		}
		// Kept as a bare number string, the same form the quantity dialog stores, so doPubTask
		// sends either source alike.
		timeDuration = lastOrder.duration + "";
		address = lastOrder.address;
		place = lastOrder.place;
	}

	/**
	 * 初始化View事件监听
	 */
	protected void initListeners()
	{
		layout_skill.setOnClickListener(this);
		layout_time.setOnClickListener(this);
		layout_time_length.setOnClickListener(this);
		layout_location.setOnClickListener(this);
		layout_district.setOnClickListener(this);
		btn_title_right.setOnClickListener(this);

		tv_female.setOnClickListener(this);
		tv_male.setOnClickListener(this);
	}

	/**
	 * Loads the skill list into skills for the menu dialog. If skillId is already set by the last
	 * order, the first matching SKillModel becomes skill and the labels are rebuilt. skillType is
	 * left unchanged.
	 */
	private void startGetSkillTask()
	{
		GetSysKGodSkillsTask task = new GetSysKGodSkillsTask(this, null, new OnTaskCompleteListener<ArrayList<SKillModel>>()
		{
			@Override
			public void onTaskComplete(ArrayList<SKillModel> result)
			{
				skills = result;
				if (skillId != null)
				{
					for (SKillModel s : result)
					{
						if (skillId.equals(s.id))
						{
							skill = s;
							changeTimeCounts();
							return;
						}
					}
				}
			}

			@Override
			public void onTaskLoadMoreComplete(ArrayList<SKillModel> result)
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
		});
		task.start();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.tv_female)
		{
			sex = 0;
			tv_male.setSelected(false);
			tv_female.setSelected(true);
		} else if (id == R.id.tv_male)
		{
			sex = 1;
			tv_male.setSelected(true);
			tv_female.setSelected(false);
		} else if (id == R.id.layout_skill)
		{
			showMenuDialog(v);
		} else if (id == R.id.layout_time)
		{
			Intent intent = new Intent(getActivity(), DateDetailChoiceDialogActivity.class);
			intent.putExtra("title", "选择时间");
			// The row's view id is used as the request code so that onActivityResult can tell the
			// picker results apart.
			startActivityForResult(intent, v.getId());
		} else if (id == R.id.layout_time_length)
		{
			// Built once; later taps reuse the same item list and listener.
			if (dialog == null)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setItems(timeCounts, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// which is 0-based, so tapping the third item stores "3" and shows
						// timeCounts[2].
						timeDuration = (which + 1) + "";
						tvTimeLength.setText(timeCounts[which]);
						dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.setTitle("选择数量");
			}
			dialog.show();
			// Resizes the shown dialog window to 70% of screen height and 90% of screen width.
			WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
			lParams.height = (int) (DipUtil.getScreenHeight() * 0.7);
			lParams.width = (int) (DipUtil.getScreenWidth() * 0.9);
			dialog.getWindow().setAttributes(lParams);
			dialog.setCancelable(true);
		} else if (id == R.id.layout_location)
		{
			Intent intent = new Intent(getActivity(), MapSelectedActivity.class);
			startActivityForResult(intent, v.getId());
		} else if (id == R.id.layout_district)
		{
			Intent intent = new Intent(this, CityChoiceDialog2Activity.class);
			String provice = MyLocationManager.getProvince();
			if (!TextUtils.isEmpty(provice))
			{
				intent.putExtra("provice", provice);
			}
			String city = MyLocationManager.getCity();
			if(!TextUtils.isEmpty(city)){
				intent.putExtra("city", city);
			}
			Log.e("proce,city", provice + ":" + city);
			// The district picker uses the fixed request code 2, which onActivityResult matches
			// directly.
			startActivityForResult(intent, 2);
		} else if (id == R.id.btn_title_right)
		{
			doPubTask();
		}
	}

	/**
	 * Adds one item per loaded skill, with the list index as its itemId; when skills is null or
	 * empty, the menu shows only its title.
	 */
	@Override
	public void onCreateMenuDialog(ContextMenuDialog dialog, View v)
	{
		super.onCreateMenuDialog(dialog, v);
		dialog.setTitle("选择技能");
		if (skills != null && skills.size() > 0)
		{
			for (int i = 0; i < skills.size(); i++)
			{
				dialog.add(0, i, skills.get(i).name);
			}
		}
	}

	@Override
	public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, int position)
	{
		super.onMemuDialogItemSelected(v, title, groupId, itemId, position);
		// itemId is the list index assigned in onCreateMenuDialog, so it maps straight back into
		// skills.
		skill = skills.get(itemId);
		skillId = skill.id;
		tvSkill.setText(skill.name);
		skillType = skill.type;
		if (skillType == 0)
		{
			layout_location.setVisibility(View.GONE);
			layout_district.setVisibility(View.GONE);
			divider_district.setVisibility(View.GONE);
			divider_location.setVisibility(View.GONE);
		} else
		{
			layout_location.setVisibility(View.VISIBLE);
			layout_district.setVisibility(View.VISIBLE);
			divider_location.setVisibility(View.VISIBLE);
			divider_district.setVisibility(View.VISIBLE);
		}
		// Relabels the quantity choices with the newly chosen skill's unit.
		changeTimeCounts();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave every field unchanged.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == R.id.layout_location)
			{
				place = data.getStringExtra("name");
				address = data.getStringExtra("address");
				tvLocation.setText(place + "\n" + address);
			} else if (requestCode == R.id.layout_time)
			{
				String time = data.getStringExtra("result");
				tvTime.setText(time);
				if (!TextUtils.isEmpty(time))
				{
					// An empty result clears the label but keeps the previous startTime.
					startTime = StringUtil.StrToDateShort(time).getTime();
				}
			} else if (requestCode == 2)
			{
				tvDistrict.setText(data.getStringExtra("result"));
				ctiyCode = data.getStringExtra("cityCode");
			}
		}
	}

	/**
	 * Checks skill, time, quantity, and then location when skillType is 1, in that order, and
	 * stops at the first missing one with a toast. Time, quantity and location are checked through
	 * their label texts, not the fields. The request goes out only after these checks pass.
	 */
	public void doPubTask()
	{
		if (TextUtils.isEmpty(skillId))
		{
			ToastUtil.showErrorToast("请选择技能");
			return;
		}
		if (tvTime.getText().toString().length() == 0)
		{
			ToastUtil.showErrorToast("请选择时间");
			return;
		}
		if (tvTimeLength.getText().toString().length() == 0)
		{
			ToastUtil.showErrorToast("请选择数量");
			return;
		}
		if (skillType == 1 && tvLocation.getText().toString().length() == 0)
		{
			ToastUtil.showErrorToast("请选择服务地点");
			return;
		}

		final UserInfo user = Constants.getUser();
		String qq = et_qq.getText().toString();
		if (!TextUtils.isEmpty(qq))
		{
			// A non-empty QQ must pass StringUtil.isQQ or publishing stops; an empty one is sent
			// as-is.
			if (!StringUtil.isQQ(qq))
			{
				ToastUtil.showErrorToast("请输入正确的QQ号码");
				return;
			}
			// Contacts are written onto the shared user object, but are persisted by
			// saveNativeUser only after a successful publish.
			user.qq = qq;
		}
		String weixin = et_wechat.getText().toString();
		if (!TextUtils.isEmpty(weixin))
		{
			user.weixin = weixin;
		}
		PubKgodOrderTask.PubKgodOrderRequest request = new PubKgodOrderTask.PubKgodOrderRequest(user.uid, skillId, startTime, timeDuration, place, address, sex, "", ctiyCode, qq, weixin);

		new PubKgodOrderTask(getActivity(), request, new OnTaskCompleteListener<Boolean>()
		{
			@Override
			public void onTaskComplete(Boolean result)
			{
				// A false result, a failure or a cancel leaves the screen open without any
				// message.
				if (result)
				{
					ToastUtil.showOkToast("发布成功");
					UserInfoDbHelper.saveNativeUser(user);
					Intent intent = new Intent(KShenPubOrderActivity.this, KShenGrabOrderActivity.class);
					startActivity(intent);
					// RESULT_OK is set before finish so the caller sees that publishing succeeded.
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onTaskLoadMoreComplete(Boolean result)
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
		}).start();
	}
}
