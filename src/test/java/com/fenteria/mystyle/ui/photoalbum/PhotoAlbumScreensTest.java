package com.fenteria.mystyle.ui.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.AddUserTask;
import com.fenteria.mystyle.task.user_handler.GetMobileRegisterCodeTask;
import com.fenteria.mystyle.ui.adapter.photoalbum.PhotoAlbumAdapter;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.callback.DataCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home photo album jobs against the gateway stand-in: the album list the discover page opens
 * (with deleting an album from it), and saving a built album from the preview's save screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumScreensTest {

    private static final AtomicLong PHONES = new AtomicLong(13400000000L + System.nanoTime() % 10000000L);
    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        AppConfig.setUserInfo(null);
        me = account("Ann");
        AppConfig.setUserInfo(me);
    }

    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer in time", cond.getAsBoolean());
    }

    private UserInfo account(String nick) throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        final boolean[] sent = new boolean[1];
        new GetMobileRegisterCodeTask(context, new GetMobileRegisterCodeTask.GetMobileRegisterCodeRequest(phone),
                new Callback<Boolean>() {
                    @Override
                    public void onUpdate(Boolean d) {
                        sent[0] = true;
                    }
                }).refresh();
        waitFor(() -> sent[0]);
        final UserInfo[] made = new UserInfo[1];
        new AddUserTask(context, new AddUserTask.AddUserRequest(phone, "secret12", "1", nick, "robolectric",
                server.lastSmsCode(phone), "", ""), new Callback<UserInfo>() {
                    @Override
                    public void onUpdate(UserInfo d) {
                        made[0] = d;
                    }
                }).refresh();
        waitFor(() -> made[0] != null);
        return made[0];
    }

    private int myAlbums() {
        return server.store().countWhere("homeAlbums", a -> me.uid.equals(Store.str(a, "playerId")));
    }

    private File picture(String name) throws Exception {
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void listMyAlbumsAndDeleteOne() throws Exception {
        JsonObject album = new JsonObject();
        album.addProperty("playerId", me.uid);
        album.addProperty("name", "Trip");
        album.addProperty("coverPath", "upload/c.jpg");
        album.addProperty("shareNum", 0);
        server.store().put("homeAlbums", album);

        ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent(context, ListActivity.class)).setup().get();
        PhotoAlbumAdapter rows = ReflectionHelpers.getField(list, "adapter");
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Trip", rows.getItem(0).name);

        View row = rows.getView(0, null, new FrameLayout(list));
        row.findViewById(R.id.view_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> myAlbums() == 0);
        waitFor(() -> rows.getCount() == 0);
    }

    @Test
    public void saveABuiltAlbum() throws Exception {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(picture("p1.jpg").getAbsolutePath());
        pics.add(picture("p2.jpg").getAbsolutePath());
        Intent fromPreview = new Intent(context, SaveAndShareActivity.class)
                .putExtra("pics", pics)
                .putExtra("filePath", "http://127.0.0.1/music/song.m4a")
                .putExtra("name", "Song")
                .putExtra("templateId", "2");
        SaveAndShareActivity save = Robolectric.buildActivity(SaveAndShareActivity.class, fromPreview).setup().get();

        ((TextView) save.findViewById(R.id.tv_cover)).setText("Holiday");
        save.findViewById(R.id.tv_save).performClick();

        waitFor(() -> myAlbums() == 1);
        JsonObject saved = server.store().where("homeAlbums", a -> me.uid.equals(Store.str(a, "playerId"))).get(0);
        assertEquals("Holiday", Store.str(saved, "name"));
        assertEquals("http://127.0.0.1/music/song.m4a", Store.str(saved, "mp3FilePath"));
        assertEquals(2, Store.str(saved, "picFilePath").split(",").length);
        waitFor(() -> save.findViewById(R.id.tv_save_finish).getVisibility() == View.VISIBLE);
    }

    abstract static class Callback<T> implements DataCallback<T> {
        @Override
        public void onSuccess(T d) {
            onUpdate(d);
        }

        @Override
        public void notifyError(String msg, int code) {
        }

        @Override
        public void onComplete() {
        }
    }
}
