package com.fenteria.mystyle.ui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.composition_handler.FindCommonByPhotoTask;
import com.fenteria.mystyle.task.upload_file_handler.UploadPhotoMoreTask;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.utils.choisepictures.ImgFileListActivity;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.ReFreshGridView;
import com.obtazo.library.widget.WordImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo jobs of ui/album against the gateway stand-in, each from the screen that opens it: the
 * photo viewer (opened by the home page with the user's "userinfo"), the grid it opens, the comment
 * screen it opens, and the cover picker that the upload screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class AlbumScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.selectedPhotos = null;
        Players.signOut();
        me = player("Ann");
        AppConfig.setUserInfo(me);
        UserInfoDao.saveLoginUser(me);
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(25), 25, cond);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return settle(Robolectric.buildActivity(type, intent).setup().get());
    }

    /** Lets the screen's first 500 ms pass, in which BaseActivity drops taps that open screens. */
    private static <T extends Activity> T settle(T a) {
        return Screens.settle(a);
    }

    private static void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(d);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A player known to the gateway, signed in with a session as the login screen leaves it. */
    private UserInfo player(String nick) throws Exception {
        return Players.player(server, nick);
    }

    /** A photo already in the user's album on the server. */
    private JsonObject photo(String path) {
        JsonObject p = new JsonObject();
        p.addProperty("playerId", me.uid);
        p.addProperty("photoPath", path);
        p.addProperty("auditStatus", "1");
        p.addProperty("isTop", "0");
        p.addProperty("isHeadImg", "0");
        return server.store().put("photos", p);
    }

    private int photosOnServer() {
        return server.store().countWhere("photos", p -> me.uid.equals(Store.str(p, "playerId")));
    }

    /** The viewer as the home page opens it for the given album owner. */
    private AlbumViewPagerActivity openViewer(UserInfo owner) {
        Intent open = new Intent(context, AlbumViewPagerActivity.class).putExtra("userinfo", owner);
        return settle(Robolectric.buildActivity(AlbumViewPagerActivity.class, open).setup().get());
    }

    @Test
    public void viewPhotosAndSetOneAsAvatar() throws Exception {
        photo("upload/a.jpg");
        JsonObject second = photo("upload/b.jpg");
        AlbumViewPagerActivity viewer = openViewer(me);
        TextView counter = viewer.findViewById(R.id.titleText);
        waitFor(() -> "1/2".equals(counter.getText().toString()));
        // a finger on the counter leaves the viewer as it is: 返回 is only as wide as its word, and
        // the title bar takes the touch, so the photo does not open full size nor the bottom row hide
        Screens.touch(counter);
        assertFalse(viewer.isFinishing());
        assertNull(Screens.nextStarted(viewer));
        assertTrue(viewer.bottomPanel.isShown());

        viewer.photoPager.setCurrentItem(1, false);
        viewer.onPageSelected(1);
        assertEquals("2/2", counter.getText().toString());
        viewer.findViewById(R.id.setHeadButton).performClick();
        confirm();

        JsonObject player = server.store().get("players", me.uid);
        waitFor(() -> "upload/b.jpg".equals(Store.str(player, "headImgPath")));
        waitFor(() -> "当前头像".equals(((TextView) viewer.findViewById(R.id.setHeadText)).getText().toString()));
        assertEquals("1", Store.str(second, "isHeadImg"));
    }

    /** My grid with one photo, opened from the photo viewer's 全部. */
    private AlbumGridActivity openGridFromTheViewer() throws Exception {
        photo("upload/a.jpg");
        AlbumViewPagerActivity viewer = openViewer(me);
        waitFor(() -> viewer.photos.size() == 1);
        ImageView wall = viewer.findViewById(R.id.rightButton);
        // 图片墙 shows: its picture wider than the 1 px an ImageView gives a picture of no size
        assertTrue(wall.isShown() && wall.getDrawable().getBounds().width() > 1);
        Screens.touch(wall);
        return next(viewer, AlbumGridActivity.class);
    }

    @Test
    public void uploadAPhotoFromTheGrid() throws Exception {
        AlbumGridActivity grid = openGridFromTheViewer();

        File picked = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(picked.getAbsolutePath());
        grid.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));

        waitFor(() -> photosOnServer() == 2);
        waitFor(() -> grid.photoAdapter.getItems().size() == 2);
    }

    /** Three pictures picked at once in the album picker that the grid's 上传照片 / 相册 opens. */
    @Test
    public void uploadThreePhotosAtOnceFromTheGrid() throws Exception {
        AlbumGridActivity grid = openGridFromTheViewer();
        waitFor(() -> grid.photoAdapter.getItems().size() == 1);
        // a finger on the wall's title leaves it open: 返回 is only as wide as its word
        Screens.touch(grid.findViewById(R.id.tvTitleBtnTitleText));
        assertFalse(grid.isFinishing());

        // the menu's key carries its word, and a finger on it opens the menu
        assertTrue(grid.moreButton instanceof WordImageView && "更多".contentEquals(grid.moreButton.getContentDescription()));
        Screens.touch(grid.moreButton);
        TextView addPhotos = ReflectionHelpers.getField(grid, "menuTakePhotoView");
        assertTrue(addPhotos.isShown());
        Screens.touch(addPhotos);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册");
        Intent picker = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImgFileListActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File picked = new File(context.getCacheDir(), "picked" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(picked)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files.add(picked.getAbsolutePath());
        }
        // Once the screen has started the upload, its thread is held here until that upload is
        // over: an order a busy phone can give the two threads, in which a progress dialog made
        // only after the start is not there yet when progress comes.
        grid.uploadFiles = new ArrayList<File>() {
            @Override
            public void clear() {
                while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getSimpleName().equals("LoadThread")
                        && ReflectionHelpers.getField(t, "owner") instanceof UploadPhotoMoreTask)) {
                    LockSupport.parkNanos(5_000_000);
                }
                super.clear();
            }
        };
        shadowOf(grid).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));

        waitFor(() -> photosOnServer() == 4 && grid.photoAdapter.getItems().size() == 4);
    }

    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void deleteSelectedPhotosFromTheGrid() throws Exception {
        photo("upload/a.jpg");
        photo("upload/b.jpg");
        Intent open = new Intent(context, AlbumGridActivity.class).putExtra("userinfo", me);
        AlbumGridActivity grid = settle(Robolectric.buildActivity(AlbumGridActivity.class, open).setup().get());
        waitFor(() -> grid.photoAdapter.getItems() != null && grid.photoAdapter.getItems().size() == 2);

        grid.moreButton.performClick();
        TextView selectMode = ReflectionHelpers.getField(grid, "selectModeText");
        selectMode.performClick();
        GridView cells = ((ReFreshGridView) grid.findViewById(R.id.myphotowall)).getGridView();
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        grid.findViewById(R.id.delete).performClick();
        confirm();

        waitFor(() -> photosOnServer() == 1);
    }

    /** A wall of 101 photos, past a page of 100: dragged past its end, the grid holds each photo once. */
    @Test
    public void dragPastTheWallsEndAddsTheRestOnce() throws Exception {
        for (int i = 0; i < 101; i++) {
            photo("upload/" + i + ".jpg");
        }
        AlbumGridActivity grid = settle(Robolectric.buildActivity(AlbumGridActivity.class,
                new Intent(context, AlbumGridActivity.class).putExtra("userinfo", me)).setup().get());
        waitFor(() -> grid.photoAdapter.getItems() != null && grid.photoAdapter.getItems().size() >= 100);
        Screens.drag(grid.findViewById(R.id.myphotowall), -3000);
        waitFor(() -> grid.photoAdapter.getItems().size() >= 101);
        assertEquals(101, grid.photoAdapter.getItems().size());
    }

    @Test
    public void commentOnAPhoto() throws Exception {
        JsonObject p = photo("upload/a.jpg");
        AlbumViewPagerActivity viewer = openViewer(me);
        waitFor(() -> viewer.photos.size() == 1);
        viewer.findViewById(R.id.topCommentButton).performClick();
        CommentByPhotoActivity comments = next(viewer, CommentByPhotoActivity.class);

        comments.onText("好看");
        String photoId = Store.str(p, "uid");
        waitFor(() -> server.store().countWhere("comments", c -> photoId.equals(Store.str(c, "photoId"))
                && "好看".equals(Store.str(c, "comment")) && me.uid.equals(Store.str(c, "playerId"))) == 1);
    }

    /** A photo's 47 comments, paged in by pulling the comment list up: each comment once. */
    @Test
    public void pageThroughAPhotosComments() throws Exception {
        String photoId = Store.str(photo("upload/a.jpg"), "uid");
        for (int i = 0; i < 47; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("photoId", photoId);
            c.addProperty("playerId", me.uid);
            c.addProperty("comment", "第" + i + "条");
            c.addProperty("commentType", "1");
            server.store().put("comments", c);
        }
        AlbumViewPagerActivity viewer = openViewer(me);
        waitFor(() -> viewer.photos.size() == 1);
        Screens.touch(viewer.findViewById(R.id.topCommentButton));
        CommentByPhotoActivity comments = next(viewer, CommentByPhotoActivity.class);
        waitFor(() -> comments.adapter.getItems() != null);
        // pulled up again and again until 47 rows are held (20, 40, 47)
        View list = comments.findViewById(android.R.id.list);
        waitFor(() -> {
            Screens.drag(list, -3000);
            return comments.adapter.getItems().size() >= 47;
        });
        assertEquals(47, comments.adapter.getItems().stream().map(c -> c.uid).distinct().count());
        assertEquals(47, comments.adapter.getItems().size());
    }

    /** The network drops as the comment list is pulled up for its next page: the comment screen stays open. */
    @Test
    public void aPageOfCommentsThatFailsToLoadLeavesTheScreenOpen() throws Exception {
        String photoId = Store.str(photo("upload/a.jpg"), "uid");
        for (int i = 0; i < 21; i++) {
            server.store().put("comments", Store.obj("photoId", photoId, "playerId", me.uid, "comment", "第" + i + "条",
                    "commentType", "1"));
        }
        AlbumViewPagerActivity viewer = openViewer(me);
        waitFor(() -> viewer.photos.size() == 1);
        Screens.touch(viewer.findViewById(R.id.topCommentButton));
        CommentByPhotoActivity comments = next(viewer, CommentByPhotoActivity.class);
        waitFor(() -> comments.adapter.getItems() != null && comments.adapter.getItems().size() == 20);
        View list = comments.findViewById(android.R.id.list);

        GatewayServer.stop();
        Screens.drag(list, -3000);
        FindCommonByPhotoTask pages = ReflectionHelpers.getField(comments, "findTask");
        waitFor(() -> pages.request.start == 20 && (!pages.loading || comments.isFinishing()));

        assertFalse(comments.isFinishing());
        assertEquals(20, comments.adapter.getItems().size());
    }

    /**
     * The photo's gift panel that a finger on the visitor's 送礼 opens (the kiss first, then the gifts), once its kiss cell
     * reads the free kisses left that the popup asks for as it opens: the answer rebuilds the grid, which drops a tap in
     * flight. The count the app holds is forgotten first, so that the cell shows the answer.
     */
    private static GridViewLayout giftPanel(AlbumViewPagerActivity viewer, int kissesLeft) throws Exception {
        AppConfig.freeKissCount = 0;
        Screens.touch(viewer.findViewById(R.id.topGiveGiftButton));
        waitFor(() -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            GridViewLayout g = w == null || !w.isShowing() ? null : Screens.find(w.getContentView(), GridViewLayout.class, x -> x.getChildCount() > 1);
            return g != null && ("免费(" + kissesLeft + ")").equals(((TextView) g.getChildAt(0).findViewById(R.id.tv_subtitle)).getText().toString());
        });
        return Screens.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), GridViewLayout.class, g -> true);
    }

    /** Bob kisses Ann's photo three times and gives it a gift: opened again it reads 赞 3 and 礼物 1. */
    @Test
    public void kissesAndAGiftOnAPhotoCountWhenItIsOpenedAgain() throws Exception {
        String photoId = Store.str(photo("upload/a.jpg"), "uid");
        UserInfo ann = me;
        Players.signOut();
        me = player("Bob");
        AppConfig.setUserInfo(me);
        UserInfoDao.saveLoginUser(me);
        server.store().get("players", me.uid).addProperty("gold", 100);
        AlbumViewPagerActivity viewer = openViewer(ann);
        waitFor(() -> viewer.photos.size() == 1);
        for (int i = 0; i < 3; i++) {
            Screens.touch(giftPanel(viewer, 10 - i).getChildAt(0));
            // the app has heard the kiss's answer once it has sent Ann the gift notice
            long heard = i + 1;
            waitFor(() -> Players.giftNoticesSent() == heard);
        }
        Screens.touch(giftPanel(viewer, 7).getChildAt(1));
        Screens.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ui_im_bottom_gift_send));
        waitFor(() -> server.store().countWhere("goods", g -> photoId.equals(Store.str(g, "compositionId"))) == 3
                && server.store().countWhere("gifts", g -> photoId.equals(Store.str(g, "otherId"))) == 1);
        viewer.finish();

        AlbumViewPagerActivity again = openViewer(ann);
        waitFor(() -> again.photos.size() == 1);
        assertEquals("3", ((TextView) again.findViewById(R.id.praiseCountText)).getText().toString());
        assertEquals("1", ((TextView) again.findViewById(R.id.giftCountText)).getText().toString());
    }
}
