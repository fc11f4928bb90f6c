package com.fenteria.mystyle.ui.usermainpage;

import static com.fenteria.mystyle.ui.user.UserFlows.account;
import static com.fenteria.mystyle.ui.user.UserFlows.loggedIn;
import static com.fenteria.mystyle.ui.user.UserFlows.newPhone;
import static com.fenteria.mystyle.ui.user.UserFlows.next;
import static com.fenteria.mystyle.ui.user.UserFlows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Gift;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.RankEntity;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.song.ChorusListAcitivity;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.user.UserFlows;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.ReFreshGridView;
import com.obtazo.library.widget.ReFreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The lists a home page opens: follows and fans, gifts received, best ranks; its works, shared works, choruses, its follow button and 更多. */
@RunWith(RobolectricTestRunner.class)
public class HomePageListsTest {

    private GatewayServer server;
    private UserInfo star;
    private UserInfo fan;

    @Before
    public void twoPlayers() throws Exception {
        server = UserFlows.gateway();
        star = account(server, newPhone(), "secret12", "Ned");
        fan = loggedIn(server, "Ola");
    }

    @After
    public void logOut() {
        Players.signOut();
    }

    private static JsonObject row(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return o;
    }

    private static PersonalInfoActivity homePage(String uid) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("uid", uid);
        return UserFlows.open(PersonalInfoActivity.class, open);
    }

    private static BaseListAdapter<?> list(FollowListActivity screen) {
        return ((ReFreshListView) screen.findViewById(android.R.id.list)).getAbsAdapter();
    }

    /** The word of a cell on a home page, as a finger finds it. */
    private static TextView word(PersonalInfoActivity page, int cell, String word) {
        return Screens.find(page.findViewById(cell), TextView.class, t -> word.contentEquals(t.getText()));
    }

    /** On another player's page the 粉丝 cell lists his fans, the 关注 cell those he follows. */
    @Test
    public void followsAndFans() throws Exception {
        UserInfo followed = account(server, newPhone(), "secret12", "Pia");
        server.store().put("follows", row("uid", fan.uid + "_" + star.uid, "playerId", fan.uid, "focusId", star.uid));
        server.store().put("follows", row("uid", star.uid + "_" + followed.uid, "playerId", star.uid, "focusId", followed.uid));

        PersonalInfoActivity starPage = homePage(star.uid);
        Screens.scrollToAndTouch(word(starPage, R.id.follow_fans_linear, "粉丝"));
        FollowListActivity fans = next(starPage, FollowListActivity.class);
        assertEquals("粉丝", ((TextView) fans.findViewById(R.id.activity_title)).getText().toString());
        waitFor(() -> list(fans).getCount2() == 1);
        assertEquals(fan.uid, ((Player) list(fans).getItems().get(0)).uid);

        Screens.scrollToAndTouch(word(starPage, R.id.person_follow_people_linear, "关注"));
        FollowListActivity follows = next(starPage, FollowListActivity.class);
        assertEquals("关注", ((TextView) follows.findViewById(R.id.activity_title)).getText().toString());
        waitFor(() -> list(follows).getCount2() == 1);
        assertEquals(followed.uid, ((Player) list(follows).getItems().get(0)).uid);
    }

    @Test
    public void giftsReceived() throws Exception {
        server.store().put("gifts", row("fromPlayerId", fan.uid, "toPlayerId", star.uid, "commodityId", "c1", "giftNum", 3,
                "shortName", "鲜花"));
        server.store().put("goods", row("fromPlayerId", fan.uid, "toPlayerId", star.uid));

        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        // 礼物 counts each gift by its number and each kiss by one
        assertEquals("4", text(starPage.getWindow().getDecorView(), R.id.txt_gift_count));
        starPage.findViewById(R.id.personal_form_give_gift).performClick();
        GiftListActivity gifts = next(starPage, GiftListActivity.class);
        BaseListAdapter<?> grid = ((ReFreshGridView) gifts.findViewById(android.R.id.list)).getAbsAdapter();

        // the kiss leads the list
        waitFor(() -> grid.getCount2() == 2);
        Gift gift = (Gift) grid.getItems().get(1);
        assertEquals("鲜花", gift.shortName);
        assertEquals(3, gift.num);
    }

    @Test
    public void bestRanks() throws Exception {
        JsonObject song = server.store().put("compositions", row("playerId", star.uid, "songName", "Moon"));
        server.store().put("comments", row("compositionId", song.get("uid").getAsString(), "ranking", 72));
        server.store().put("comments", row("compositionId", song.get("uid").getAsString(), "ranking", 91));

        PersonalInfoActivity starPage = homePage(star.uid);
        starPage.findViewById(R.id.rank_layout).performClick();
        RankListActivity ranks = next(starPage, RankListActivity.class);
        BaseListAdapter<?> rows = ((ReFreshListView) ranks.findViewById(android.R.id.list)).getAbsAdapter();

        waitFor(() -> rows.getCount2() == 1);
        RankEntity best = (RankEntity) rows.getItems().get(0);
        assertEquals("Moon", best.compositionName);
        assertEquals(91, best.maxValue);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void worksSharedWorksAndChorusesAreListedAsTheViewerMaySee() throws Exception {
        server.store().put("compositions", row("playerId", star.uid, "songName", "Rain", "isShare", "1"));
        // Moon, the newest work, leads the page's works
        String moon = server.store().put("compositions", row("playerId", star.uid, "songName", "Moon", "isShare", "1", "playTimes", 44))
                .get("uid").getAsString();
        // a deleted work is in no list; an unshared one only in the owner's own
        server.store().put("compositions", row("playerId", star.uid, "songName", "Gone", "isShare", "1", "deleted", "1"));
        server.store().put("compositions", row("playerId", star.uid, "songName", "Draft", "isShare", "0"));
        server.store().put("gifts", row("otherId", moon, "toPlayerId", star.uid, "fromPlayerId", fan.uid, "giftNum", 5));
        server.store().put("gifts", row("otherId", moon, "toPlayerId", star.uid, "fromPlayerId", fan.uid, "giftNum", 1));
        server.store().put("shares", row("compositionId", moon, "playerId", fan.uid));
        // a private chorus is listed to its author alone, a deleted one to no one
        server.store().put("choruses", row("authorId", star.uid, "name", "Duet", "opened", 1));
        server.store().put("choruses", row("authorId", star.uid, "name", "Closed", "opened", 0));
        server.store().put("choruses", row("authorId", star.uid, "name", "Dropped", "opened", 1, "deletedFlag", 1));

        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        assertEquals(2, starPage.playerResult.shareList.size());
        assertEquals("转发的作品(2首)", text(starPage.getWindow().getDecorView(), R.id.txt_sharecomposition));
        assertEquals(2, starPage.playerResult.compositionList.size());
        assertEquals("我的作品(2首)", text(starPage.getWindow().getDecorView(), R.id.txt_mycomposition));
        // Moon's row: its plays, gifts and shares
        View row = starPage.findViewById(R.id.composition1);
        assertEquals("Moon", text(row, R.id.tv_opus_song_name));
        assertEquals("44", text(row, R.id.tv_opus_recording_times));
        assertEquals("6", text(row, R.id.tv_opus_cheer_times));
        assertEquals("1", text(row, R.id.tv_opus_forward_times));
        assertEquals(1, starPage.playerResult.chorusList.size());
        // the last section's 更多, scrolled up to, takes the finger above the bottom bar
        Screens.scrollToAndTouch(starPage.findViewById(R.id.txt_chorus_arrow));
        ChorusListAcitivity choruses = next(starPage, ChorusListAcitivity.class);
        BaseListAdapter<?> chorusRows = ((ReFreshListView) choruses.findViewById(android.R.id.list)).getAbsAdapter();
        waitFor(() -> chorusRows.getCount2() > 0);
        assertEquals(1, chorusRows.getCount2());

        UserInfoDao.saveLoginUser(star);
        PersonalInfoActivity ownPage = homePage(star.uid);
        waitFor(() -> ownPage.playerResult != null);
        assertEquals(3, ownPage.playerResult.compositionList.size());
        assertEquals("我的作品(3首)", text(ownPage.getWindow().getDecorView(), R.id.txt_mycomposition));
        assertEquals(2, ownPage.playerResult.chorusList.size());
    }

    private String work(UserInfo owner, String song) {
        return server.store().put("compositions", row("playerId", owner.uid, "songName", song, "isShare", "1")).get("uid").getAsString();
    }

    private void share(UserInfo sharer, String work) {
        server.store().put("shares", row("compositionId", work, "playerId", sharer.uid));
    }

    /** The page's 转发 rows are the star's three newest shares: a work shared on by when he shared it, his own work by its upload. */
    @Test
    public void theSharedRowsAreTheNewestShares() throws Exception {
        String stone = work(fan, "Stone Bridge"), amber = work(fan, "Amber Field"), dune = work(fan, "Dune Road"), linen = work(fan, "Linen Sky");
        share(star, linen);
        share(star, dune);
        work(star, "Harbor Reply");
        share(star, amber);
        share(star, stone);
        // the fan's later share of Linen Sky is not the star's
        share(fan, linen);
        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.share_composition1, R.id.share_composition2, R.id.share_composition3}) {
            shown.add(text(starPage.findViewById(id), R.id.tv_opus_song_name));
        }
        assertEquals(List.of("Stone Bridge", "Amber Field", "Harbor Reply"), shown);
    }

    /** The album part of a home page gets each photo's large picture, on the media host when the server gave a path only. */
    @Test
    public void theAlbumGetsTheLargePictureOfAPhotoGivenByPath() throws Exception {
        server.store().put("photos", row("playerId", star.uid, "photoPath", "photo/p1.jpg", "auditStatus", "1"));
        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> String.valueOf(shadowOf(starPage.webView).getLastLoadedUrl()).startsWith("javascript:javacalljs"));
        assertEquals("javascript:javacalljs('" + AppConfig.mystyleMediaUrl + "@@" + AppConfig.mystyleMediaUrl + "photo/640_p1.jpg')",
                shadowOf(starPage.webView).getLastLoadedUrl());
    }

    /** On another's page 更多 shows at the bottom; its 加入黑名单 blocks him. */
    @Test
    public void moreOnAnothersPageBlocksHim() throws Exception {
        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        Screens.touch(starPage.findViewById(R.id.bottom_more));
        ArrayList<View> block = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(block, "加入黑名单", View.FIND_VIEWS_WITH_TEXT);
        Screens.touch(block.get(0));
        waitFor(() -> server.store().get("blocks", fan.uid + "_" + star.uid) != null);
    }

    @Test
    public void theFollowButtonShowsTheStoredFollowStatus() throws Exception {
        // the star already follows the fan: once the fan follows back, both follow (3)
        server.store().put("follows", row("uid", star.uid + "_" + fan.uid, "playerId", star.uid, "focusId", fan.uid));
        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        assertEquals("1", starPage.focusStatus);

        starPage.findViewById(R.id.personal_following_image).performClick();
        waitFor(() -> "3".equals(starPage.focusStatus));
        assertNotNull(server.store().get("follows", fan.uid + "_" + star.uid));
        assertEquals("1粉丝", ((TextView) starPage.findViewById(R.id.following_fans_number)).getText().toString());

        PersonalInfoActivity reopened = homePage(star.uid);
        waitFor(() -> reopened.playerResult != null);
        assertEquals("3", reopened.focusStatus);
    }

    /** The kiss cell (the first) of the showing gift popup's grid, or null while none shows. */
    private static View kiss() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridViewLayout grid = w == null || !w.isShowing() ? null : Screens.find(w.getContentView(), GridViewLayout.class, g -> g.getChildCount() > 0);
        return grid == null ? null : grid.getChildAt(0);
    }

    /** Two kisses sent from 送礼 within 3 s each raise the page's 赞 and 礼物 by one; the kiss cell reads the kiss's name over the free kisses left. */
    @Test
    public void twoQuickKissesEachCount() throws Exception {
        // the free gift (the kiss) that the app asks for as it starts, again until this test's gateway answers
        waitFor(() -> !PreferenceUtils.getString("freegiftkeys").isEmpty());
        PersonalInfoActivity starPage = homePage(star.uid);
        waitFor(() -> starPage.playerResult != null);
        View page = starPage.getWindow().getDecorView();
        int praise = Integer.parseInt(text(page, R.id.txt_praise_counts)), gifts = Integer.parseInt(text(page, R.id.txt_gift_count));
        for (int i = 0; i < 2; i++) {
            // the popup's answer of the free kisses left rebuilds its grid, which drops a tap in flight: the count
            // the app holds is forgotten, so that the cell reads the answer once it has come
            AppConfig.freeKissCount = 0;
            Screens.touch(starPage.findViewById(R.id.personal_message_bottom_send_gift));
            waitFor(() -> kiss() != null);
            // the free kisses left: 10 a day, one fewer after the first
            String left = "免费(" + (10 - i) + ")";
            waitFor(() -> left.equals(text(kiss(), R.id.tv_subtitle)));
            assertEquals(Store.str(server.store().get("freeGifts", "kiss"), "name"), text(kiss(), R.id.tv_title));
            Screens.touch(kiss());
        }
        // the app has heard both answers once it has sent the star a gift notice for each
        waitFor(() -> Players.giftNoticesSent() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(String.valueOf(praise + 2), text(page, R.id.txt_praise_counts));
        assertEquals(String.valueOf(gifts + 2), text(page, R.id.txt_gift_count));
    }
}
