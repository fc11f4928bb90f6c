/*
 * Game web page whose title button sends a command URL to a chosen venue box. The picker first
 * requires a box list, then picks the game URL from the current page address, then asks for a box
 * when there is more than one, or takes the only box and opens the command drop-down. The box list
 * and user are set only in onNewIntent; the drop-down and select listeners read selectedBox and
 * commandUrl and send through sendBoxCommand.
 */
package com.fenteria.mystyle.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.popup.GameDisplayPopup;
import com.fenteria.lib.chat.message.TVBoxMessageType;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.StoreEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.box_handler.SendCommandTask;
import com.fenteria.mystyle.task.box_handler.SendCommandTask.SendCommandTaskRequest;
import com.obtazo.library.util.ToastUtils;

import java.util.List;

public final class GameWebActivity extends AbsWebActivity {

    /**
     * Assigned only in onNewIntent; until then it is null, which showBoxPicker treats the same as
     * an empty list.
     */
    List<StoreEntity> boxes;
    StoreEntity selectedBox;
    UserInfo currentUser;

    GameDisplayPopup boxDropDown;

    /**
     * Chosen in showBoxPicker according to the game page currently loaded, for the listeners to
     * send.
     */
    String commandUrl;

    /**
     * Builds a request from the message type's code, box id, uid and command, and fires it at
     * once.
     */
    void sendBoxCommand(TVBoxMessageType type, String boxId, String uid, String command) {
        Log.i("robin", "box command:" + command);
        final SendCommandTask.SendCommandTaskRequest sendCmdRequest = new SendCommandTask.SendCommandTaskRequest(
                type.getType(), boxId, uid, command);
        new SendCommandTask(this, sendCmdRequest).refresh();
    }

    private void initDropDown() {
        boxDropDown = new GameDisplayPopup(this, new GameCommandListener(this));
    }

    private void showBoxPicker() {
        if (boxes == null || boxes.isEmpty()) {
            ToastUtils.show2("请先签到");
            return;
        }
        String url = webView.getUrl();
        // "dice" is checked first, so an address containing both words counts as dice; the dice
        // URL carries the current uid, e.g. uid 42 gives "...?fllowuser=42&key=123".
        if (url.contains("dice")) {
            commandUrl = AppConfig.diceGameUrl + "?fllowuser=" + currentUser.uid + "&key=123";
        } else if (url.contains("beer")) {
            commandUrl = AppConfig.beerGameUrl;
        } else {
            ToastUtils.show2("请先进入游戏");
            return;
        }

        // With several boxes the user picks one in a dialog whose items are the store names; with
        // exactly one it is chosen directly.
        if (boxes.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("包厢选择");
            builder.setItems(ImChatActivity.storeNames(boxes), new StoreSelectListener(this));
            builder.show();
        } else {
            selectedBox = boxes.get(0);
            boxDropDown.showAsDropDown(findViewById(R.id.text_title_right));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        hintView.setText("投屏");
        initDropDown();
    }

    @Override
    public void configureWebView() {
        super.configureWebView();
    }

    @Override
    protected boolean shouldHideHint() {
        return false;
    }

    @Override
    public void onBtnTitleRightClick(View view) {
        showBoxPicker();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unchecked cast of the serializable extra; the current user is reread with each new
        // intent.
        boxes = (List<StoreEntity>) intent.getSerializableExtra("boxes");
        currentUser = AppConfig.getUserInfo();
    }

}
