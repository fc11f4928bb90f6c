/*
 * Runs the screen where the signed-in user books a paid appointment with another player. It reads
 * the target's profile and an optional skill from the launching intent, then lets the user pick a
 * skill, a start time, a quantity, a place and a payment channel, and sends a create-order
 * request. With the "flag" extra set, it first re-fetches the target's page and matches the
 * earlier order's skill before filling the form. The create-order reply's status decides the next
 * step: hand pay parameters to AliPayHelper2 or AmmpayHelper, open the order detail screen
 * directly, or show a balance error. After an order completes or a payment succeeds, it sends a
 * chat message with the user's contact details and opens the order detail screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.util.SendMessageUtil;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.BasePayActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.BaseModel;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.PrepayEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodDetailModel;
import com.fenteria.mystyle.model.kshen.KGodOrderModel;
import com.fenteria.mystyle.model.kshen.SKillModel;
import com.fenteria.mystyle.task.kshen_handler.CreateOrderTask;
import com.fenteria.mystyle.task.kshen_handler.GetKGodPageTask;
import com.fenteria.mystyle.ui.payhelper.AliPayHelper2;
import com.fenteria.mystyle.ui.payhelper.AmmpayHelper;
import com.fenteria.mystyle.utils.FileUtil;
import com.fenteria.mystyle.utils.StringUtil;
import com.fenteria.mystyle.utils.Util;
import com.fenteria.mystyle.view.KShenTagLayout;
import com.fenteria.mystyle.widget.DateDetailChoiceDialogActivity;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.DateUtil;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.DistanceUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for CreateOrderTask replies through onTaskComplete. The page re-fetch uses its own
 * anonymous listener instead.
 */
public final class AppointmentOrderActivity extends BasePayActivity implements View.OnClickListener,
        OnTaskCompleteListener<String> {

    private TextView tv_receive_order;
    private TextView txtTitle;
    public TextView txtName;
    public TextView txtTime;
    public KShenTagLayout txtInfo;
    public TextView tv_player_distance;
    private TextView tv_score;
    private TextView tv_timecount;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_address_detail;
    private TextView tv_money;
    private TextView tv_skills;
    private TextView tv_paytype;
    private TextView tv_notify;
    private EditText et_qq, et_weChat;
    private View rl0, rl1, rl2, rl3, rl4;
    private TextView tv_pay;
    private LinearLayout ll_star;
    public RoundImageView imgeHead;
    private KGodDetailModel kgodDetailModel;
    private SKillModel skill;
    private int timecount;
    private long startTime;
    private int paytype;
    private String skillId, qqAcc, weChatAcc;
    private boolean flag;
    private KGodOrderModel orderModel;
    private String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appointment_order);
        // The "stopAction" broadcast goes out before init runs any checks, so it is sent even when
        // init closes the activity at once.
        Intent intent_send = new Intent();
        intent_send.setAction("stopAction");
        intent_send.putExtra("content", "stopMusic");
        sendBroadcast(intent_send);
        init();
    }


    /**
     * Closes the activity before any view lookup when login is needed, when the "entity" extra is
     * missing, or when the target's uid equals the current user's uid.
     */
    private void init() {
        if (Util.needOpenLogin(this)) {
            setHasFinishAnimation(true);
            this.finish();
            return;
        }
        // When flag is true, the activity works from an earlier order, and only then is the
        // "order" extra read.
        flag = getIntent().getBooleanExtra("flag", false);
        kgodDetailModel = (KGodDetailModel) getIntent().getSerializableExtra("entity");
        skill = (SKillModel) getIntent().getSerializableExtra("skill");
        if (flag) {
            orderModel = (KGodOrderModel) getIntent().getSerializableExtra("order");
        }
        if (kgodDetailModel == null) {
            setHasFinishAnimation(true);
            this.finish();
            return;
        }
        if (Constants.getUser().uid.equals(kgodDetailModel.player.uid)) {
            setHasFinishAnimation(true);
            this.finish();
            ToastUtil.showErrorToast("自己不能约自己");
            return;
        }

        tv_notify = (TextView) findViewById(R.id.tv_notify);
        tv_skills = (TextView) findViewById(R.id.tv_skills);
        rl0 = findViewById(R.id.rl0);

        imgeHead = (RoundImageView) findViewById(R.id.imgHead);
        txtName = (TextView) findViewById(R.id.txtName);
        tv_player_distance = (TextView) findViewById(R.id.tv_player_distance);
        txtTime = (TextView) findViewById(R.id.txtTime);
        tv_receive_order = (TextView) findViewById(R.id.tv_receive_order);
        txtInfo = (KShenTagLayout) findViewById(R.id.txtInfo);

        ll_star = (LinearLayout) findViewById(R.id.ll_star);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_timecount = (TextView) findViewById(R.id.tv_timecount);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_money = (TextView) findViewById(R.id.tv_money);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        et_qq = (EditText) findViewById(R.id.et_qq);
        et_weChat = (EditText) findViewById(R.id.et_wechat);
        // Fills the contact fields from the user's profile. Empty values leave the fields blank,
        // and empty fields are not QQ-checked on submit.
        String qq = Constants.getUser().qq;
        String wexin = Constants.getUser().weixin;
        if (!TextUtils.isEmpty(qq)) {
            et_qq.setText(qq);
        }
        if (!TextUtils.isEmpty(wexin)) {
            et_weChat.setText(wexin);
        }

        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        rl4 = findViewById(R.id.rl4);
        // In normal mode the form is filled at once. In flag mode setValue runs only when the page
        // task returns, after the order's skill has been matched.
        if (!flag)
            setValue();
        else {
            startTask(Constants.getUser().uid, kgodDetailModel.player.uid);
        }

        // In flag mode this first uses the intent's skill for the labels. The page callback calls
        // it again once the matching skill is found.
        changeTimeCounts();
        setNeedRestrictStarting(false);
        initListener();
    }

    /**
     * Quantity labels for the rl2 dialog. Index i stands for a quantity of i + 1, so the choices
     * run from 1 to 23.
     */
    private final String[] timeCounts = new String[23]; // 时间长度

    /**
     * Rewrites the labels in place with the current skill's unit. For example, a unitType of "h"
     * gives "1h" through "23h", and with no skill they are plain "1" to "23". The array object
     * itself is never replaced, so it stays the one the cached quantity dialog was built from.
     */
    private void changeTimeCounts() {
        if (skill != null) {
            for (int i = 0; i < timeCounts.length; i++) {
                timeCounts[i] = (i + 1) + skill.unitType;
            }
        } else {
            for (int i = 0; i < timeCounts.length; i++) {
                timeCounts[i] = String.valueOf(i + 1);
            }
        }
        // If a quantity is already chosen, its label is redrawn with the new unit.
        if (timecount > 0) {
            tv_timecount.setText(timecount + skill.unitType);
        }
    }

    private void initListener() {
        tv_pay.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl0.setOnClickListener(this);
    }

    /**
     * Prices are in hundredths, so money shows as price * timecount / 100.0. For example, a price
     * of 1500 and a quantity of 3 give "￥45.0". The order fields are applied only in flag mode
     * with an order present.
     */
    private void setValue() {
        txtTitle.setText("预约信息");
        if (flag && orderModel != null) {
            timecount = orderModel.duration;
            paytype = orderModel.channel;
            tv_timecount.setText(orderModel.duration + (skill != null ? skill.unitType : ""));
            if (skill != null) {
                tv_money.setText("￥" + (skill.price * timecount) / 100.0);
            }
            tv_paytype.setText(orderModel.getPayChannel());
            tv_address.setText(orderModel.place);
            tv_address_detail.setText(orderModel.address);
            tv_address_detail.setVisibility(View.VISIBLE);
        }
        if (skill != null) {
            skillId = skill.id;
            tv_skills.setText(skill.name);
            // Integer division drops the fractional part in the per-unit hint: a price of 1550
            // shows as 15.
            tv_notify.setText("(" + (skill.price / 100) + "/" + skill.unitType + ")");
            // Type 0 hides the place row. Any other type shows it. The pay check asks for a place
            // only when the type is 1.
            if (skill.type == 0) {
                rl3.setVisibility(View.GONE);
            } else {
                rl3.setVisibility(View.VISIBLE);
            }

        }
        setHead();
    }


    /**
     * Fills the profile header. A server-supplied distance string is used when it is present;
     * otherwise the distance comes from the player's latitude and longitude.
     */
    private void setHead() {
        AsyncImageManager.downloadAsync(imgeHead,
                FileUtil.getMediaUrl(kgodDetailModel.player.headImgPath), R.drawable.icon_defaultuser);
        txtName.setText(kgodDetailModel.player.nickName);
        txtTime.setText(DateUtil.getOnLine(kgodDetailModel.player.lastLoginTime));
        txtInfo.setValue(kgodDetailModel.player.constellation, "" + kgodDetailModel.player.age,
                kgodDetailModel.kgod.tag, kgodDetailModel.player.gender);

        tv_receive_order.setText("接单" + kgodDetailModel.kgod.orderCount + "次");
        if (!StringUtil.isEmpty(kgodDetailModel.player.distance)) {
            tv_player_distance.setText(DistanceUtil.getDistanceString(Double
                    .valueOf(kgodDetailModel.player.distance)));
        } else {
            tv_player_distance.setText(DistanceUtil.getDistanceString(kgodDetailModel.player.latitude,
                    kgodDetailModel.player.longitude));
        }
        tv_score.setText(kgodDetailModel.score.getAverageScoreFormat() + "分");
        setStar(kgodDetailModel.score.getAverageScore(), ll_star);
    }

    /**
     * Expects at least five ImageView children in ll. Each star is full when score > i + 0.5, half
     * when score > i, and empty otherwise. For example, 3.3 gives three full stars, one half star
     * and one empty star, and exactly 3.0 leaves stars four and five empty.
     */
    private void setStar(double score, LinearLayout ll) {
        for (int i = 0; i < 5; i++) {
            ImageView view = (ImageView) ll.getChildAt(i);
            if (score > i + 0.5) {
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.drawable.icon_k_star);
            } else if (score > i) {
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.drawable.icon_k_star_half);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setImageResource(R.drawable.icon_k_star_empty);
            }
        }
    }


    private void startTask(String playerId, String kGodId, long startTime, String place, String address,
            int duration, int channel, String skillId, String qq, String wechat) {
        // The channel is sent to the server as a string, for example "1" or "2".
        CreateOrderTask.CreateOrderRequest request = new CreateOrderTask.CreateOrderRequest(playerId, kGodId,
                startTime, place, address, duration, "" + channel, skillId, qq, wechat);
        CreateOrderTask task = new CreateOrderTask(this, request, this);
        task.start();
        // Whatever the reply, the pay button is enabled again 3 seconds after the request starts,
        // unless the activity is finishing. Only this delay limits repeat submits after the button
        // was disabled on tap.
        tv_pay.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!AppointmentOrderActivity.this.isFinishing() && tv_pay != null) {
                    tv_pay.setEnabled(true);
                }
            }
        }, 3000);
    }

    /**
     * Built on the first quantity tap and reused after that, so its items and listener are set
     * only once.
     */
    private AlertDialog dialog;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl0) {
            showMenuDialog(v);
        } else if (id == R.id.rl1) {
            Intent intent = new Intent(this, DateDetailChoiceDialogActivity.class);
            intent.putExtra("title", "选择时间");
            // The view id serves as the request code, and onActivityResult matches on it.
            startActivityForResult(intent, R.id.rl1);
        } else if (id == R.id.rl2) {
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(timeCounts, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("appoint", "" + which);
                        // The dialog position is zero-based, while the quantity starts at one.
                        timecount = which + 1;
                        tv_timecount.setText(timeCounts[which]);
                        if (skill != null) {
                            tv_money.setText("￥" + (skill.price * timecount) / 100.0);
                        }
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.setTitle("选择数量");
            }
            dialog.show();
            // The window is sized after show(): 70% of the screen height and 90% of the screen
            // width.
            WindowManager.LayoutParams lParams = dialog.getWindow().getAttributes();
            lParams.height = (int) (DipUtil.getScreenHeight() * 0.7);
            lParams.width = (int) (DipUtil.getScreenWidth() * 0.9);
            dialog.getWindow().setAttributes(lParams);
            dialog.setCancelable(true);
        } else if (id == R.id.rl3) {
            Intent intent = new Intent(this, MapSelectedActivity.class);
            startActivityForResult(intent, v.getId());
        } else if (id == R.id.rl4) {
            showMenuDialog(v);
        } else if (id == R.id.tv_pay) {
            // Checks run in this order: skill, time, quantity, place (offline only), QQ format,
            // payment method. The first one that fails shows a toast and stops the submit. The
            // time and quantity checks read the displayed text, not the fields.
            if (TextUtils.isEmpty(skillId)) {
                Toast.makeText(this, "请选择技能", Toast.LENGTH_LONG).show();
                return;
            }
            if (tv_time.getText().toString().length() == 0) {
                Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
                return;
            }
            if (tv_timecount.getText().toString().length() == 0) {
                Toast.makeText(this, "请选择数量", Toast.LENGTH_LONG).show();
                return;
            }

            String place = "";
            String address = "";
            if (skill.type == 1) {// 如果是线下
                place = tv_address.getText().toString();
                address = tv_address_detail.getText().toString();
                if (place.length() == 0) {
                    Toast.makeText(this, "请选择地点", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Contact values are kept in fields because buildKgod_msg reads them later, after the
            // order reply.
            weChatAcc = et_weChat.getText().toString();
            qqAcc = et_qq.getText().toString();
            if (!TextUtils.isEmpty(qqAcc)) {
                if (!StringUtil.isQQ(qqAcc)) {
                    Toast.makeText(this, "请输入正确的QQ号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (tv_paytype.getText().toString().length() == 0) {
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_LONG).show();
                return;
            }
            // The button is disabled before the request so that a second tap does not send a
            // duplicate order. It is enabled again by the delayed runnable in startTask.
            tv_pay.setEnabled(false);
            startTask(Constants.getUser().uid, kgodDetailModel.player.uid, startTime, place, address,
                    timecount, paytype, skillId, qqAcc, weChatAcc);
        }
    }

    /**
     * Group 1 holds payment channels whose item ids, 1 and 2, become paytype directly. Group 0
     * holds skills whose item id is the index into kgodDetailModel.skills.
     */
    @Override
    public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
        super.onCreateMenuDialog(dialog, v);
        int id = v.getId();
        if (id == R.id.rl4) {
            dialog.setTitle("支付方式");
            dialog.add(1, 1, "支付宝");
            dialog.add(1, 2, "微信");
        } else if (id == R.id.rl0) {
            dialog.setTitle("选择技能");
            if (kgodDetailModel.skills != null && kgodDetailModel.skills.size() > 0) {
                for (int i = 0; i < kgodDetailModel.skills.size(); i++) {
                    SKillModel s = kgodDetailModel.skills.get(i);
                    dialog.add(0, i, s.name + "(" + s.price / 100 + "/" + s.unitType + ")");
                }
            }
        }

    }

    @Override
    public void onMemuDialogItemSelected(View v, CharSequence title, int groupId, int itemId, int position) {
        super.onMemuDialogItemSelected(v, title, groupId, itemId, position);
        switch (groupId) {
        case 0:
            // The item id was set to the list index when the menu was built, so it indexes the
            // same skills list.
            skill = kgodDetailModel.skills.get(itemId);
            changeTimeCounts();
            skillId = skill.id;
            tv_skills.setText(skill.name);
            tv_notify.setText("(" + (skill.price / 100) + "/" + skill.unitType + ")");
            // The total is redrawn only once a quantity has been picked; until then the money
            // field keeps its old text.
            if (timecount > 0) {
                tv_money.setText("￥" + (skill.price * timecount) / 100.0);
            }
            if (skill.type == 0) {
                rl3.setVisibility(View.GONE);
            } else {
                rl3.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            // Channel 1 is the first menu entry and channel 2 the second. onTaskComplete branches
            // on these same values.
            paytype = itemId;
            tv_paytype.setText(title);
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The chosen time text is shown as is and parsed into epoch milliseconds for
            // startTime. If the text is empty, startTime keeps its previous value.
            if (requestCode == R.id.rl1) {
                String time = data.getStringExtra("result");
                tv_time.setText(time);
                if (!TextUtils.isEmpty(time)) {
                    startTime = StringUtil.StrToDateShort(time).getTime();
                }
            } else if (requestCode == R.id.rl3) {
                String name = data.getStringExtra("name");
                String address = data.getStringExtra("address");
                tv_address.setText(name);
                tv_address_detail.setText(address);
                tv_address_detail.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onTaskComplete(String result) {
        int length = result.length();
        try {
            if (length > 0) {
                JSONObject json = new JSONObject(result);
                orderId = json.optString("orderId");
                String payStr = json.optString("payParams");
                int status = json.optInt("status");
                if (status == 0) {
                    // Channel 1 passes payParams to the helper as a raw string. Channel 2 parses
                    // payParams as a JSON object into a PrepayEntity.
                    if (paytype == 1) {
                        AliPayHelper2 payHelper = new AliPayHelper2(this);
                        payHelper.directPay(this, payStr);
                    } else if (paytype == 2) {
                        PrepayEntity pre = new PrepayEntity(json.optJSONObject("payParams"));
                        AmmpayHelper helper = new AmmpayHelper(this);
                        helper.sendPayReq(pre, this);
                    }
                } else if (status == 1 || status == 4) {
                    if (!TextUtils.isEmpty(orderId)) {
                        sendAppointMsg();
                        setHasFinishAnimation(true);
                        Intent intent = new Intent(this, KGodOrderDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                    }
                } else if (status == 2) {
                    ToastUtil.showErrorToast("余额不足");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTaskLoadMoreComplete(String result) {

    }


    @Override
    public void onTaskFailed(String error, int code) {

    }


    @Override
    public void onTaskCancel() {

    }


    @Override
    public void onPaySuccess() {
        Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
        setHasFinishAnimation(true);
        sendAppointMsg();
        Intent intent = new Intent(this, KGodOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }

    /**
     * Sends nothing when there is no current user. The message goes from the current user to the
     * target player.
     */
    public void sendAppointMsg() {
        UserInfo userInfo = Constants.getUser();
        if (userInfo != null) {
            SendMessageUtil.sendMessage(buildKgod_msg(), userInfo.uid, userInfo.nickName,
                    userInfo.headImgPath, Player.getPlayer(kgodDetailModel.player));
        }
    }

    /**
     * Wraps the message in html and body tags. QQ wins over WeChat, and WeChat is added only when
     * the QQ field is empty. For example, qqAcc "12345" appends "其他联系方式：QQ<qq>12345</qq>" before
     * "</body></html>".
     */
    public String buildKgod_msg() {
        StringBuilder sb = new StringBuilder("<html><body>"); // 由HTML标签组成的字符串
        sb.append("您好，我已下单，请尽快确认哦。请进入【约唱】>【约单】>【接单详情】中接单吧!");
        if (!TextUtils.isEmpty(qqAcc)) {
            sb.append("其他联系方式：QQ<qq>").append(qqAcc).append("</qq>");
        } else if (!TextUtils.isEmpty(weChatAcc)) {
            sb.append("其他联系方式：微信<wx>").append(weChatAcc).append("</wx>[复制]");
        }
        sb.append("</body></html>");
        return sb.toString();
    }

    /**
     * Used only in flag mode. It loads the target's page so the earlier order's skill can be found
     * by id.
     */
    private void startTask(String playerId, String kGodId) {
        final GetKGodPageTask.GetKGodPageRequest request = new GetKGodPageTask.GetKGodPageRequest(playerId, kGodId);
        GetKGodPageTask task = new GetKGodPageTask(this, request,
                new OnTaskCompleteListener<BaseModel<KGodDetailModel>>() {

                    @Override
                    public void onTaskLoadMoreComplete(BaseModel<KGodDetailModel> result) {

                    }


                    @Override
                    public void onTaskFailed(String error, int code) {

                    }


                    @Override
                    public void onTaskComplete(BaseModel<KGodDetailModel> result) {
                        // Skips results that arrive after the activity began finishing, and
                        // results with no items. Otherwise the fetched model replaces the one from
                        // the intent.
                        if (!AppointmentOrderActivity.this.isFinishing() && result != null && result.getItems() != null) {
                            kgodDetailModel = result.getItems();
                            // If no skill id matches, skill keeps the value from the intent.
                            // setValue still runs so the order fields are filled.
                            if (orderModel != null && !TextUtils.isEmpty(orderModel.skillId)) {
                                if (kgodDetailModel.skills != null && kgodDetailModel.skills.size() > 0) {
                                    for (int i = 0; i < kgodDetailModel.skills.size(); i++) {
                                        SKillModel skillModel = kgodDetailModel.skills.get(i);
                                        if (orderModel.skillId.equals(skillModel.id)) {
                                            skill = skillModel;
                                            changeTimeCounts();
                                            break;
                                        }
                                    }
                                }
                            }
                            setValue();
                        }
                    }


                    @Override
                    public void onTaskCancel() {

                    }
                });
        task.needToast = true;
        task.start();
    }

}
