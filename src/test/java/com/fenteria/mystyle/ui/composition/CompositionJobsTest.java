/*
 * Robolectric tests that drive the app's composition screens against a gateway server started
 * in-process, whose store each test seeds with players, works, gifts and shares and later reads
 * back to check what the screens sent. setUp points AppConfig at that server, stores a session for
 * a freshly made logged-in user, saves the user locally, marks the player guide as seen, and makes
 * ShadowMediaPlayer know the shared audio file and report it as fully buffered. Helpers open a
 * works list with the same intent extras the home page uses. They then open the player from the
 * intent the list started, and keep the last list in works and the last player controller in shown
 * for later steps. Tests act through views and use waitFor to wait on store or view conditions.
 */
package com.fenteria.mystyle.ui.composition;

import static com.fenteria.stub.gateway.Store.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.ui.Players;
import com.fenteria.mystyle.ui.Screens;
import com.fenteria.mystyle.ui.box.AudioService;
import com.fenteria.mystyle.ui.box.AudioServiceBinder;
import com.fenteria.mystyle.ui.box.AudioServiceBroadcastReceiver;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import com.fenteria.mystyle.ui.adapter.ChorusPlayerAdapter;
import com.fenteria.mystyle.ui.store.UserInfoDao;
import com.fenteria.mystyle.ui.usermainpage.FollowListActivity;
import com.fenteria.mystyle.ui.usermainpage.FollowListType;
import com.fenteria.stub.gateway.GatewayServer;
import com.fenteria.stub.gateway.Store;
import com.google.gson.JsonObject;
import com.obtazo.library.abs.BaseListAdapter;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.widget.GridViewLayout;
import com.obtazo.library.widget.ReFreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifImageView;

/** A composition: my works open the player; delete it, remove my share of it; collect it, follow its singer, comment on it, rate it, give a gift or a kiss. */
@RunWith(RobolectricTestRunner.class)
public class CompositionJobsTest {

    /**
     * Started fresh in each setUp; tests seed its store before opening screens and query it
     * afterwards to see what the app sent.
     */
    private GatewayServer server;
    /**
     * Uid of the logged-in user that setUp creates; gifts, comments, follows and collections made
     * through the screens are expected to carry it.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        // Exceptions thrown on threads other than the test's get their stack trace printed, so
        // failures in background work show in the test output.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        server = GatewayServer.start(0);
        // baseUrl ends in a slash, since the same value is also joined directly with
        // "files/none.mp3".
        AppConfig.gatewayUrl = server.baseUrl() + "gateway/";
        me = player("Ann");
        UserInfo user = new UserInfo(new JSONObject().put("uid", me).put("nickName", "Ann").put("gender", "0"));
        JsonObject session = new JsonObject();
        session.addProperty("uid", "key" + me);
        session.addProperty("playerId", me);
        // The session expires one hour after setUp (3 600 000 ms), long enough for any single
        // test.
        session.addProperty("expires", System.currentTimeMillis() + 3600_000L);
        server.store().put("sessions", session);
        // The local user's session key is the uid of the session stored above, tying the app's
        // requests to this player.
        user.sessionkey = "key" + me;
        UserInfoDao.saveLoginUser(user);
        // the user has seen the player's guide (shown once, on the first work played)
        PreferenceUtils.putBoolean("guide_composition", false);
        // The device plays the works' file; streaming it, it reports it buffered, as a phone's player does and Robolectric's does not
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/none.mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each MediaPlayer that Robolectric creates gets an event that reads its private
        // mOnBufferingUpdateListener. If one is set, the event reports 100 percent buffered; with
        // no listener, Optional.ofNullable makes it do nothing. MediaInfo(3000, 0) gives the file
        // a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setCreateListener((mp, device) -> device.postEvent((p, d) -> Optional.ofNullable(ReflectionHelpers
                .<MediaPlayer.OnBufferingUpdateListener>getField(p, "mOnBufferingUpdateListener")).ifPresent(l -> l.onBufferingUpdate(p, 100))));
    }

    @After
    public void logOut() {
        // Signs out the user that setUp saved, so the next test starts by logging in its own new
        // user.
        Players.signOut();
    }

    /**
     * Stores a player with the given nickname and a uid of "p" followed by System.nanoTime, and
     * returns the uid read back from the record that put returns.
     */
    private String player(String nick) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", "p" + System.nanoTime());
        p.addProperty("nickName", nick);
        return server.store().put("players", p).get("uid").getAsString();
    }

    /**
     * Stores a published audio work (isShare "1", mediaType "0") of song "1" that plays the
     * server's shared mp3. No uid is given, so the uid returned comes from the stored record.
     * Tests change fields afterwards through server.store().get.
     */
    private String work(String owner, String song) {
        JsonObject c = new JsonObject();
        c.addProperty("playerId", owner);
        c.addProperty("songName", song);
        c.addProperty("songId", "1");
        c.addProperty("isShare", "1");
        c.addProperty("mediaType", "0");
        c.addProperty("filePath", server.baseUrl() + "files/none.mp3");
        return server.store().put("compositions", c).get("uid").getAsString();
    }

    /**
     * Every wait in these tests goes through Screens.waitFor with these fixed settings.
     */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        Screens.waitFor(400, Duration.ofMillis(50), 20, cond);
    }

    /** A list of my home page (my works, my shares), as the page opens it, with its rows loaded. */
    private CompositionListAcitivity openList(CompositionCategory type, String owner) throws Exception {
        // The list type picks which of the owner's lists loads (works, shares or collections), and
        // uid picks whose.
        Intent list = new Intent().putExtra("compositionListType", type).putExtra("uid", owner);
        // setup() takes the activity through create, start, resume and visible, which starts its
        // first load.
        CompositionListAcitivity works = Robolectric.buildActivity(CompositionListAcitivity.class, list).setup().get();
        // An empty list never meets this condition, so callers store at least one matching row
        // before calling.
        waitFor(() -> works.listView.getAbsAdapter() != null && works.listView.getAbsAdapter().getCount() > 0);
        // Runs main-looper tasks posted up to a second ahead, so rows and their views settle
        // before the caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return works;
    }

    /** The uids of the list's rows. */
    private static List<String> uids(CompositionListAcitivity list) {
        // Reads the adapter's own items, which exclude the ListView's headers; callers add
        // getHeaderViewsCount to turn an index here into a ListView position.
        List<String> l = new ArrayList<>();
        for (Object c : list.listView.getAbsAdapter().getItems()) {
            l.add(((CompositionList) c).uid);
        }
        return l;
    }

    /** A long press on the work's row, and 确定 in the dialog it brings. */
    private static void longPressAndConfirm(CompositionListAcitivity list, String uid) {
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // With one header and the work at index 1 of the items, at is 2. The uid must be in the
        // list, since indexOf returns -1 otherwise and the press would land on a header.
        int at = rows.getHeaderViewsCount() + uids(list).indexOf(uid);
        // The listener is called directly, with no row view, using the position as the id too.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
        // The latest dialog is the one the long press just opened; its positive button confirms
        // the action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The works list that openFromMyWorks last opened. */
    private CompositionListAcitivity works;

    /** My works list, as my home page opens it; a tap plays the work in the player. */
    private CompositionActivity openFromMyWorks(String owner) throws Exception {
        // The list type is the owner's works, so the player is opened on that owner's first row.
        works = openList(CompositionCategory.composition, owner);
        CompositionActivity player = play(works, 0);
        TextView title = (TextView) player.findViewById(R.id.song_title);
        // The title fills once the player has loaded the work's details, which is the sign the
        // player screen is ready.
        waitFor(() -> title.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return player;
    }

    /** A tap on the list's row opens its work in the player. */
    private CompositionActivity play(CompositionListAcitivity works, int at) {
        ListView rows = (ListView) works.findViewById(android.R.id.list);
        // The click position is shifted past the headers so that at indexes the adapter's items.
        rows.performItemClick(null, rows.getHeaderViewsCount() + at, 0);
        // Robolectric records the started intent but does not launch the activity, so it is built
        // here from that intent.
        Intent play = shadowOf(works).getNextStartedActivity();
        assertEquals(CompositionActivity.class.getName(), play.getComponent().getClassName());
        // The controller is kept in shown so tests can later pause, stop, restart and resume this
        // player.
        shown = Robolectric.buildActivity(CompositionActivity.class, play).setup();
        return shown.get();
    }

    /** The player that play last opened. */
    private ActivityController<CompositionActivity> shown;

    @Test
    public void myWorksOpenTheWorkInThePlayer() throws Exception {
        // A work of the logged-in user, so the list opened below is the user's own works with this
        // as its only row.
        String uid = work(me, "Morning River");
        // 44 plays, five flowers and a microphone, and a share stored
        server.store().get("compositions", uid).addProperty("playTimes", 44);
        // Two gifts of 5 and 1 give the total of 6 checked below in both the row and the player.
        server.store().put("gifts", obj("otherId", uid, "toPlayerId", me, "fromPlayerId", player("Bo"), "giftNum", 5));
        server.store().put("gifts", obj("otherId", uid, "toPlayerId", me, "fromPlayerId", player("Bo"), "giftNum", 1));
        // One stored share becomes the share count "1".
        server.store().put("shares", obj("compositionId", uid, "playerId", me));
        CompositionActivity player = openFromMyWorks(me);
        assertEquals("Morning River", ((TextView) player.findViewById(R.id.song_title)).getText().toString());
        // Playback has started and the play button is visible, so the player is past loading.
        waitFor(() -> player.mediaPlayer.isPlaying() && player.findViewById(R.id.play_btn).isShown());
        assertEquals(DataSource.toDataSource(server.baseUrl() + "files/none.mp3"), shadowOf(player.mediaPlayer).getDataSource());

        // the list row and the player show the stored counts
        View row = works.listView.getAbsAdapter().getView(0, null, works.listView);
        // Both the list row and the player's whole window use the same view ids for plays and
        // shares, so one loop checks both.
        for (View counts : new View[] {row, player.getWindow().getDecorView()}) {
            assertEquals("44", ((TextView) counts.findViewById(R.id.record_count)).getText().toString());
            assertEquals("1", ((TextView) counts.findViewById(R.id.share_count)).getText().toString());
        }
        assertEquals("6", ((TextView) row.findViewById(R.id.show_to_count)).getText().toString());
        assertEquals("6", ((TextView) player.findViewById(R.id.show_count)).getText().toString());

        // 超级粉丝 beside 礼物榜 opens the work's super fans
        Screens.scrollToAndTouch(player.findViewById(R.id.super_fans));
        // Screens.nextStarted returns the intent the player started for the super-fans list.
        Intent fansList = Screens.nextStarted(player);
        assertEquals(FollowListActivity.class.getName(), fansList.getComponent().getClassName());
        assertEquals(FollowListType.superFocus, fansList.getSerializableExtra("type"));
    }

    /** A tap on the video shows and hides the bars: a work whose song has no lyric, and one whose song has, back from 我也要唱's mixer. */
    @Test
    public void aTapOnTheVideoShowsAndHidesTheBars() throws Exception {
        // The song's lyricPath is empty, so this first work covers a song with no lyric.
        server.store().put("songs", obj("uid", "quiet", "songName", "Quiet Hour", "filePath", server.baseUrl() + "files/song/tone.wav", "lyricPath", ""));
        String singer = player("Lin");
        // Points the new work at the song stored above in place of the default song "1".
        server.store().get("compositions", work(singer, "Quiet Hour")).addProperty("songId", "quiet");
        tapsShowAndHideTheBars(openFromMyWorks(singer));

        // Opened after the first case, so works now holds the logged-in user's list and shown
        // holds this player.
        work(me, "Morning River");
        CompositionActivity player = openFromMyWorks(me);
        // 我也要唱 opens the mixer once the song is on the phone; back from it, the player stands stopped
        Screens.scrollToAndTouch(player.findViewById(R.id.mix_btn));
        // A one-slot array lets the lambda store the intent; the || keeps the first intent found
        // instead of asking for another on later polls.
        Intent[] mixer = new Intent[1];
        waitFor(() -> mixer[0] != null || (mixer[0] = Screens.nextStarted(player)) != null);
        assertEquals(VideoMixerActivity.class.getName(), mixer[0].getComponent().getClassName());
        // the player, in the background, binds the service that keeps its sound in the phone's notification bar
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(player,
                AudioService.class), Robolectric.buildService(AudioService.class).create().get().onBind(null));
        // Pausing and stopping the player is what moves it to the background, where its sound goes
        // to the notification bar.
        shown.pause().stop();
        // Pressing back in the mixer returns to the player, which is expected to be stopped.
        Screens.open(VideoMixerActivity.class, mixer[0]).onBackPressed();
        // its keys show there, each in its own colour: 上一首, 播放/暂停, 下一首
        View bar = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentView.apply(player, new FrameLayout(player));
        // 720 px exact width and free height; a key with zero measured width would fail the check
        // below.
        bar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int key : new int[] {R.id.iv_last_audioSerivece, R.id.iv_play_audioservice_next, R.id.iv_next_audioService}) {
            assertTrue(bar.findViewById(key).getMeasuredWidth() > 0);
            // Each key's drawable resolves through getCurrent to a GradientDrawable whose colour
            // goes into a set.
            colours.add(((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) bar.findViewById(key)).getDrawable().getCurrent()).getColor().getDefaultColor());
        }
        // Three keys giving three distinct colours means no two keys share a colour.
        assertEquals(3, colours.size());
        // Brings the stopped player back to the foreground before checking taps on it again.
        shown.restart().start().resume();
        tapsShowAndHideTheBars(player);
    }

    /** 下一首 in the sound's notification reaches the audio receiver as its command. */
    @Test
    public void theNotificationsNextKeyReachesTheAudioReceiver() throws Exception {
        work(me, "Morning River");
        // The list is opened so there is an activity to register the receiver on and to inflate
        // the notification in.
        CompositionListAcitivity list = openList(CompositionCategory.composition, me);
        // Starting the binder with the title and singer posts the sound's notification that is
        // read below.
        new AudioServiceBinder(Robolectric.buildService(AudioService.class).create().get()).start(null, "Morning River", "Ann");
        List<String> heard = new ArrayList<>();
        AudioServiceBroadcastReceiver receiver = new AudioServiceBroadcastReceiver();
        receiver.setOnAudioStateChanged(new AudioServiceBroadcastReceiver.OnAudioStateChanged() {
            public void prev() { heard.add("prev"); }
            public void start() { heard.add("start"); }
            public void next() { heard.add("next"); }
            public void exit() { heard.add("exit"); }
            public void restore() { heard.add("restore"); }
        });
        // The receiver gets only broadcasts with action "AudioService", so the next key must send
        // that action.
        list.registerReceiver(receiver, new IntentFilter("AudioService"));
        View bar = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentView.apply(list, new FrameLayout(list));
        bar.findViewById(R.id.iv_next_audioService).performClick();
        // Idling the main looper delivers the broadcast the click sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Only "next" was heard, so the key sent no other command as well.
        assertEquals(java.util.Collections.singletonList("next"), heard);
    }

    /** Once the bars hid themselves, a tap on the video shows them and the next hides them. */
    private static void tapsShowAndHideTheBars(CompositionActivity player) {
        View bars = player.findViewById(R.id.bottom_bar);
        View video = player.findViewById(R.id.composition_video_container);
        // Six seconds of main-looper time lets the bars hide themselves before the taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(bars.isShown());
        Screens.touch(video);
        assertTrue(bars.isShown());
        Screens.touch(video);
        assertFalse(bars.isShown());
    }

    /** A long press on my works' row deletes the work: gone from the list, and from the list opened again. */
    @Test
    public void aLongPressOnMyWorksDeletesTheWork() throws Exception {
        String kept = work(me, "Old Road");
        String gone = work(me, "Spring Rain");
        CompositionListAcitivity works = openList(CompositionCategory.composition, me);
        longPressAndConfirm(works, gone);
        // The row count dropping to 1 shows the list removed the deleted row.
        waitFor(() -> works.listView.getAbsAdapter().getCount() == 1);
        assertEquals(List.of(kept), uids(works));
        // A freshly opened list loads again from the server, so it shows the deletion was stored
        // there.
        assertEquals(List.of(kept), uids(openList(CompositionCategory.composition, me)));
    }

    /** A work that failed review offers only its deletion in the player; the works list then reloads without it. */
    @Test
    public void thePlayerDeletesMyWorkThatFailedReview() throws Exception {
        String kept = work(me, "Old Road");
        String gone = work(me, "Spring Rain");
        // Audit status "0" marks the work as failed, which is what makes the player offer only
        // deletion.
        server.store().get("compositions", gone).addProperty("auditStatus", "0");
        CompositionListAcitivity works = openList(CompositionCategory.composition, me);
        // The failed work's row is played by its index in the list.
        CompositionActivity player = Screens.settle(play(works, uids(works).indexOf(gone)));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog's negative button is the delete action in this case.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(player::isFinishing);
        // Robolectric does not pass results between activities built separately, so the player's
        // result is handed to the list by hand.
        shadowOf(works).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        waitFor(() -> works.listView.getAbsAdapter().getCount() == 1);
        assertEquals(List.of(kept), uids(works));
    }

    /** Removing my share of another's work leaves his work published and others' shares of it. */
    @Test
    public void aLongPressOnMySharesRemovesOnlyMyShare() throws Exception {
        String singer = player("Lin");
        String uid = work(singer, "Paper Moon");
        String other = player("Bo");
        // Three shares of the same work: the logged-in user's, another player's and the singer's
        // own.
        for (String p : List.of(me, other, singer)) {
            server.store().put("shares", obj("compositionId", uid, "playerId", p));
        }
        CompositionListAcitivity shares = openList(CompositionCategory.shareComposition, me);
        longPressAndConfirm(shares, uid);
        waitFor(() -> shares.listView.getAbsAdapter().getCount() == 0);
        // The work stays published: isShare is still "1".
        assertEquals("1", Store.str(server.store().get("compositions", uid), "isShare"));
        // Only the logged-in user's share was removed; the other two remain in their stored order.
        assertEquals(List.of(other, singer), server.store().where("shares", s -> uid.equals(Store.str(s, "compositionId")))
                .stream().map(s -> Store.str(s, "playerId")).toList());
    }

    /** 收藏 with a page of works and one more: dragged past its end, the list holds each work once. */
    @Test
    public void dragPastMyCollectionsEndAddsTheRestOnce() throws Exception {
        // 21 works, each by a new player, each collected by the logged-in user under the uid
        // "<me>_<work uid>".
        for (int i = 0; i < 21; i++) {
            String uid = work(player("Lin"), "Song " + i);
            server.store().put("collections", obj("uid", me + "_" + uid, "playerId", me, "compositionId", uid, "collectedType", "0"));
        }
        CompositionListAcitivity collected = openList(CompositionCategory.collectionComposition, me);
        // The first load fills at least a page of 20 rows.
        waitFor(() -> collected.listView.getAbsAdapter().getCount() >= 20);
        // Dragging 3000 px upward scrolls past the end of the list, which asks for the next page.
        Screens.drag(collected.findViewById(android.R.id.list), -3000);
        waitFor(() -> collected.listView.getAbsAdapter().getCount() >= 21);
        // Exactly 21 rows means the extra page added only the missing work and repeated none.
        assertEquals(21, collected.listView.getAbsAdapter().getCount());
    }

    /** The work was sung in Bo's chorus, which Cy sang in too: the player shows who sang it, and 一键关注 follows them. */
    @Test
    public void thePlayerCollectsTheWorkAndFollowsItsSingers() throws Exception {
        String singer = player("Lin");
        String uid = work(singer, "Paper Moon");
        String author = player("Bo");
        String other = player("Cy");
        // A chorus by a third player; this work and one by a fourth player both point to it below,
        // so three players sang the song.
        String chorus = server.store().put("choruses", obj("authorId", author, "songId", "1", "songName", "Paper Moon",
                "opened", "1")).get("uid").getAsString();
        server.store().get("compositions", uid).addProperty("chorusId", chorus);
        server.store().get("compositions", work(other, "Paper Moon")).addProperty("chorusId", chorus);
        CompositionActivity player = openFromMyWorks(singer);

        player.findViewById(R.id.player_play_star).performClick();
        // A collection record keyed "<me>_<work uid>" appearing in the store proves the star was
        // sent.
        waitFor(() -> server.store().get("collections", me + "_" + uid) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.touch(player.findViewById(R.id.follow_btn));
        // Follows are keyed "<follower>_<followed>", so this waits for the logged-in user's follow
        // of the singer.
        waitFor(() -> server.store().get("follows", me + "_" + singer) != null);

        assertEquals("谁合唱过", ((TextView) player.findViewById(R.id.chorus_btn)).getText().toString());
        GridView singers = (GridView) player.findViewById(R.id.composition_playergridview);
        assertTrue(singers.isShown());
        ChorusPlayerAdapter cells = (ChorusPlayerAdapter) singers.getAdapter();
        // The grid lists the work's singer first, then the chorus author, then the other chorus
        // singer.
        assertEquals(List.of("Lin", "Bo", "Cy"), cells.getItems().stream().map(p -> p.nickName).toList());
        // The last cell's icon follows the rest in one tap; the wait checks a follow for both
        // remaining players.
        cells.getView(cells.getCount() - 1, null, singers).findViewById(R.id.all_attention_icon).performClick();
        waitFor(() -> server.store().get("follows", me + "_" + author) != null && server.store().get("follows", me + "_" + other) != null);
    }

    @Test
    public void aCommentIsSentFromThePlayersCommentsList() throws Exception {
        String singer = player("Lin");
        String uid = work(singer, "Harbor Lights");
        CompositionActivity player = openFromMyWorks(singer);
        Screens.scrollToAndTouch(player.findViewById(R.id.comments_entry));
        Intent comments = shadowOf(player).getNextStartedActivity();
        // The comments entry starts the comments list, which is built here from that intent.
        assertEquals(CommentsListActivity.class.getName(), comments.getComponent().getClassName());
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, comments).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((EditText) screen.findViewById(android.R.id.edit)).setText("lovely voice");
        screen.findViewById(R.id.text_send).performClick();

        // Waits for a comment on this work to appear in the store before reading its fields.
        waitFor(() -> !server.store().where("comments", c -> uid.equals(Store.str(c, "compositionId"))).isEmpty());
        JsonObject c = server.store().where("comments", x -> uid.equals(Store.str(x, "compositionId"))).get(0);
        assertEquals("lovely voice", Store.str(c, "comment"));
        // The comment carries the logged-in user as author, not the work's singer.
        assertEquals(me, Store.str(c, "playerId"));
    }

    /** A letter typed into the middle of a comment at its 200-character limit is dropped alone. */
    @Test
    public void aLetterTypedIntoAFullCommentKeepsTheCommentsEnd() throws Exception {
        String singer = player("Lin");
        work(singer, "Harbor Lights");
        CompositionActivity player = openFromMyWorks(singer);
        Screens.scrollToAndTouch(player.findViewById(R.id.comments_entry));
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText edit = (EditText) screen.findViewById(android.R.id.edit);
        // 100 a's then 100 b's fill the 200-character limit exactly.
        String full = "a".repeat(100) + "b".repeat(100);
        edit.setText(full);
        // Inserting x at position 100 would make 201 characters; the text staying equal to full
        // shows only the x was dropped, not the last character.
        edit.getText().insert(100, "x");
        assertEquals(full, edit.getText().toString());
    }

    /** On the phone's mobile network a video work asks first; 取消 plays only its sound. */
    @Test
    public void onMobileDataCancelPlaysTheVideoWorksSound() throws Exception {
        String uid = work(player("Lin"), "Night Train");
        JsonObject c = server.store().get("compositions", uid);
        // mediaType "1" makes this a video work, with a separate audioPath for its sound.
        c.addProperty("mediaType", "1");
        c.addProperty("filePath", server.baseUrl() + "files/none.mp4");
        c.addProperty("audioPath", server.baseUrl() + "files/none.mp3");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Mobile is set as connected and Wi-Fi as disconnected, so the phone appears to be on
        // mobile data only.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo net = ShadowNetworkInfo.newInstance(null, type, 0, true, type == ConnectivityManager.TYPE_MOBILE
                    ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // ShadowNetworkInfo.newInstance takes no type name, so mTypeName is set by reflection.
            ReflectionHelpers.setField(net, "mTypeName", type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "WIFI");
            shadowOf(cm).setNetworkInfo(type, net);
        }
        CompositionActivity player = openFromMyWorks(Store.str(c, "playerId"));
        // On mobile data the network tip is shown before anything plays.
        assertTrue(player.findViewById(R.id.layout_networkTip).isShown());

        Screens.touch(player.findViewById(R.id.btn_cancel));
        assertFalse(player.findViewById(R.id.layout_networkTip).isShown());
        waitFor(() -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        // The data source is the mp3 from audioPath, not the mp4 video.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "files/none.mp3"), shadowOf(player.mediaPlayer).getDataSource());
    }

    @Test
    public void aRatingIsSentWithItsStars() throws Exception {
        String uid = work(player("Lin"), "Blue Lake");
        // the screen ignores finish() for its first 500 ms, as it does taps
        AddCompositionRankingActivity screen = Screens.open(AddCompositionRankingActivity.class,
                new Intent().putExtra("uid", uid));
        // The fourth star sets a rating of 4, which the stored comment's ranking field records.
        screen.findViewById(R.id.image_star_4).performClick();
        ((EditText) screen.findViewById(R.id.input_text)).setText("nice");
        screen.findViewById(R.id.tv_edit).performClick();

        waitFor(screen::isFinishing);
        JsonObject c = server.store().where("comments", x -> uid.equals(Store.str(x, "compositionId"))).get(0);
        // The rating is stored as a comment of this work with ranking 4 and the typed text.
        assertEquals(4, c.get("ranking").getAsInt());
        assertEquals("nice", Store.str(c, "comment"));
        // The finishing screen returns the sent rating under the extra "entity".
        assertNotNull(shadowOf(screen).getResultIntent().getSerializableExtra("entity"));
    }

    /** A rating the server refuses (the work was deleted meanwhile) leaves the screen open, with what was typed. */
    @Test
    public void aRefusedRatingKeepsTheScreenAndItsText() throws Exception {
        String uid = work(player("Lin"), "Blue Lake");
        AddCompositionRankingActivity screen = Screens.open(AddCompositionRankingActivity.class,
                new Intent().putExtra("uid", uid));
        // The work is marked deleted after the screen opened, so the send is refused.
        server.store().get("compositions", uid).addProperty("deleted", "1");
        Screens.touch(screen.findViewById(R.id.image_star_4));
        EditText input = (EditText) screen.findViewById(R.id.input_text);
        input.setText("nice");
        Screens.touch(screen.findViewById(R.id.tv_edit));

        // Waits for the refusal's toast before checking that the screen is still open.
        waitFor(() -> ShadowToast.showedToast("作品已删除"));
        assertFalse(screen.isFinishing());
        // The typed text survives the refusal unchanged.
        assertEquals("nice", input.getText().toString());
    }

    /** The names under the player's fans (礼物榜), then under its first three super-fan slots. */
    private static List<String> fanNames(CompositionActivity player) {
        List<String> names = new ArrayList<>();
        ViewGroup fans = (ViewGroup) player.findViewById(R.id.top_fans_row1);
        // The fans row is read only while shown; child 1 of each cell is taken as the name text.
        for (int i = 0; fans.isShown() && i < fans.getChildCount(); i++) {
            names.add(((TextView) ((ViewGroup) fans.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        // Three super-fan slots follow; a slot with no giver shows the "虚位以待" text.
        for (int slot : new int[] {R.id.item1, R.id.item2, R.id.item3}) {
            names.add(((TextView) player.findViewById(slot).findViewById(R.id.txt_fans_name)).getText().toString());
        }
        return names;
    }

    /** Bo gave a microphone, I give a flower: the player opened again shows the gifts, the newest first, and the givers, the most given first, as its 超级粉丝 list does. */
    @Test
    public void aGiftSentShowsAmongTheFansWhenThePlayerIsOpenedAgain() throws Exception {
        // 100 gold lets the logged-in user pay for the gift.
        server.store().get("players", me).addProperty("gold", 100);
        String singer = player("Lin");
        String uid = work(singer, "Silver Bell");
        // An earlier gift of cost 10 from another player to the singer.
        server.store().put("gifts", obj("otherId", uid, "toPlayerId", singer, "fromPlayerId", player("Bo"), "commodityId", "c2",
                "giftNum", 1, "cost", 10));
        CompositionActivity player = openFromMyWorks(singer);
        // Cell 1 of the gift grid is picked, then sent from the panel.
        Screens.touch(giftGrid(player).getChildAt(1));
        Screens.touch(latestPopup().getContentView().findViewById(R.id.ui_im_bottom_gift_send));
        // Two gifts for this work in the store means the new one was sent.
        waitFor(() -> server.store().where("gifts", g -> uid.equals(Store.str(g, "otherId"))).size() == 2);
        player.finish();

        CompositionActivity reopened = openFromMyWorks(singer);
        // The fans row lists the newest gift's giver first, then the older one. The super-fan
        // slots put the higher-cost giver first, then the user, then one empty slot.
        assertEquals(List.of("Ann", "Bo", "Bo", "Ann", "虚位以待"), fanNames(reopened));

        // 超级粉丝 lists the same givers
        Screens.scrollToAndTouch(reopened.findViewById(R.id.super_fans));
        FollowListActivity superFans = Screens.open(FollowListActivity.class, Screens.nextStarted(reopened));
        BaseListAdapter<?> rows = ((ReFreshListView) superFans.findViewById(android.R.id.list)).getAbsAdapter();
        // getCount2 reaching 2 is the signal that both givers have loaded.
        waitFor(() -> rows.getCount2() == 2);
        assertEquals("Bo", ((Player) rows.getItems().get(0)).nickName);
        assertEquals("Ann", ((Player) rows.getItems().get(1)).nickName);
    }

    private static PopupWindow latestPopup() {
        // The popup most recently shown in the application, which is the gift panel after
        // giftGrid.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The player's gift button opens the gift panel; its first cell is the gift grid's page. */
    private GridViewLayout giftGrid(CompositionActivity player) throws Exception {
        // The gift button opens the panel in a PopupWindow, which is why the wait polls the latest
        // popup.
        player.findViewById(R.id.gift_btn).performClick();
        waitFor(() -> {
            PopupWindow w = latestPopup();
            return w != null && w.isShowing() && Screens.find(w.getContentView(), GridViewLayout.class, v -> true) != null;
        });
        // Returns the first GridViewLayout found in the panel's views.
        return Screens.find(latestPopup().getContentView(), GridViewLayout.class, v -> true);
    }

    /** A gift page as the panel builds it, its cells made before the pager sizes it: each cell then takes its share of a 4x2 page. */
    @Test
    public void aGiftPagesCellsFillThePageOnceThePagerSizesIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout pager = new FrameLayout(screen);
        screen.setContentView(pager);
        // The page is inflated with no parent and given its size only once it is added to the
        // pager, matching the order the panel uses.
        GridViewLayout page = (GridViewLayout) screen.getLayoutInflater().inflate(R.layout.room_pop_gift_grid, null);
        page.setColumnCount(4);
        page.setRowCount(2);
        page.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, List.of("rose", "kiss", "ring")));
        pager.addView(page);
        // Screens.frame lays out the whole view tree so the cells get real sizes.
        Screens.frame(pager.getRootView());
        for (int i = 0; i < page.getChildCount(); i++) {
            // A 4x2 page gives each cell a quarter of the width and half the height: for a 480x800
            // pager, cells of 120x400.
            assertEquals(pager.getWidth() / 4, page.getChildAt(i).getWidth());
            assertEquals(pager.getHeight() / 2, page.getChildAt(i).getHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gift's animation file is decoded as a phone does
    public void thePlayerSendsAGiftAndAKissToTheSinger() throws Exception {
        server.store().get("players", me).addProperty("gold", 100);
        String singer = player("Lin");
        String uid = work(singer, "Silver Bell");
        CompositionActivity player = openFromMyWorks(singer);

        GridViewLayout grid = giftGrid(player);
        // Cell 1 is the gift sent in this test.
        grid.getChildAt(1).performClick();
        View popup = latestPopup().getContentView();
        // the panel paints its own opaque background over the player behind it
        assertTrue(popup.getBackground() instanceof ColorDrawable);
        // An alpha of 255 means fully opaque.
        assertEquals(255, ((ColorDrawable) popup.getBackground()).getAlpha());
        popup.findViewById(R.id.ui_im_bottom_gift_send).performClick();
        waitFor(() -> !server.store().where("gifts", g -> uid.equals(Store.str(g, "otherId"))).isEmpty());
        JsonObject gift = server.store().where("gifts", g -> uid.equals(Store.str(g, "otherId"))).get(0);
        assertEquals(singer, Store.str(gift, "toPlayerId"));
        assertEquals(me, Store.str(gift, "fromPlayerId"));
        // 100 gold minus the one-gold gift leaves 99.
        assertEquals(99.0, server.store().get("players", me).get("gold").getAsDouble(), 0.001);
        waitFor(() -> {
            // The gift's animation shows as a GifImageView whose drawable is set once the file is
            // decoded.
            GifImageView animation = Screens.find(player.getWindow().getDecorView(), GifImageView.class, v -> true);
            return animation != null && animation.getDrawable() != null;
        });

        // The grid is opened again; its cell 0 is the kiss, which is stored under "goods" rather
        // than "gifts".
        giftGrid(player).getChildAt(0).performClick();
        waitFor(() -> !server.store().where("goods", g -> uid.equals(Store.str(g, "compositionId"))).isEmpty());
        // The kiss goes to the singer of the work.
        assertEquals(singer, Store.str(server.store().where("goods", g -> uid.equals(Store.str(g, "compositionId"))).get(0), "toPlayerId"));
    }
}
