/*
 * Runs a bottom gift dialog: the constructor inflates it and requests the gift catalogue, whose
 * JSON setgiftList turns into category tabs and pages that initAllView renders as 4x2 grids in a
 * ViewPager. Grid taps store one selected model and hand it to the two bottom panels, which send
 * or buy it and call back onSendGiftComplete or onBuyPropSuccess. Cell 0 of the first gift page
 * sends a free like through SendKissTask. Prop and store tabs exist only after setCanShowProp;
 * their pages load by id on demand into map_com2, the page cache all tabs share.
 */
package com.fenteria.mystyle.ui.viewmanager;

import com.fenteria.mystyle.config.SendTarget;
import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.adapter.ImGridGiftAdapter;
import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.im.view.ImBottomGiftView;
import com.fenteria.im.view.ImBottomPropCommodityView;
import com.fenteria.lib.chat.message.GroupChatMessage;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CommodityEntity;
import com.fenteria.mystyle.model.GiftTypesEntity;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.box.Commodity;
import com.fenteria.mystyle.model.box.PropsBox;
import com.fenteria.mystyle.task.box_handler.GetCommodityListByMerchantIdTask;
import com.fenteria.mystyle.task.box_handler.GetStageEffectiveByBoxTask;
import com.fenteria.mystyle.task.commodity_handler.GetVirtualCommodityListTask;
import com.fenteria.mystyle.task.commodity_handler.SendKissTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerBalanceTask;
import com.fenteria.mystyle.ui.adapter.GridCommodityAdapter;
import com.fenteria.mystyle.ui.adapter.GridPropAdapter;
import com.fenteria.mystyle.ui.adapter.GridVODControlAdapter;
import com.fenteria.mystyle.utils.DownLoadFile;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsAdapter;
import com.obtazo.library.abs.AbsModel;
import com.obtazo.library.abs.AbsPagerAdapter;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.GridViewLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间礼物控制类
 */
public final class CommodityController implements View.OnClickListener, OnTaskCompleteListener<String>,
        GridViewLayout.OnItemClickListener, ImBottomGiftView.ImSendGiftCompleteListener,
        ImBottomPropCommodityView.onBuyPropSuccessListener {

    /**
     * Log tag for the per-branch traces written in onItemClick.
     */
    private static final String TAG = "CommodityController";

    private Activity mainActivity = null;
    /** 保存当前房间所有相关礼物 */
    private final List<GiftTypesEntity> list_gifttypes = new ArrayList<GiftTypesEntity>();

    /** 保存当前房间所有礼物 */
    private final List<CommodityEntity> list_commodity = new ArrayList<CommodityEntity>();

    /** 保存当前礼物中的headLayout中的数据 */
    private final List<TextView> list_textview = new ArrayList<TextView>();

    /**
     * Page cache shared by every tab, keyed by gift category uid, store id or prop box id; each
     * value is a list of pages, each page at most eight models. Gift entries are rebuilt on every
     * catalogue parse, while store and box entries are stored once on their first non-empty fetch
     * and reused after that.
     */
    private final Map<String, ArrayList<List<AbsModel>>> map_com2 = new HashMap<String, ArrayList<List<AbsModel>>>();

    /**
     * Category bar that holds one TextView tab per gift category, plus the prop and store tabs
     * when they are enabled.
     */
    private LinearLayout mlayoutGiftContianer;

    /**
     * Receives the current gift page adapters, the free-like count and the delayed
     * SEND_GIFT_COMPLETE message, and is the target of the showKissGif and showHtml calls.
     */
    private GiftShowController mGiftShowController;

    /**
     * One grid view per page of the tab on screen; GiftPagerAdapter keeps this same list object,
     * so clearing it here also empties the adapter's list.
     */
    private List<View> pagerViews = new ArrayList<View>();
    /**
     * Grid cell currently highlighted as selected; tapping it again clears the selection, and each
     * showPopu call clears it too.
     */
    private View currentview = null;

    /** 看是否成功加载过一次 */
    private boolean initSuccess = false;
    /** 判断是否在一次登陆中获取过用户的系统账户余额 */
    private boolean getPlayerAccountBalance = true;

    /**
     * Root view of the dialog content; its height is also used to place the progress indicator of
     * the free like request.
     */
    private View gift_layout;
    private View btn_quit;
    private ViewPager mViewPagerGift;
    private ImBottomGiftView bottomGiftView;
    /**
     * Bottom panel for buying props and store goods, shown in place of bottomGiftView while a prop
     * or store tab is active.
     */
    private ImBottomPropCommodityView prop_amount_bg;

    /**
     * When true, every successful catalogue parse opens the dialog, including the reload that
     * onItemClick starts for a goods entry without a resource.
     */
    public boolean autoShowPopu = true;

    /**
     * Built once in initPopuView and reused; showPopu and dismiss only show or hide it.
     */
    private Dialog mShowGiftPop;

    /**
     * Gift adapters of the current gift pages in page order, rebuilt in initAllView and handed to
     * mGiftShowController.
     */
    private ArrayList<ImGridGiftAdapter> gridGiftAdapters = new ArrayList<ImGridGiftAdapter>();
    /**
     * Model picked in the grid: a CommodityEntity on gift tabs, a PropsBox on prop tabs, a
     * Commodity on store tabs, or null when nothing is picked.
     */
    private AbsModel selected_commodity;
    /**
     * First store handed to setCanShowProp; its storeId, uid and roomName drive the store and prop
     * tabs, so those tabs rely on setCanShowProp having run.
     */
    private StoreEntity storeEntity;// 道具购买内实体

    /**
     * Built from the page list of the first VOD page and then reused as the adapter for every
     * later VOD page.
     */
    private GridVODControlAdapter gridVODControlAdapter;
    public String toPlayerId = null;
    public String otherId = null;
    /**
     * Tab titles; addCategory compares the title with PROPCATEGORY to decide whether the tab goes
     * to the front of the bar.
     */
    public static String PROPCATEGORY = "道具";
    public static String COMMODITY = "商品";
    public static String VOD = "点歌";
    /**
     * Callback the host Activity may implement; onSendGiftComplete calls it only when the Activity
     * implements it, is not finishing and an item is selected.
     */
    public static interface onSendGiftComplete {
        void onSendGiftCompleteListener(int giftCount, CommodityEntity commodity);
        void onSendKissCompleteListener(int zanNumber);
    }
    /**
     * Kind of pages on screen; initAllView picks the adapter class from it and compares it with
     * the pager's tag before rebuilding.
     */
    public CommdityType currentType = CommdityType.GIFT;

    /**
     * Kinds of grid content; initAllView builds adapters for COMMODITY_LIST, PROP, GIFT and VOD
     * and none for any other value.
     */
    public static enum CommdityType {
        GIFT, PROP, SHOP, COMMODITY_LIST, VOD
    }

    /**
     * 发送类型 直播间内送礼和语音房间内送礼类型是不同的
     */
    private SendTarget sendType;

    /**
     * 显示第一个礼物
     */
    public boolean showFirstGift = true;
    /**
     * Target goods id; the store tab shows toComodityName only when this id and the name are both
     * set, otherwise the prompt text.
     */
    private String toCommodityId;
    private String toComodityName;
    /**
     * Set once by setCanShowProp; it also makes setgiftList add the prop and store tabs again
     * after it rebuilds the category bar.
     */
    private boolean canShowProp;

    /**
     * 被送礼用户姓名
     */
    public String nickName;
    /**
     * 头像路径
     */
    public String headImgPath;

    /**
     * 送礼消息中附带的属性名
     */
    public String propertyName;

    /**
     * @param activity --- 在activity中实例化
     * @param toplayerid --- 送礼给哪位用户
     * @param otherId --- 本房间id或对方id
     * @param type --- 送礼类型
     * @param nickName --- 被送礼用户昵称
     * @param propertyName --- 送礼消息中附带的属性名
     * @param autoShowPopu --- 礼物加载完成后是否自动显示礼物Popu
     * @param headImgPath --- 被送礼用户头像
     */
    public CommodityController(Activity activity, String toplayerid, String otherId, SendTarget type,
            String nickName, String propertyName, boolean autoShowPopu, String headImgPath) {
        // The target ids, nickname, head image and property name kept here are copied into
        // bottomGiftView on each showPopu call rather than now.
        this.mainActivity = activity;
        this.toPlayerId = toplayerid;
        this.otherId = otherId;
        this.sendType = type;
        this.nickName = nickName;
        this.headImgPath = headImgPath;
        this.propertyName = propertyName;
        this.autoShowPopu = autoShowPopu;
        mGiftShowController = new GiftShowController(activity);
        // The views have to exist before the catalogue request starts, because its completion
        // fills the category bar and the pager.
        initPopuView();
        // 开始请求网络数据
        startTask(true);
    }

    public GiftShowController getGiftShowController() {
        return mGiftShowController;
    }

    /**
     * 初始化礼物界面
     */
    public void initPopuView() {
        // Inflated with no parent; the dialog's setContentView below gives it its window.
        gift_layout = mainActivity.getLayoutInflater().inflate(R.layout.room_pop_gift_layout, null);
        prop_amount_bg = (ImBottomPropCommodityView) gift_layout.findViewById(R.id.prop_amount_bg);
        // This controller is the callback of both bottom panels, and both the purchase and the
        // send callbacks end by closing the dialog.
        prop_amount_bg.setBuyPropSuccessListener(this);
        mlayoutGiftContianer = (LinearLayout) gift_layout.findViewById(R.id.layout_gift_category);
        bottomGiftView = (ImBottomGiftView) gift_layout.findViewById(R.id.im_bottom_giftview);
        bottomGiftView.setOnSendGiftComplete(this);
        btn_quit = gift_layout.findViewById(R.id.btn_quit);
        mViewPagerGift = (ViewPager) gift_layout.findViewById(R.id.viewpager_scroller);
        mShowGiftPop = new Dialog(mainActivity, R.style.context_munu_dialog);
        mShowGiftPop.setCanceledOnTouchOutside(true);
        Window dialogWindow = mShowGiftPop.getWindow();
        // The window sits at the bottom, leaves the screen behind undimmed and is only as tall as
        // its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mShowGiftPop.setContentView(gift_layout);
        initListener();
    }

    /**
     * 适用于俱乐部群聊
     * 
     * @param groupChatMessage
     */
    public void setGroupChatMessage(GroupChatMessage groupChatMessage) {
        // A null message is ignored, so both panels keep whatever message they had before.
        if (groupChatMessage != null) {
            bottomGiftView.setGroupChatMessage(groupChatMessage);
            prop_amount_bg.setMessage(groupChatMessage);
        }
    }

    /**
     * 设置商户类型模式
     * 
     * @param placeType
     */
    public void setPlaceTypeMode(int placeType) {
        // Goes only to the prop panel; when setCanShowProp first enables the prop tabs it sets the
        // mode again from the store's placeType.
        prop_amount_bg.setPlaceMode(placeType);
    }

    /**
     * 设置被送礼商品id
     * 
     * @param toCommodityId
     */
    public void setToCommodityId(String toCommodityId) {
        // Kept here as well so the store tab listener can decide whether to show the target name.
        this.toCommodityId = toCommodityId;
        prop_amount_bg.setToCommodityId(toCommodityId);
    }

    public String getToCommodityId() {
        return toCommodityId;
    }

    /**
     * 设置被送礼商品名字
     * 
     * @param toCommodityName
     */
    public void setToCommodityName(String toCommodityName) {
        this.toComodityName = toCommodityName;
        prop_amount_bg.setDisplayCommodityName(toCommodityName);
    }

    private void initListener() {
        btn_quit.setOnClickListener(this);
    }

    /**
     * Reads commoditys and types as JSON array strings; a missing key yields an empty string and
     * new JSONArray throws, which onTaskComplete catches, leaving the earlier tabs and pages in
     * place.
     */
    private void setgiftList(JSONObject json_items) throws Throwable {

        String commoditys = json_items.optString("commoditys");
        JSONArray commoditys_array = new JSONArray(commoditys);
        String types = json_items.optString("types");
        JSONArray types_array = new JSONArray(types);
        // An empty types array keeps the categories from the earlier parse instead of clearing
        // them; the goods array below is handled the same way.
        if (types_array != null && types_array.length() > 0) {
            list_gifttypes.clear();
            for (int i = 0, size = types_array.length(); i < size; i++) {
                JSONObject item = types_array.getJSONObject(i);
                list_gifttypes.add(new GiftTypesEntity(item));
            }
        }

        if (commoditys_array != null && commoditys_array.length() > 0) {
            list_commodity.clear();
            for (int i = 0, size = commoditys_array.length(); i < size; i++) {
                JSONObject json = commoditys_array.getJSONObject(i);
                CommodityEntity commodityEntity = new CommodityEntity(json);
                // Resources are downloaded into the HTML5 folder only while no load has succeeded
                // yet; later parses rebuild the list without downloading again.
                if (commodityEntity.getImageAndResource().indexOf(".zip") != -1) {
                    if (!initSuccess)
                        DownLoadFile.downloadFile(new File(Constants.getHtml5Path()),
                                FileUtil.getMediaUrl(commodityEntity.getImageAndResource()));
                } else {
                    if (!initSuccess)
                        DownLoadFile.downloadFile(new File(Constants.getHtml5Path()),
                                FileUtil.getMediaUrl(commodityEntity.getImageAndResource()));
                }
                list_commodity.add(commodityEntity);
            }
        }

        // 对headView中数据的设置
        mlayoutGiftContianer.removeAllViews();
        // Cleared together with the bar so setTextColor only walks the tabs that are on screen.
        list_textview.clear();
        for (int i = 0, size = list_gifttypes.size(); i < size; i++) {
            TextView txt_title = (TextView) mainActivity.getLayoutInflater().inflate(R.layout.gift_title_textview,
                    null);
            txt_title.setText(list_gifttypes.get(i).getShortName());
            // The category uid stored as the tag is the key ChangeGiftListener uses to fetch this
            // category's pages from map_com2.
            txt_title.setTag(list_gifttypes.get(i).getUid());
            // A new generated id for each tab lets setTextColor find the clicked tab by id.
            txt_title.setId(Util.generateViewId());
            ChangeGiftListener(txt_title);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mainActivity.getResources()
                    .getDimension(R.dimen.gift_category_width)),
                    (int) mainActivity.getResources().getDimension(R.dimen.gift_category_height));
            params.leftMargin = (int) mainActivity.getResources().getDimension(R.dimen.gift_category_left_margin);
            mlayoutGiftContianer.addView(txt_title, params);
            list_textview.add(txt_title);
            // The first category starts highlighted, matching the pages setListCommodity shows
            // first.
            if (i == 0)
                setTextColor(txt_title);
        }

        // 根布局数据设定
        setListCommodity();
        // The prop and commodity tabs went with removeAllViews above; they come back after the
        // gift pages, as setCanShowProp added them.
        if (canShowProp) {
            // addCategory inserts the prop tab at index 0 and appends the store tab, so the bar
            // reads prop tab, gift categories, store tab.
            addCategory(PROPCATEGORY, propCategoryListener);
            addCategory(COMMODITY, commodityListener);
        }
        // Set only after the bar and pages are built; while false, showPopu reloads instead of
        // showing, and once true the resource downloads stop.
        initSuccess = true;
        if (this.autoShowPopu) {
            showPopu();
        }
    }

    /**
     * Result of the free like request; on success a positive count from the server replaces the
     * local free like counter.
     */
    private OnTaskCompleteListener<Integer> onSendKissComplete = new OnTaskCompleteListener<Integer>() {

        @Override
        public void onTaskLoadMoreComplete(Integer result) {

        }

        @Override
        public void onTaskFailed(String error, int errorCode) {

            // A failure whose message contains the marker text checked here zeroes the free like
            // counter before the error toast is shown.
            if (error.contains("赞不足")) {
                AppConfig.freeKissCount = 0;
            }
            ToastUtil.showErrorToast(error);
        }

        @Override
        public void onTaskComplete(Integer result) {
            // When the Activity is finishing there is no animation, no counter change and no chat
            // message.
            if (mainActivity.isFinishing())
                return;
            
            mGiftShowController.showKissGif(Constants.getUser().nickName);
            // The local count drops by one with a floor of zero, then a positive result overrides
            // it: with 5 left and a result of 0 the counter ends at 4, with a result of 9 it ends
            // at 9.
            AppConfig.freeKissCount--;
            if (AppConfig.freeKissCount < 0) {
                AppConfig.freeKissCount = 0;
            }
            
            if (result > 0){
            	AppConfig.freeKissCount = result;
            }
            mGiftShowController.setSend_gift_count(1);
            // SEND_GIFT_COMPLETE is only queued when none is pending. Quick repeated sends therefore
            // share one 2000 ms delay instead of stacking messages.
            if (!mGiftShowController.hasMessages(GiftShowController.SEND_GIFT_COMPLETE)) {
                mGiftShowController.sendMessageDelayed(mGiftShowController.obtainMessage(GiftShowController.SEND_GIFT_COMPLETE), 2000);
            }
            // The receiving player is built from the current fields, so a nickname set later
            // through setNickName shows up in this message.
            Player player = new Player();
            player.uid = toPlayerId;
            player.nickName = nickName;
            player.headImgPath = headImgPath;
            // The gift name sent in the chat message is that of the free gift entity held by
            // mGiftShowController, with count 1 and the logged-in user as sender.
            SendMessageUtil.sendGiftUserMessage(sendType, otherId, mGiftShowController.getFreeEntity().getShortName(),
                    "1", Constants.getUser().uid, Constants.getUser().nickName, Constants.getUser().headImgPath,
                    propertyName, player);

        }

        @Override
        public void onTaskCancel() {

        }
    };

    /**
     * 打赏直播间点赞
     */
    private void sendKissMethod() {
        // 执行赠送免费礼物
        UserInfo user = Constants.getUser();
        // With no logged-in user the tap does nothing at all.
        if (user != null) {
            // A like sent to oneself is refused with a toast and the dialog stays open.
            if (toPlayerId.equals(user.uid)){
                Toast.makeText(mainActivity, "自己不能给自己赠送免费礼物！", Toast.LENGTH_LONG).show();
            }else{
                SendKissTask.SendKissRequet sendGiftRequet = new SendKissTask.SendKissRequet();
                sendGiftRequet.fromPlayerId = user.uid;
                sendGiftRequet.toPlayerId = toPlayerId;
                sendGiftRequet.type = SendTarget.toCode(sendType);
                sendGiftRequet.otherId = otherId;
                sendGiftRequet.giftNum = "1";
                SendKissTask sendKissTask = new SendKissTask(mainActivity, sendGiftRequet, onSendKissComplete);
                // The task's progressY is set from the dialog layout height minus one dip.
                sendKissTask.progressY = gift_layout.getHeight() - DipUtil.getIntDip(1f);
                sendKissTask.start();
                // The dialog closes as soon as the request starts, before any result comes back.
                dismiss();
            }
        }
    }

    /**
     * 改变显示礼物类型响应事件
     * 
     * @param tv
     */
    public void ChangeGiftListener(final TextView tv) {
        // A gift tab click resets the type to GIFT, swaps the bottom panels and rebuilds the pages
        // from the cached category.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentType = CommdityType.GIFT;
                setTextColor(v);
                prop_amount_bg.setVisibility(View.GONE);
                bottomGiftView.setVisibility(View.VISIBLE);
                // Every parsed category has an entry, an empty page list when it has no goods, so
                // the toast appears only for a tag that was never put in the map.
                ArrayList<List<AbsModel>> list = map_com2.get(tv.getTag());
                if (list != null)
                    initAllView(list);
                else
                    ToastUtil.showOkToast("没有数据");
            }
        });
    }

    /**
     * 按礼物类型把礼物分页，第一页首格留给免费礼物
     */
    private void setListCommodity() {
        // 设置根布局内容

        for (int i = 0, size = list_gifttypes.size(); i < size; i++) {
            // 商品清单
            List<CommodityEntity> list_com = new ArrayList<CommodityEntity>();
            // Goods join a category when their category id equals the category uid.
            String uid = list_gifttypes.get(i).getUid();

            for (int j = 0, size2 = list_commodity.size(); j < size2; j++) {
                String categoryid = list_commodity.get(j).getCategoryId();
                if (categoryid.equals(uid)) {
                    list_com.add(list_commodity.get(j));
                }
            }

            // The first page keeps cell 0 for the free like and holds 7 goods, later pages 8 each.
            // With 20 goods, 20/8 = 2 is bumped to 3 pages: indices 0-6, 7-14 and 15-19. With 5
            // goods, 5/8 = 0 plus 1 for the remainder gives one page, 0-4.
            int currentsize = list_com.size() / 8;
            if (currentsize > 0) {
                currentsize++;
            } else {
                currentsize += (list_com.size() % 8 > 0 ? 1 : 0);
            }
            ArrayList<List<AbsModel>> list_pager_commodity = new ArrayList<List<AbsModel>>();
            for (int j = 0; j < currentsize; j++) {

                List<AbsModel> list_pagers = new ArrayList<AbsModel>();
                if (j > 0) {
                    int max = (j + 1) * 8;
                    // Later pages start one index back, at j*8-1, because the first page took only
                    // 7; for j = 1 that is indices 7 to 14.
                    for (int k = j * 8 - 1, size2 = list_com.size(); k < max - 1 && k < size2; k++) {
                        list_pagers.add(list_com.get(k));
                    }
                } else {
                    int max = (j + 1) * 7;
                    for (int k = j * 7, size2 = list_com.size(); k < max && k < size2; k++) {
                        list_pagers.add(list_com.get(k));
                    }
                }
                list_pager_commodity.add(list_pagers);
            }
            // Replaces this category's pages from any earlier parse.
            map_com2.put(uid, list_pager_commodity);

        }

        // Shows the pages of the first category once all categories are built.
        if (map_com2.size() > 0 && list_gifttypes.size() > 0) {
            initAllView(map_com2.get(list_gifttypes.get(0).getUid()));
        }
    }

    private void initAllView(ArrayList<List<AbsModel>> list) {
        // Returns early when the pager's tag equals the current type.
        if (mViewPagerGift.getTag() != null && mViewPagerGift.getTag().equals(currentType))
            return;
        if (list != null) {
            // Clearing pagerViews also empties the list held by the old pager adapter before a new
            // adapter replaces it.
            pagerViews.clear();
            gridGiftAdapters.clear();

            for (int i = 0; i < list.size(); i++) {
                // 加载ListView

                GridViewLayout gridView = (GridViewLayout) mainActivity.getLayoutInflater().inflate(
                        R.layout.room_pop_gift_grid, null);
                AbsAdapter adapter = null;
                // Each page is a 4-column, 2-row grid, the eight cells the paging code fills.
                gridView.setColumnCount(4);
                gridView.setRowCount(2);
                switch (currentType) {
                case COMMODITY_LIST:// 商品清单
                    adapter = new GridCommodityAdapter();
                    adapter.setList(list.get(i));
                    break;
                case PROP:// 街头道具
                    adapter = new GridPropAdapter();
                    adapter.setList(list.get(i));
                    break;
                case GIFT:// 礼物
                    // The page index goes to the gift adapter; onItemClick asks it isFristPage to
                    // treat cell 0 of that page as the free like.
                    adapter = new ImGridGiftAdapter(mainActivity, i);
                    adapter.setList(list.get(i));
                    gridGiftAdapters.add((ImGridGiftAdapter) adapter);
                    gridView.setOnItemClickListener(this);
                    break;
                case VOD:
                    if (gridVODControlAdapter == null) {
                        gridVODControlAdapter = new GridVODControlAdapter();
                        gridVODControlAdapter.setList(list.get(i));
                    }
                    adapter = gridVODControlAdapter;
                    break;
                default:
                    break;
                }
                // Every grid, of any type, reports taps to onItemClick, which branches on the
                // adapter class.
                gridView.setOnItemClickListener(this);
                gridView.setAdapter(adapter);
                pagerViews.add(gridView);
            }

            mGiftShowController.setGridGiftAdapters(gridGiftAdapters);
            // A new adapter each time makes the ViewPager drop the old pages and load the new
            // list.
            mViewPagerGift.setAdapter(new GiftPagerAdapter(pagerViews));
        }
    }

    /**
     * Keeps a single selection across all tab types and then pushes it, possibly null, to both
     * bottom panels.
     */
    @Override
    public void onItemClick(GridViewLayout parent, View view, int position, long id) {
        if (parent.getAdapter() instanceof ImGridGiftAdapter) {
            Log.e(TAG, "礼物");
            ImGridGiftAdapter adapter = (ImGridGiftAdapter) parent.getAdapter();
            // Cell 0 of the first gift page is the free like slot, so it sends a like instead of
            // selecting.
            if (adapter.isFristPage() && position <= 0){
                sendKissMethod();
            }else{
                CommodityEntity commodity = (CommodityEntity) adapter.getItem(position);
                if (commodity != null) {
                    // A goods entry with no resource path starts a catalogue reload, and the tap
                    // still selects the entry.
                    if (commodity.getImageAndResource() == null) {
                        // 加载数据
                        startTask(false);
                    }
                    // Tapping the highlighted cell again removes the highlight and the selection.
                    if (view == currentview) {
                        view.setBackgroundDrawable(null);
                        selected_commodity = null;
                        currentview = null;
                    } else {
                        if (currentview != null)
                            currentview.setBackgroundDrawable(null);
                        view.setBackgroundResource(R.drawable.giftboxcheck_bg);
                        selected_commodity = commodity;
                        currentview = view;
                    }
                }
            }
        } else if (parent.getAdapter() instanceof GridPropAdapter) {
            Log.e(TAG, "道具");
            // Prop tabs follow the same toggle, storing the PropsBox as the selection.
            PropsBox propsBox = (PropsBox) parent.getAdapter().getItem(position);
            if (view == currentview) {
                view.setBackgroundDrawable(null);
                selected_commodity = null;
                currentview = null;
            } else {
                if (currentview != null)
                    currentview.setBackgroundDrawable(null);
                view.setBackgroundResource(R.drawable.giftboxcheck_bg);
                selected_commodity = propsBox;
                currentview = view;
            }
        } else if (parent.getAdapter() instanceof GridCommodityAdapter) {
            Log.e(TAG, "商品");
            Commodity commodity = (Commodity) parent.getAdapter().getItem(position);
            if (view == currentview) {
                view.setBackgroundDrawable(null);
                selected_commodity = null;
                currentview = null;
            } else {
                if (currentview != null)
                    currentview.setBackgroundDrawable(null);
                view.setBackgroundResource(R.drawable.giftboxcheck_bg);
                selected_commodity = commodity;
                currentview = view;
            }
        } else if (parent.getAdapter() instanceof GridVODControlAdapter) {
            
        }
        // Runs for every branch, so a free like tap also sends the unchanged selection to the
        // panels again.
        bottomGiftView.setSelected_commodity(selected_commodity);
        this.prop_amount_bg.setSelectCommodity(selected_commodity);
    }

    /**
     * 送礼回调
     */
    @Override
    public void onSendGiftComplete(int giftCount, String Balance) {
        // Called by bottomGiftView after a send; the balance string is parsed before it is shown.
        mGiftShowController.setGiftCount(giftCount);
        bottomGiftView.setDisplayJinbin(StringUtil.parseNumber(Balance));
        // The Activity hears of the send only when it implements onSendGiftComplete, is not
        // finishing and an item is selected.
        if (mainActivity != null && mainActivity instanceof onSendGiftComplete && !mainActivity.isFinishing()
                && selected_commodity != null) {
            ((onSendGiftComplete) mainActivity).onSendGiftCompleteListener(giftCount,
                    (CommodityEntity) selected_commodity);
        }
        // 显示礼物出现
        mGiftShowController.showHtml((CommodityEntity) selected_commodity, Constants.getUser().nickName);
        // dismiss also calls dismissGiftNum on bottomGiftView.
        dismiss();
    }

    /**
     * 购买街头道具回调
     */
    @Override
    public void onBuyPropSuccess(String diamond) {
        // 更新钻石余额
        prop_amount_bg.setDisplayDiamond(diamond);
        // The new diamond balance is shown first, then the dialog closes.
        dismiss();
    }

    /**
     * @param mNickName the mNickName to set
     */
    public void setNickName(String mNickName) {
        // The field feeds the free like message and later showPopu calls, while the panel receives
        // the name at once.
        this.nickName = mNickName;
        bottomGiftView.setNickName(mNickName);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_quit) {
            dismiss();
        }
    }

    /**
     * 获取道具商店名称列表
     * 
     * @param storeEntities
     */
    public static CharSequence[] getBoxNames(List<StoreEntity> storeEntities) {
        // Returns one roomName per store in list order; an empty list gives an empty array.
        String[] boxName = new String[storeEntities.size()];
        for (int i = 0; i < storeEntities.size(); i++) {
            StoreEntity entity = storeEntities.get(i);
            boxName[i] = entity.roomName;
        }
        return boxName;
    }

    /**
     * 根据商户id获取商品信息
     * 
     * @param storeId
     */
    public void changeCommodityListByMerchantId(final String storeId) {
        // Cached store pages are shown at once; otherwise the pager is emptied and the goods are
        // fetched.
        ArrayList<List<AbsModel>> list = this.map_com2.get(storeId);
        // The type is set before the async fetch so the callback can tell whether the user is
        // still on a store tab.
        currentType = CommdityType.COMMODITY_LIST;
        prop_amount_bg.setCurrentType(currentType);
        if (list != null)
            initAllView(list);
        else {
            // When the pager already has an adapter it is replaced with an empty one, so the
            // previous tab's pages are not shown while the fetch runs.
            PagerAdapter pagerAdapter = mViewPagerGift.getAdapter();
            if (pagerAdapter != null) {
                pagerViews.clear();
                mViewPagerGift.setAdapter(new GiftPagerAdapter(pagerViews));
            }
            GetCommodityListByMerchantIdTask.CommodityListRequest request = new GetCommodityListByMerchantIdTask.CommodityListRequest();
            request.storeId = storeId;
            GetCommodityListByMerchantIdTask task = new GetCommodityListByMerchantIdTask(mainActivity, request,
                    new OnTaskCompleteListener<ArrayList<AbsModel>>() {
                        @Override
                        public void onTaskComplete(ArrayList<AbsModel> commoditys) {
                            if (commoditys.size() > 0) {
                                // A plain 8-per-page split with no reserved cell: 20 goods give
                                // 20/8 = 2 plus 1 for the remainder 4, so pages of 8, 8 and 4.
                                int currentsize = commoditys.size() / 8;
                                currentsize += (commoditys.size() % 8 > 0 ? 1 : 0);
                                ArrayList<List<AbsModel>> list_pager_commodity = new ArrayList<List<AbsModel>>();
                                for (int j = 0; j < currentsize; j++) {
                                    List<AbsModel> list_pagers = new ArrayList<AbsModel>();
                                    int max = (j + 1) << 3;// (j+1)*8) ==
                                                           // (j+1)<<3
                                    for (int k = j * 8, size2 = commoditys.size(); k < max && k < size2; k++)
                                        list_pagers.add(commoditys.get(k));
                                    list_pager_commodity.add(list_pagers);
                                }
                                // Cached under the store id, so the next click on this store skips
                                // the fetch.
                                map_com2.put(storeId, list_pager_commodity);
                                // Draws only if a store tab is still active when the response
                                // arrives.
                                if (currentType == CommdityType.COMMODITY_LIST)
                                    initAllView(list_pager_commodity);
                            } else {
                                // An empty result is not cached, so the next click fetches again.
                                ToastUtil.showOkToast("没有商品");
                            }
                        }

                        @Override
                        public void onTaskLoadMoreComplete(ArrayList<AbsModel> result) {

                        }

                        @Override
                        public void onTaskFailed(String error, int errorCode) {
                            ToastUtil.showErrorToast(error);
                        }

                        @Override
                        public void onTaskCancel() {

                        }
                    });
            task.start();
        }
    }

    /**
     * 根据商店id获取购买道具
     * 
     * @param boxId
     */
    public void changePropBuyBoxId(final String boxId) {
        // Same flow as the store tab, keyed by the prop box id and typed PROP.
        ArrayList<List<AbsModel>> list = map_com2.get(boxId);
        currentType = CommdityType.PROP;
        prop_amount_bg.setCurrentType(currentType);
        if (list != null)
            initAllView(list);
        else {
            PagerAdapter pagerAdapter = mViewPagerGift.getAdapter();
            if (pagerAdapter != null) {
                pagerViews.clear();
                mViewPagerGift.setAdapter(new GiftPagerAdapter(pagerViews));
            }
            GetStageEffectiveByBoxTask.StageEffectiveByBoxRequest request = new GetStageEffectiveByBoxTask.StageEffectiveByBoxRequest();
            request.boxId = boxId;
            GetStageEffectiveByBoxTask task = new GetStageEffectiveByBoxTask(mainActivity, request,
                    new OnTaskCompleteListener<ArrayList<AbsModel>>() {
                        @Override
                        public void onTaskComplete(ArrayList<AbsModel> propsBoxes) {
                            if (propsBoxes.size() > 0) {
                                // Eight props per page, so 9 props give a page of 8 and a page of
                                // 1.
                                int currentsize = propsBoxes.size() / 8;
                                currentsize += (propsBoxes.size() % 8 > 0 ? 1 : 0);
                                ArrayList<List<AbsModel>> list_pager_commodity = new ArrayList<List<AbsModel>>();
                                for (int j = 0; j < currentsize; j++) {
                                    List<AbsModel> list_pagers = new ArrayList<AbsModel>();
                                    int max = (j + 1) << 3;// (j+1)*8) ==
                                                           // (j+1)<<3
                                    for (int k = j * 8, size2 = propsBoxes.size(); k < max && k < size2; k++)
                                        list_pagers.add(propsBoxes.get(k));
                                    list_pager_commodity.add(list_pagers);
                                }
                                map_com2.put(boxId, list_pager_commodity);
                                // Draws only if a prop tab is still active when the response
                                // arrives.
                                if (currentType == CommdityType.PROP)
                                    initAllView(list_pager_commodity);
                            } else {
                                ToastUtil.showOkToast("没有道具");
                            }
                        }

                        @Override
                        public void onTaskLoadMoreComplete(ArrayList<AbsModel> result) {

                        }

                        @Override
                        public void onTaskFailed(String error, int errorCode) {
                            ToastUtil.showErrorToast(error);
                        }

                        @Override
                        public void onTaskCancel() {

                        }
                    });
            task.start();
        }
    }

    /**
     * Acts only on the first switch from false to true; later calls, even with another store list,
     * change nothing. The list must hold at least one store, since its first entry is read.
     */
    public void setCanShowProp(boolean canShowProp, ArrayList<StoreEntity> storeList) {
        if (!this.canShowProp && canShowProp) {
            storeEntity = storeList.get(0);
            prop_amount_bg.setStoreEntity(storeEntity);
            prop_amount_bg.setDisplayCommodityName("点击选择赠送对象");
            prop_amount_bg.setPlaceMode(storeEntity.placeType); // 设置该用户商户类型
            // Set before the tabs are added, so a catalogue parse that arrives later adds the two
            // tabs again itself.
            this.canShowProp = canShowProp;
            addCategory(PROPCATEGORY, propCategoryListener);
            addCategory(COMMODITY, commodityListener);
        }
    }

    /**
     * The prop tab goes to the front of the bar and the store tab to the end; both join
     * list_textview so setTextColor covers them.
     */
    private void addCategory(String title, View.OnClickListener onClickListener) {
        TextView txt_title = (TextView) mainActivity.getLayoutInflater().inflate(R.layout.gift_title_textview, null);
        txt_title.setId(Util.generateViewId());
        txt_title.setText(title);
        txt_title.setOnClickListener(onClickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mainActivity.getResources()
                .getDimension(R.dimen.gift_category_width)),
                (int) mainActivity.getResources().getDimension(R.dimen.gift_category_height));
        params.leftMargin = (int) mainActivity.getResources().getDimension(R.dimen.gift_category_left_margin);
        list_textview.add(txt_title);
        if (title.equals(PROPCATEGORY)) {
            mlayoutGiftContianer.addView(txt_title, 0, params);
            // After a prop or store tab has been used, the prop tab opens itself at once instead
            // of the first gift tab.
            if (!showFirstGift)
                txt_title.performClick();
        } else
            mlayoutGiftContianer.addView(txt_title, params);
    }

    /**
     * Store tab: swaps to the prop panel and loads the first store's goods; showFirstGift becomes
     * false, so reopening the dialog does not jump back to the first gift tab.
     */
    private View.OnClickListener commodityListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showFirstGift = false;
            setTextColor(v);
            prop_amount_bg.setVisibility(View.VISIBLE);
            bottomGiftView.setVisibility(View.GONE);
            // The chosen target's name is shown only when both its id and its name have been set.
            if (toCommodityId != null && toComodityName != null) {
                prop_amount_bg.setDisplayCommodityName(toComodityName);
            } else {
                prop_amount_bg.setDisplayCommodityName("点击选择赠送对象");
            }
            // 当前类型为商品类型
            changeCommodityListByMerchantId(storeEntity.storeId);
        }
    };
    /**
     * Prop tab: swaps to the prop panel and loads the props of the first store's box, keyed by
     * that store's uid.
     */
    private View.OnClickListener propCategoryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showFirstGift = false;
            setTextColor(v);
            prop_amount_bg.setVisibility(View.VISIBLE);
            bottomGiftView.setVisibility(View.GONE);
            prop_amount_bg.setDisplayBoxName(storeEntity.roomName);
            // 当前类型为采购道具
            changePropBuyBoxId(storeEntity.uid);
        }
    };

    /**
     * 改变textview中字体的颜色
     * 
     * @param view
     */
    private void setTextColor(View view) {
        // 首先修改所有textview中字体的颜色
        for (int i = 0; i < list_textview.size(); i++) {
            TextView tv = list_textview.get(i);
            // Matches by view id, so tabs need the distinct ids from generateViewId; the clicked
            // tab gets the highlight color and every other tab the normal one.
            if (view.getId() == tv.getId()) {
                tv.setTextColor(Color.parseColor("#fd2b3a"));
            } else {
                tv.setTextColor(Color.parseColor("#0e1b23"));
            }
        }
    }

    /**
     * 显示popuWindow
     */
    public void showPopu() {
        // Every open starts with no selection.
        if (currentview != null) {
            currentview.setBackgroundDrawable(null);
            selected_commodity = null;
            currentview = null;
        }
        // Before the first successful load this only restarts the request; autoShowPopu then
        // decides whether the dialog opens when it completes.
        if (!initSuccess) {
            // 如果未获取成功，则重新获取。
            startTask(true);
        } else {
            // list_textview index 0 is the first gift category, even when the prop tab sits first
            // in the bar.
            if (showFirstGift && list_textview.size() > 0) {
                list_textview.get(0).callOnClick();
            }
            // Target details go to the panel on every open, so setter changes made since the last
            // open take effect.
            bottomGiftView.tvTo.setText(this.nickName);
            this.bottomGiftView.setHeadImgPath(headImgPath);
            this.bottomGiftView.setNickName(nickName);
            this.bottomGiftView.setToPlayerId(toPlayerId);
            this.bottomGiftView.setOtherId(otherId);
            this.bottomGiftView.setPropertyName(propertyName);
            this.bottomGiftView.setSendType(sendType);
            this.bottomGiftView.setSelected_commodity(selected_commodity);
            this.prop_amount_bg.setSelectCommodity(selected_commodity);
            if (!mShowGiftPop.isShowing()) {
                // The balance is fetched only on the first real show during this controller's
                // lifetime.
                if (getPlayerAccountBalance) {
                    getPlayerAccountBalanceStartTask(); // 首次立即访问系统账户余额
                    getPlayerAccountBalance = false;
                }
                mShowGiftPop.show();
            }
        }
    }

    public void dismiss() {
        if (mShowGiftPop != null && mShowGiftPop.isShowing()) {
            mShowGiftPop.dismiss();
        }
        // Runs even when the dialog was not showing.
        bottomGiftView.dismissGiftNum();
    }

    /** 开始请求网络 请求礼物 */
    private void startTask(boolean onlyNeedLast) {
        // needLast and needOnlyLast both follow the flag; the constructor and showPopu pass true,
        // the reload from onItemClick passes false.
        GetVirtualCommodityListTask getVirtualCommodityListTask = new GetVirtualCommodityListTask(mainActivity, this);
        getVirtualCommodityListTask.needLast = onlyNeedLast;
        getVirtualCommodityListTask.needOnlyLast = onlyNeedLast;
        getVirtualCommodityListTask.start();
    }

    @Override
    public void onTaskLoadMoreComplete(String result) {
    }

    @Override
    public void onTaskFailed(String error, int errorCode) {
    }

    @Override
    public void onTaskComplete(String result) {

        // Results of 10 characters or fewer are ignored; any parse failure is printed and leaves
        // the current tabs in place.
        if (result.length() > 10) {
            try {
                JSONObject json = new JSONObject(result);
                setgiftList(json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTaskCancel() {
    }

    /**
     * Keeps the list object it was given, so later changes to pagerViews show through it.
     */
    private static final class GiftPagerAdapter extends AbsPagerAdapter {

        private List<View> views;

        public GiftPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prepared grid to the pager when asked and returns the view itself as the
            // page object.
            container.addView(views.get(position));

            return views.get(position);
        }
    }

    private void getPlayerAccountBalanceStartTask() {
        // Skipped when no user is logged in or the uid is empty.
        if (Constants.getUser() != null && !Constants.getUser().uid.isEmpty()) {
            GetPlayerBalanceTask.GetPlayerBalanceRequest request = new GetPlayerBalanceTask.GetPlayerBalanceRequest();
            request.playerId = Constants.getUser().uid;
            GetPlayerBalanceTask task = new GetPlayerBalanceTask(mainActivity, request, onTaskCompleteListener);
            task.start();
        }
    }

    /**
     * 获取用户系统账户余额回调
     */
    private OnTaskCompleteListener<String> onTaskCompleteListener = new OnTaskCompleteListener<String>() {
        @Override
        public void onTaskLoadMoreComplete(String result) {

        }

        @Override
        public void onTaskFailed(String error, int errorCode) {

        }

        @Override
        public void onTaskComplete(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // Missing keys give empty strings, which are shown as they are.
                bottomGiftView.setDisplayJinbin(json.optString("coinBalance"));
                prop_amount_bg.setDisplayDiamond(json.optString("diamondBalance"));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        @Override
        public void onTaskCancel() {
        }
    };

    public void consumeDiamonds(int gemCount) {
        // Forwards the count to the prop panel.
        prop_amount_bg.consumeDiamonds(gemCount);
    }

}
