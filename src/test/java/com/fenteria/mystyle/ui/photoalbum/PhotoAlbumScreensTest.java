/*
 * Runs the home album screens under Robolectric against the GatewayServer. It covers listing a
 * signed-in player's albums, deleting one through its confirm dialog, and saving or backing out of
 * the save screen. Each test starts a server, signs a player in, and checks results both on screen
 * and by counting that player's homeAlbums records in the server's store.
 */
package com.fenteria.mystyle.ui.photoalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.adapter.photoalbum.PhotoAlbumAdapter;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.util.ReflectionHelpers;

/**
 * The home photo album jobs against the gateway stand-in: the album list the discover page opens
 * (with deleting an album from it), and saving a built album from the preview's save screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = MApplication.class)
public class PhotoAlbumScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private GatewayServer server;
    /**
     * The player signed in for the current test; myAlbums counts only records whose playerId is
     * this uid.
     */
    private UserInfo me;

    @Before
    public void startServer() throws Exception {
        server = GatewayServer.start(0);
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        // Any earlier sign-in is cleared before the new player is set in AppConfig and saved as
        // the login user.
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

    /** A player known to the gateway, signed in with a session as the login screen leaves it. */
    private UserInfo player(String nick) throws Exception {
        return Players.player(server, nick);
    }

    /** Lets the screen's first 500 ms pass, in which BaseActivity drops taps that open screens. */
    private static <T extends android.app.Activity> T settle(T a) {
        return Screens.settle(a);
    }

    private int myAlbums() {
        // Counts in the server's store, not on screen, so the tests see whether a save or delete
        // reached the gateway.
        return server.store().countWhere("homeAlbums", a -> me.uid.equals(Store.str(a, "playerId")));
    }

    private File picture(String name) throws Exception {
        // An 8x8 JPEG in the cache folder; the save screen receives its absolute path as one of
        // the pictures.
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void listMyAlbumsAndDeleteOne() throws Exception {
        // One album owned by the signed-in player, so the list should show exactly one row.
        JsonObject album = new JsonObject();
        album.addProperty("playerId", me.uid);
        album.addProperty("name", "Trip");
        album.addProperty("coverPath", "upload/c.jpg");
        album.addProperty("shareNum", 0);
        server.store().put("homeAlbums", album);

        ListActivity list = settle(Robolectric.buildActivity(ListActivity.class, new Intent(context, ListActivity.class)).setup().get());
        // The adapter is private and read by reflection; its count is polled because the list
        // loads from the server asynchronously.
        PhotoAlbumAdapter rows = ReflectionHelpers.getField(list, "adapter");
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Trip", rows.getItem(0).name);

        // getView builds the row for position 0 with a throwaway parent, giving a delete button
        // that can be clicked without laying out the list.
        View row = rows.getView(0, null, new FrameLayout(list));
        row.findViewById(R.id.view_delete).performClick();
        // Delete asks for confirmation first; the latest AlertDialog is the one the tap opened,
        // and its positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both the server record and the adapter row must go.
        waitFor(() -> myAlbums() == 0);
        waitFor(() -> rows.getCount() == 0);
    }

    /** The save screen as the album preview opens it, for two pictures and a song. */
    private SaveAndShareActivity openSave() throws Exception {
        // Two picture paths, a song URL, a song name and template 2, passed as extras the way the
        // preview passes them.
        ArrayList<String> pics = new ArrayList<>();
        pics.add(picture("p1.jpg").getAbsolutePath());
        pics.add(picture("p2.jpg").getAbsolutePath());
        Intent fromPreview = new Intent(context, SaveAndShareActivity.class)
                .putExtra("pics", pics)
                .putExtra("filePath", "http://127.0.0.1/music/song.m4a")
                .putExtra("name", "Song")
                .putExtra("templateId", "2");
        return settle(Robolectric.buildActivity(SaveAndShareActivity.class, fromPreview).setup().get());
    }

    @Test
    public void backOnTheSaveScreenClosesItUnsaved() throws Exception {
        SaveAndShareActivity save = openSave();
        // The left title button acts as back: the screen finishes and no album record is written.
        Screens.touch(save.findViewById(R.id.btn_title_left));
        assertTrue(save.isFinishing());
        assertEquals(0, myAlbums());
    }

    @Test
    public void saveABuiltAlbum() throws Exception {
        SaveAndShareActivity save = openSave();

        ((TextView) save.findViewById(R.id.tv_cover)).setText("Holiday");
        // The text put into tv_cover becomes the album's name, as the assertions below expect.
        save.findViewById(R.id.tv_save).performClick();

        waitFor(() -> myAlbums() == 1);
        // The one saved record, whose name, song URL and picture list are checked next.
        JsonObject saved = server.store().where("homeAlbums", a -> me.uid.equals(Store.str(a, "playerId"))).get(0);
        assertEquals("Holiday", Store.str(saved, "name"));
        assertEquals("http://127.0.0.1/music/song.m4a", Store.str(saved, "mp3FilePath"));
        // picFilePath holds the picture paths joined by commas, so two pictures give two parts;
        // the value itself is the failure message.
        assertEquals(Store.str(saved, "picFilePath"), 2, Store.str(saved, "picFilePath").split(",").length);
        // The finished view shows once the save completes, after the record already exists.
        waitFor(() -> save.findViewById(R.id.tv_save_finish).getVisibility() == View.VISIBLE);
    }
}
