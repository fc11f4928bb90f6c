/*
 * Builds a screen whose ListView carries three header views, in this order: a banner pager that
 * scrolls by itself, a grid of at most six skill tiles, and a thin divider. Banners and skills
 * load through separate asynchronous tasks. When the skill task ends, whether it succeeds or
 * fails, it starts the recommendation task with the shown skill ids joined by commas, and only
 * that result becomes the list adapter. Each list row shows a skill title above a horizontal
 * RecyclerView of recommended players that ends with a "more" tile. The skill name and unit maps
 * filled by the skill task are handed to the adapters as the same map objects, so later updates to
 * them reach the adapters too.
 */
package com.fenteria.mystyle.ui.kgod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendModel;
import com.fenteria.mystyle.model.kshen.KGodSkillRecommendWrapper;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.GetKGodSkillRecommend;
import com.fenteria.mystyle.task.kshen_handler.GetSysKGodSkillsTask;
import com.fenteria.mystyle.task.kshen_handler.ListSkillPageBannersTask;
import com.fenteria.mystyle.task.user_handler.GetBannersConfTask;
import com.fenteria.mystyle.ui.adapter.KTVBannerAdapter;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.listener.AsyncImageListener;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.widget.PointAutoFlingViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Header views are added in init, and the list adapter is set later in a task callback, so the
 * adapter never exists before its headers.
 */
public class KGodSkillFragment extends AbsFragment {
    private static final String TAG = "KGodArrangeFragment";

    private KTVBannerAdapter mBannerAdapter;
    private PointAutoFlingViewPager mViewPager;
    /**
     * These three static counters only number the rows, holders and item views in log output; they
     * are shared by every instance and never reset.
     */
    public static int createViewHolder = 1;
    public static int createTextView = 1;
    public static int createRecycleView = 1;
    /**
     * Keyed by trimmed skill id. An entry is added only when the id and the value are both
     * non-empty, and the map is never cleared, so a reload overwrites entries that share an id.
     */
    private Map<String, String> mSkillNameMap = new HashMap<>();
    private Map<String, String> mSkillUnitMap = new HashMap<>();
    private ListView mListView;
    private ViewGroup mGridLayout;

    @Override
    protected int getViewId() {
        return R.layout.activity_arrange_singer;
    }

    @Override
    protected void init() {
        // The list must be found first, because both init helpers add header views to it; calling
        // initViewPager before initGridLayout puts the banner above the grid.
        mListView = (ListView) findViewById(R.id.lv);
        initViewPager();
        initGridLayout();
    }

    @Override
    protected void initListeners() {

    }

    private void initGridLayout() {
        // A RelativeLayout lets each tile be placed by its left and top margins alone, which is
        // how drawGridItem lays out rows of three.
        mGridLayout = new RelativeLayout(getActivity());
        mGridLayout.setPadding(0, DipUtil.getIntDip(30f), 0, DipUtil.getIntDip(5f));
        mGridLayout.setBackgroundColor(Color.TRANSPARENT);
        // The list requires AbsListView.LayoutParams on its children; the grid's height wraps the
        // tiles that are placed later.
        ViewGroup.LayoutParams params = getListViewLayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mGridLayout.setLayoutParams(params);

        mListView.addHeaderView(mGridLayout);

        // The task starts only after the header is attached, so its callback can fill mGridLayout
        // directly.
        startGetSkillTask();

        LinearLayout line = new LinearLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = getListViewLayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        line.setLayoutParams(layoutParams);

        // A 1dp grey view with 10dp side margins, wrapped in a LinearLayout, forms the divider
        // that follows the grid.
        View view = new View(getActivity());
        LinearLayout.LayoutParams aLineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtil.getIntDip(1));
        aLineparams.setMargins(DipUtil.getIntDip(10), 0, DipUtil.getIntDip(10), 0);
        view.setLayoutParams(aLineparams);
        view.setBackgroundColor(Color.parseColor("#8c8c8c"));
        line.addView(view);
        mListView.addHeaderView(line);
    }

    /**
     * Returns a square tile one third of the screen width wide, placed by its index. With a 1080px
     * screen a tile is 360px, so position 4 gets left 360 and top 360, which is the middle column
     * of the second row.
     */
    private TextView drawGridItem(String imagePath, String text, int position) {
        final TextView textView = new TextView(getActivity());
        final int itemHeight = DipUtil.getScreenWidth() / 3;
        final int itemWidth = itemHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // three items per row
        int left = (position % 3) * itemWidth;
        int top = (position / 3) * itemHeight;
        Log.e(TAG, "drawGridItem top:" + top + " left:" + left);
        params.leftMargin = left;
        params.topMargin = top;
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setCompoundDrawablePadding(0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        final TextView finalTextView = textView;
        // The icon arrives later, and the tile is returned right away showing only its text.
        AsyncImageListener listener = new AsyncImageListener() {
            @Override
            public boolean onLoadFinish(ImageView view, final Bitmap bitmap) {
                // The activity is checked here and again inside the runnable, because it may
                // finish between the load callback and the moment the UI thread runs the posted
                // work.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return true;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        BitmapDrawable drawable = new BitmapDrawable(getActivity().getResources(), bitmap);
                        // The icon is drawn above the text at itemWidth/1.7 on each side; with a
                        // 360px tile that is 211px after the int cast.
                        drawable.setBounds(0, 0, (int) (itemWidth / 1.7), (int) (itemWidth / 1.7));
                        finalTextView.setCompoundDrawables(null, drawable, null, null);
                    }
                });

                return true;
            }

            @Override
            public void onLoadBegin() {

            }
        };

        AsyncImageManager.downLoadAsync(imagePath, listener);

        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        return textView;
    }

    private void initViewPager() {
        mViewPager = new PointAutoFlingViewPager(getActivity());
        // The banner height is 10/27 of the screen width, so 1080px gives 400px. The pager stays
        // GONE until banners actually arrive.
        AbsListView.LayoutParams layoutParams = getListViewLayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DipUtil.getScreenWidth() * 10 / 27);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setVisibility(View.GONE);
        mBannerAdapter = new KTVBannerAdapter();
        mViewPager.setAdapter(mBannerAdapter);
        mListView.addHeaderView(mViewPager);
        startBannerTask();
    }

    public void startBannerTask() {
        new ListSkillPageBannersTask(getActivity(), new OnTaskCompleteListener<GetBannersConfTask.GetBannersConfResult>() {
            @Override
            public void onTaskComplete(GetBannersConfTask.GetBannersConfResult result) {
                // The result supplies the auto-scroll interval, and it is applied before the list
                // is set.
                mViewPager.getViewPager().setDuration(result.intervalTime);
                mBannerAdapter.setList(result.banners);
                if (result.banners != null && !result.banners.isEmpty()) {
                    int count = mBannerAdapter.getCount();
                    // The starting item is computed from at most 10000 positions.
                    if (count > 10000) {
                        count = 10000;
                    }
                    // start near the middle, aligned to the first real banner
                    int item = (count / mBannerAdapter.getRealCount() >> 1) * mBannerAdapter.getRealCount();
                    mViewPager.getViewPager().setCurrentItem(item, false);
                    mViewPager.setVisibility(View.VISIBLE);
                    mViewPager.getViewPager().startAutoFling();
                } else {
                    mViewPager.setVisibility(View.GONE);
                    mViewPager.getViewPager().stopAutoFling();
                    // With no banners, the pager header is taken out of the list entirely instead
                    // of only being hidden.
                    mListView.removeHeaderView(mViewPager);
                }
            }

            @Override
            public void onTaskLoadMoreComplete(GetBannersConfTask.GetBannersConfResult result) {

            }

            @Override
            public void onTaskFailed(String message, int code) {
                // A failed load removes the header only while the adapter has no real banners, so
                // banners shown by an earlier load stay in place.
                if (mBannerAdapter != null && mBannerAdapter.getRealCount() == 0) {
                    mListView.removeHeaderView(mViewPager);
                }
            }

            @Override
            public void onTaskCancel() {

            }
        }).start();
    }

    private void startGetSkillTask() {
        GetSysKGodSkillsTask skillTask = new GetSysKGodSkillsTask(getActivity(), null, new
                OnTaskCompleteListener<ArrayList<SKillModel>>() {
                    @Override
                    public void onTaskComplete(ArrayList<SKillModel> sKillModels) {
                        Log.e(TAG, "onTaskComplete skillModes size:" + (sKillModels == null ? 0 : sKillModels.size()));
                        StringBuilder sb = new StringBuilder();
                        // Only the first six skills become tiles, and only those go into the maps
                        // and the id string.
                        if (sKillModels != null && sKillModels.size() > 0) {
                            // Removing the old tiles first keeps a repeated completion from
                            // stacking a second set of tiles on the first.
                            mGridLayout.removeAllViews();
                            int i = 0;
                            for (final SKillModel skill : sKillModels) {
                                // The index is incremented after use, so tiles get positions 0 to
                                // 5 and i reaches 6 right after the sixth tile.
                                TextView v = drawGridItem(skill.getImg(), skill.name, i++);
                                v.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoShowSkillPage(getActivity(), skill.id, skill.name);
                                    }
                                });
                                mGridLayout.addView(v);
                                if (!TextUtils.isEmpty(skill.id)) {
                                    if (!TextUtils.isEmpty(skill.name)) {
                                        mSkillNameMap.put(skill.id.trim(), skill.name.trim());
                                    }
                                    if (!TextUtils.isEmpty(skill.unitType)) {
                                        mSkillUnitMap.put(skill.id.trim(), skill.unitType.trim());
                                    }
                                }
                                sb.append(skill.id);
                                sb.append(",");
                                // at most six skills are shown
                                if (i == 6) {
                                    break;
                                }
                            }
                        } else {
                            // With no skills only the grid is hidden; the divider header stays.
                            mGridLayout.setVisibility(View.GONE);
                        }
                        if (sb.length() > 0) {
                            // This drops the trailing comma, so ids 12 and 15 become "12,15".
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        // The recommendation request always follows the skill request, even with
                        // an empty id string when no skills arrived. The list adapter is set only
                        // in that callback.
                        startGetKGodSkillsRecommendTask(sb.toString());
                    }

                    @Override
                    public void onTaskLoadMoreComplete(ArrayList<SKillModel> skillModels) {

                    }

                    @Override
                    public void onTaskFailed(String message, int code) {
                        // A failed skill load still requests recommendations, using an empty id
                        // string, so the list can still fill.
                        startGetKGodSkillsRecommendTask("");
                    }

                    @Override
                    public void onTaskCancel() {

                    }
                });
        skillTask.start();
    }

    /**
     * Static so the static adapter classes can call it with any view's context; the skill page
     * reads the id and name from these two extras.
     */
    private static void gotoShowSkillPage(Context context, String skillId, String skillName) {

        Intent intent = new Intent(context, KGodSkillViewPagerActivity.class);
        intent.putExtra("param_skill_id", skillId);
        intent.putExtra("param_skill_name", skillName);

        context.startActivity(intent);
    }

    private void startGetKGodSkillsRecommendTask(String skills) {
        GetKGodSkillRecommend.GetKGodSkillRequest request = new GetKGodSkillRecommend.GetKGodSkillRequest(skills);
        GetKGodSkillRecommend task = new GetKGodSkillRecommend(getActivity(),
                request, new OnTaskCompleteListener<ArrayList<KGodSkillRecommendWrapper>>() {
            @Override
            public void onTaskComplete(ArrayList<KGodSkillRecommendWrapper> singerSkillModels) {
                // Each completion builds a new adapter over the shared maps, replacing any earlier
                // one.
                mListView.setAdapter(new SingersAdapter(singerSkillModels, mSkillNameMap, mSkillUnitMap));
            }

            @Override
            public void onTaskLoadMoreComplete(ArrayList<KGodSkillRecommendWrapper> singerSkillModels) {

            }

            @Override
            public void onTaskFailed(String message, int code) {

            }

            @Override
            public void onTaskCancel() {

            }
        });

        task.start();
    }

    /**
     * Shows one row per recommendation wrapper, titled by looking up its skill id in the name map.
     */
    private static class SingersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mContents.size();
        }

        @Override
        public Object getItem(int position) {
            return mContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        private static class ViewHolder {
            private TextView mTv;
            private RecyclerView mRecyclerView;

            public ViewHolder(View root) {
                mTv = (TextView) root.findViewById(R.id.tv_title);
                mRecyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
            }
        }

        private Map<String, String> mNameMap;
        private Map<String, String> mUnitMap;
        private ArrayList<KGodSkillRecommendWrapper> mContents;
        // remembered horizontal scroll state per list row
        private HashMap<Integer, PositionInfo> positions = new HashMap<Integer, PositionInfo>();

        public SingersAdapter(ArrayList<KGodSkillRecommendWrapper> content, Map<String, String> map,
                              Map<String, String> unitMap) {
            this.mContents = content;
            this.mNameMap = map;
            this.mUnitMap = unitMap;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A new row gets a horizontal LinearLayoutManager once; recycled rows keep theirs, and
            // the holder is found through the view tag.
            if (convertView == null) {
                Log.e(TAG, "getView: create recycleView:" + createRecycleView++);
                convertView = View.inflate(parent.getContext(), R.layout.layout_titled_recycle, null);
                viewHolder = new ViewHolder(convertView);
                viewHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(convertView.getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            KGodSkillRecommendWrapper content = mContents.get(position);
            String skillName = mNameMap.get(content.skillId.trim());
            viewHolder.mTv.setText("" + skillName);
            MyRecycleAdapter myRecycleAdapter = (MyRecycleAdapter) viewHolder.mRecyclerView.getAdapter();
            // Row views are reused for other positions, so each bind either restores this
            // position's saved scroll or resets to the start; otherwise a row would show the
            // scroll of the position that last used the view.
            if (positions.containsKey(position)) {
                PositionInfo positionInfo = positions.get(position);
                Log.e(TAG, "getView: restore to position:" + positionInfo + "@" + position);
                ((LinearLayoutManager) viewHolder.mRecyclerView.getLayoutManager()).scrollToPositionWithOffset
                        (positionInfo.childPosition, (int) positionInfo.childOffSet);
            } else {
                viewHolder.mRecyclerView.getLayoutManager().scrollToPosition(0);
            }
            // Old listeners are cleared because the listener captures position; a recycled row
            // would otherwise also save its scroll under its previous position.
            viewHolder.mRecyclerView.clearOnScrollListeners();
            viewHolder.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            // The first laid-out child is the leftmost card, and its x is negative
                            // when it is partly scrolled off. For example, card 2 at x -40 is
                            // later restored by scrollToPositionWithOffset(2, -40).
                            View child = recyclerView.getLayoutManager().getChildAt(0);
                            if (child == null) {
                                return;
                            }
                            PositionInfo positionInfo = new PositionInfo();
                            positionInfo.childPosition = recyclerView.getLayoutManager().getPosition(child);
                            positionInfo.childOffSet = child.getX();
                            Log.e(TAG, "getView: child position:" + positionInfo.childPosition + "@" + position + " offset x:" + positionInfo.childOffSet);
                            positions.put(position, positionInfo);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            // Each RecyclerView gets its adapter once, and later binds reuse it through setData. A
            // missing unit entry gives a null unit, which shows the price without a unit.
            if (myRecycleAdapter == null) {
                MyRecycleAdapter adapter = new MyRecycleAdapter(content, mNameMap, mUnitMap.get(content.skillId.trim()));
                viewHolder.mRecyclerView.setAdapter(adapter);
            } else {
                myRecycleAdapter.setData(content, mUnitMap.get(content.skillId.trim()));
                myRecycleAdapter.notifyDataSetChanged();
            }
            return convertView;

        }

    }

    /**
     * Shows the players of one wrapper. It appends a sentinel model whose guid is "more" to the
     * wrapper's own list, and the last-item check keeps repeated binds of the same wrapper from
     * adding it twice.
     */
    private static class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.MyViewHolder> {
        private KGodSkillRecommendWrapper mData;
        private String mUnit = null;
        private Map<String, String> mNameMap = null;
        // guid of the trailing "more" item
        private String more = "more";

        public MyRecycleAdapter(KGodSkillRecommendWrapper data, Map<String, String> map, String unit) {
            mNameMap = map;
            mUnit = unit;
            mData = data;
            // When models is null, no sentinel is added and getItemCount returns 0.
            if (mData.models == null) {
                return;
            }
            if (mData.models.size() == 0) {
                mData.models.add(more());
            } else if (!mData.models.get(mData.models.size() - 1).guid.equals(more)) {
                mData.models.add(more());
            }

        }

        /**
         * Same sentinel rule as the constructor, but it keeps the name map given at construction.
         */
        public void setData(KGodSkillRecommendWrapper data, String unit) {
            mData = data;
            mUnit = unit;
            if (mData.models == null) {
                return;
            }
            if (mData.models.size() == 0) {
                mData.models.add(more());
            } else if (!mData.models.get(mData.models.size() - 1).guid.equals(more)) {
                mData.models.add(more());
            }
        }

        /**
         * A new model with only its guid set; binding recognises it by that guid.
         */
        private KGodSkillRecommendModel more() {
            KGodSkillRecommendModel last = new KGodSkillRecommendModel();
            last.guid = more;
            return last;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, "onCreateViewHolder: " + createViewHolder++);
            View view = View.inflate(parent.getContext(), R.layout.layout_singer, null);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
            final KGodSkillRecommendModel model = mData.models.get(position);
            // Any model whose guid equals "more" is drawn as the more tile. Because holders are
            // reused, this branch hides the text views and the other branch sets each one's
            // visibility again.
            if (model.guid.equals(more)) {
                myViewHolder.tvPrice.setVisibility(View.GONE);
                myViewHolder.tvSkillTag.setVisibility(View.GONE);
                myViewHolder.tvName.setVisibility(View.GONE);
                myViewHolder.iv.setImageResource(R.drawable.icon_kgod_album_more);
                myViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more tile opens the same skill page as a grid tile, using this
                        // wrapper's skill id and its name from the map.
                        gotoShowSkillPage(v.getContext(), mData.skillId, mNameMap.get(mData.skillId.trim()));
                    }
                });
            } else {
                String tag = model.tag;
                String nickName = model.nickName;
                // With a price of 30 and a unit of h, the text becomes "30元/h"; without a unit it
                // is "30元".
                String price = "" + model.price;
                if (!TextUtils.isEmpty(nickName)) {
                    myViewHolder.tvName.setVisibility(View.VISIBLE);
                    myViewHolder.tvName.setText(nickName);
                } else {
                    myViewHolder.tvName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(price)) {
                    myViewHolder.tvPrice.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mUnit)) {
                        myViewHolder.tvPrice.setText(price + "元/" + mUnit);
                    } else {
                        myViewHolder.tvPrice.setText(price + "元");
                    }
                } else {
                    myViewHolder.tvPrice.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tag)) {
                    myViewHolder.tvSkillTag.setVisibility(View.VISIBLE);
                    myViewHolder.tvSkillTag.setText(model.tag);
                } else {
                    myViewHolder.tvSkillTag.setVisibility(View.GONE);
                }
                // A player card opens that player's info page with the player id passed as the uid
                // extra.
                myViewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), KGodInfoNewActivity.class);
                        intent.putExtra("uid", model.playerId);
                        v.getContext().startActivity(intent);
                    }
                });

                // Only real cards load a remote image; the more tile uses a fixed drawable.
                AsyncImageManager.downloadAsync(myViewHolder.iv, model.getHeadImgPath());
            }
        }

        @Override
        public int getItemCount() {
            return mData.models == null ? 0 : mData.models.size();
        }

        /**
         * The views are looked up once per inflated item and reused on every bind.
         */
        public static class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvSkillTag;
            public TextView tvPrice;
            public ImageView iv;
            public View root;

            public MyViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.root);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvSkillTag = (TextView) itemView.findViewById(R.id.tv_skill_tag);
                tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                iv = (ImageView) itemView.findViewById(R.id.iv);
                Log.e(TAG, "MyViewHolder" + createTextView++);

            }
        }
    }

    @NonNull
    private AbsListView.LayoutParams getListViewLayoutParams(int width, int height) {
        return new AbsListView.LayoutParams(width, height);
    }

    /**
     * childPosition is the adapter position of the leftmost laid-out card, and childOffSet is that
     * card's x in pixels, which may be negative.
     */
    public static class PositionInfo {
        int childPosition;
        float childOffSet;
    }

}
