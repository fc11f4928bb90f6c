/*
 * Builds a list screen with three header views stacked above the rows: a banner pager, a grid of
 * up to six skill tiles, and a divider line. init creates the pager first, which shows the
 * progress indicator and requests banners, and then the grid, which requests skills. When skills
 * arrive, they become tiles and are kept in mSkillMap in arrival order. The ids of type 0 skills
 * are joined with commas and sent to the recommendation request. Its rows are reordered on a
 * pooled thread to follow mSkillMap's order, then handed to the adapter together with the map.
 */
package com.fenteria.mystyle.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendWrapper;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillRecommend;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillRecommend.GetKGodSkillRequest;
import com.fenteria.mystyle.task.kshen_handler.GetSysKGodSkillsTask;
import com.fenteria.mystyle.task.kshen_handler.ListSkillPageBannersTask;
import com.fenteria.mystyle.task.user_handler.GetBannersConfTask.GetBannersConfResult;
import com.fenteria.mystyle.ui.adapter.KTVBannerAdapter;
import com.fenteria.mystyle.ui.adapter.SingersAdapter;
import com.fenteria.mystyle.ui.kgod.KGodSkillViewPagerActivity;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.listener.AsyncImageListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.manager.ThreadPoolManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.OverScrollListView;
import com.obtazo.library.widget.PointAutoFlingViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 演唱技巧
 */
public class KGodSkillFragment extends AbsFragment {


	/**
	 * Assigned in initViewPager, then filled by the banner task.
	 */
	private KTVBannerAdapter mBannerAdapter;
	private ViewGroup mGridLayout;
	/**
	 * Insertion order matters: it is the order the recommendation rows are sorted into, and the
	 * adapter receives this same map.
	 */
	private Map<String, SKillModel> mSkillMap = new LinkedHashMap<>();

	private OverScrollListView mListView;

	private final SingersAdapter adapter = new SingersAdapter();

	private PointAutoFlingViewPager mViewPager;

	/**
	 * Divisor for the tile icon side: on a 1080 px wide screen a column is 360 px and the icon is
	 * 360 / 2.4 = 150 px.
	 */
	private float mFactor = 2.4f;

	@Override
	protected int getViewId() {
		return R.layout.activity_arrange_singer;
	}

	@Override
	protected void init() {
		mListView = (OverScrollListView) findViewById(R.id.lv);
		initViewPager();
		initGridLayout();
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Divider header; it stays invisible until at least one skill has arrived.
	 */
	private LinearLayout mLine;

	private void initGridLayout(){
		// A RelativeLayout, so drawGridItem can place each tile by its left and top margins.
		mGridLayout = new RelativeLayout(getActivity());
		int paddingTop = DipUtil.getIntDip(20);
		int paddingBottom = DipUtil.getIntDip(5);
		mGridLayout.setPadding(0,paddingTop,0,paddingBottom);
		mGridLayout.setBackgroundColor(Color.TRANSPARENT);
		// Header views get AbsListView.LayoutParams, the type the list uses for its rows.
		LayoutParams params = getListViewLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mGridLayout.setLayoutParams(params);
		mListView.addHeaderView(mGridLayout);
		mListView.setAdapter(adapter);
		// The skill request starts before the divider header is added; the divider stays invisible
		// until that request reports skills.
		startGetSkillTask();
		mLine = new LinearLayout(getActivity());
		mLine.setVisibility(View.INVISIBLE);
		LayoutParams params1 = getListViewLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLine.setLayoutParams(params1);
		View view = new View(getActivity());
		LinearLayout.LayoutParams aLineparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DipUtil.getIntDip(1));
		aLineparams.setMargins(DipUtil.getIntDip(10), DipUtil.getIntDip(15), DipUtil.getIntDip(10), 0);
		view.setLayoutParams(aLineparams);
		view.setBackgroundColor(Color.parseColor("#8c8c8c"));
		mLine.addView(view);
		mListView.addHeaderView(mLine);
	}

	/**
	 * Places tile i by margins in column i % 3 and row i / 3. For example, on a 1080 px screen, i
	 * = 4 gets left 360 and top 1 * skillHeight. Because the tiles have no flow layout, the row
	 * offset comes from skillHeight: icon side plus 5 dp drawable padding, one glyph's height, the
	 * text padding and 20 dp.
	 */
	private TextView drawGridItem(String iconUrl, String name, int i) {
		TextView textView = new TextView(getActivity());
		textView.setText(name);
		textView.setTextColor(0xffffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

		int width = DipUtil.getScreenWidth()/3;
		Rect rect = new Rect();
		// Measures a single sample glyph to estimate the text line height used in skillHeight.
		textView.getPaint().getTextBounds("测", 0, 1, rect);
		int textHeight = rect.height();
		// A transparent drawable of the final icon size reserves the space above the text until
		// the bitmap loads.
		ColorDrawable drawable = new ColorDrawable(0);
		drawable.setBounds(0,0,(int)(width/mFactor),(int)(width/mFactor));
		textView.setCompoundDrawables(null,drawable,null,null);
		int skillHeight = (int)(width/mFactor)+DipUtil.getIntDip(5)+textHeight + textView.getPaddingTop() +textView.getPaddingBottom()+DipUtil.getIntDip(20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		int left = i % 3 * width;
		int top =  i / 3 *skillHeight;
		params.leftMargin = left;
		params.topMargin = top;
		textView.setCompoundDrawablePadding(DipUtil.getIntDip(5));
		final TextView finalTextView = textView;
		// The bitmap is applied through runOnUiThread; the activity is checked again inside,
		// because it may finish between posting and running.
		AsyncImageManager.downLoadAsync(iconUrl, new AsyncImageListener() {
			@Override
			public void onLoadBegin() {
			}

			@Override
			public boolean onLoadFinish(ImageView imageView, final Bitmap bitmap) {
				final Activity activity = getActivity();
				if(activity != null&& !activity.isFinishing()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(getActivity() != null && !getActivity().isFinishing()) {
								BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
								drawable.setBounds(0, 0, (int) (width / mFactor), (int) (width / mFactor));
								finalTextView.setCompoundDrawables(null, drawable, null, null);
							}
						}
					});
				}
				return true;
			}

		});
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	private void initViewPager() {
		mViewPager = new PointAutoFlingViewPager(getActivity());
		// Banner height is screen width * 10 / 27, e.g. 400 px on a 1080 px screen; the pager
		// stays hidden until banners arrive.
		LayoutParams params = getListViewLayoutParams(LayoutParams.MATCH_PARENT,(DipUtil.getScreenWidth()*10)/27);
		mViewPager.setLayoutParams(params);
		mViewPager.setVisibility(View.GONE);
		mViewPager.setAdapter(mBannerAdapter = new KTVBannerAdapter());
		mViewPager.getPointLay().setSelectedColor(Color.parseColor("#50fcbd"));
		mViewPager.getPointLay().setUnselectedColor(Color.parseColor("#7fe8e8e8"));
		mViewPager.getPointLay().setPointWidth(DipUtil.getIntDip(8));
		mListView.addHeaderView(mViewPager);
		startBannerTask();
	}

	/**
	 * Shows the list's progress indicator; a banner success does not hide it, only the skill and
	 * recommendation callbacks do.
	 */
	public void startBannerTask() {
		mListView.showProgress();
		new ListSkillPageBannersTask(getActivity(),
				new OnTaskCompleteListener<GetBannersConfResult>() {
					@Override
					public void onTaskComplete(GetBannersConfResult res) {
						mViewPager.getViewPager().setDuration(res.intervalTime);
						mBannerAdapter.setList(res.banners);
						if(res.banners != null && !res.banners.isEmpty()) {
							int size = mBannerAdapter.getCount();
							if (size > 10000) {
								size = 10000;
							}
							// Shifts bind before division, so this is ((size / real) >> 1) * real.
							// With size 10000 and 3 banners: 3333 >> 1 = 1666, times 3 = 4998, a
							// multiple of the real count near the middle of the range, leaving
							// room to swipe both ways.
							int pos = (size / mBannerAdapter.getRealCount() >> 1)
									* mBannerAdapter.getRealCount();
							mViewPager.setVisibility(View.VISIBLE);
							mViewPager.getViewPager().setCurrentItem(pos, false);
							mViewPager.getViewPager().startAutoFling();
						}else{
							mViewPager.setVisibility(View.GONE);
							mViewPager.getViewPager().stopAutoFling();
							// With no banners the pager header is removed. On failure it is
							// removed only when no banners were ever loaded, so earlier banners
							// stay.
							mListView.removeHeaderView(mViewPager);
						}
					}

					@Override
					public void onTaskLoadMoreComplete(GetBannersConfResult t) {

					}

					@Override
					public void onTaskFailed(String error, int code) {
						if (mBannerAdapter != null
								&& mBannerAdapter.getRealCount() == 0) {
							mListView.removeHeaderView(mViewPager);
						}
					}

					@Override
					public void onTaskCancel() {

					}
				}).start();
	}

	private void startGetSkillTask() {
		GetSysKGodSkillsTask task = new GetSysKGodSkillsTask(getActivity(), null, new OnTaskCompleteListener<ArrayList<SKillModel>>() {
			@Override
			public void onTaskComplete(ArrayList<SKillModel> sKillModels) {
				StringBuilder onlineSkill = new StringBuilder();
				if (sKillModels != null && sKillModels.size() > 0) {
					// Clears earlier tiles so a repeated result does not stack tiles on top of old
					// ones.
					mGridLayout.removeAllViews();
					int i = 0;
					for (final SKillModel m : sKillModels) {
						// i is incremented before drawGridItem, so i - 1 is the zero-based slot;
						// breaking at 6 caps the grid at two rows of three.
						i++;
						TextView view = drawGridItem(m.getIcon(), m.name, i - 1);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoShowSkillPage(getActivity(), m);
							}
						});
						mGridLayout.addView(view);
						// A skill with an empty id still gets a tile but no map entry, so none of
						// its recommendations survive the reordering.
						if(!TextUtils.isEmpty(m.id)) {
							mSkillMap.put(m.id, m);
						}
						// Only type 0 skills go to the recommendation request: ids a and b build
						// "a,b,", and the trailing comma is removed below to give "a,b".
						if(m.type == 0) {
							onlineSkill.append(m.id);
							onlineSkill.append(",");
						}
						if (i == 6)
							break;
					}
					if(mLine != null) {
						mLine.setVisibility(View.VISIBLE);
					}
				} else {
					// With no skills the grid is hidden, and the recommendation request still runs
					// with an empty id string.
					mGridLayout.setVisibility(View.GONE);
				}
				if(onlineSkill.length() > 0){
					onlineSkill.deleteCharAt(onlineSkill.length()-1);
				}
				startGetKGodSkillsRecommendTask(onlineSkill.toString());
			}

			@Override
			public void onTaskLoadMoreComplete(ArrayList<SKillModel> sKillModels) {

			}

			@Override
			public void onTaskFailed(String s, int i) {
				// Hides the progress indicator shown by startBannerTask; on this path no
				// recommendation request is made.
				mListView.hideProgress();
				ToastUtil.showErrorToast(s);
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();
	}

	/**
	 * The skill travels as the "skill" extra; the putExtra overloads accept it only as a
	 * Serializable or Parcelable value.
	 */
	private void gotoShowSkillPage(Context context, SKillModel skill) {
		Intent intent = new Intent(context, KGodSkillViewPagerActivity.class);
		intent.putExtra("skill", skill);
		context.startActivity(intent);
	}

	private void startGetKGodSkillsRecommendTask(final String skillIds) {
		GetKGodSkillRequest request = new GetKGodSkillRequest(skillIds);
		GetKGodSkillRecommend task = new GetKGodSkillRecommend(getActivity(), request, new OnTaskCompleteListener<ArrayList<KGodSkillRecommendWrapper>>() {
			@Override
			public void onTaskComplete(final ArrayList<KGodSkillRecommendWrapper> result) {
				// For each map key in insertion order, every wrapper with that skillId is
				// collected. With map order [b, a] and result [a1, b1, a2], this gives [b1, a1,
				// a2]. Wrappers whose skillId is not a key are dropped.
				ThreadPoolManager.cacheExecute(new Runnable() {
					@Override
					public void run() {
						// sort.
						ArrayList<KGodSkillRecommendWrapper> reorderedResult = new ArrayList<KGodSkillRecommendWrapper>(result.size());
						Set<Entry<String, SKillModel>> entries = mSkillMap.entrySet();
						for(Entry<String,SKillModel> en:entries) {
							final String id = en.getKey();
							for(KGodSkillRecommendWrapper w:result) {
								if(id.equals(w.skillId)) {
									reorderedResult.add(w);
								}
							}

						}

						// The map is handed to the adapter on the pool thread; the rows are set
						// later on the UI thread.
						adapter.mSkillMap = mSkillMap;
						final Activity activity = getActivity();
						if(activity != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Rows are applied only while the activity is still running;
									// otherwise they are discarded.
									if(!activity.isFinishing()) {
										adapter.setList(reorderedResult);
										mListView.hideProgress();
									}
								}
							});
						}
					}
				});
			}

			@Override
			public void onTaskLoadMoreComplete(ArrayList<KGodSkillRecommendWrapper> kGodSkillRecommendWrappers) {

			}

			@Override
			public void onTaskFailed(String s, int i) {
				// Hides the progress indicator and reports the error; the adapter keeps whatever
				// rows it had.
				mListView.hideProgress();
				ToastUtil.showErrorToast(s);
			}

			@Override
			public void onTaskCancel() {

			}
		});
		task.start();
	}

	@NonNull
	private LayoutParams getListViewLayoutParams(int w, int h) {
		return new LayoutParams(w, h);
	}

}
