/*
 * Drives the game tab's web page as user 1001 with home_game_url stored, so MainActivity opens on
 * the game tab and VestHomeFragment is the first fragment. open hands a link to the page's
 * WebViewClient as if the page had navigated: meiliao links run native actions such as dialogs,
 * while ordinary links load in the same WebView. Results are read from the shadow's last loaded
 * URL and last evaluated JavaScript, from dialogs, toasts and started intents, and from stub
 * server replies awaited on the main looper.
 */
package com.melrivex.majiabao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melrivex.kahx.Prefs;

import com.melrivex.majiabao.Backend;
import com.melrivex.majiabao.R;
import com.melrivex.majiabao.activity.ChatRoomActivity;
import com.melrivex.majiabao.activity.MainActivity;
import com.melrivex.majiabao.common.activity.VestComplainActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class VestHomeFragmentTest {

    private ActivityController<MainActivity> controller;
    private VestHomeFragment fragment;
    private ShadowWebView webView;

    @Before
    public void setUp() throws Exception {
        Backend.start("1001", "1");
        // This must be stored before the activity is built; otherwise MainActivity opens on the
        // nearby tab and index 0 is not this fragment.
        Prefs.getInstance().putString("home_game_url", "http://127.0.0.1/game.html");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (VestHomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        webView = shadowOf(fragment.wv_game_vest);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The return value is ignored; the test reads what the link did through the shadow instead.
     */
    private void open(String link) {
        webView.getWebViewClient().shouldOverrideUrlLoading(fragment.wv_game_vest, link);
    }

    /**
     * Dialogs filled from a server reply appear only after that reply arrives, so the wait
     * requires a dialog that is showing, not merely one that exists.
     */
    private Dialog awaitDialog() throws Exception {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gamePageLoadsWithTheUserAndFollowsResumePauseAndTabs() {
        // The page URL appends isDebug, uid, token, os, normal and bundle_id to the stored base;
        // uid 1001 and token1001 come from Backend.start.
        assertEquals("http://127.0.0.1/game.html?isDebug=0&uid=1001&token=token1001&os=ios&normal=0"
                + "&bundle_id=com.melrivex.majiabao", webView.getLastLoadedUrl());
        // The game runs while the tab is resumed and visible. Pausing, or being hidden by another
        // tab, calls stopGame; resuming, or returning to the tab, calls startGame.
        assertEquals("window.startGame()", webView.getLastEvaluatedJavascript());
        controller.pause();
        assertEquals("window.stopGame()", webView.getLastEvaluatedJavascript());
        controller.resume();
        ((RadioButton) controller.get().findViewById(R.id.rbt_two)).setChecked(true);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals("window.stopGame()", webView.getLastEvaluatedJavascript());
        ((RadioButton) controller.get().findViewById(R.id.rbt_one)).setChecked(true);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals("window.startGame()", webView.getLastEvaluatedJavascript());
        // A plain http link is loaded in the same WebView rather than handled natively.
        open("http://127.0.0.1/other.html");
        assertEquals("http://127.0.0.1/other.html", webView.getLastLoadedUrl());
    }

    @Test
    public void balloonInviteShowsTheRoomCountsDownAndJoins() throws Exception {
        // The invite carries a room, countdown seconds and a percent-encoded title. The dialog
        // shows the title decoded, room r1's member count from the stub as 2人, and the seconds.
        open("meiliao://open/ballon?room_id=r1&time=3&title=%E5%A4%9C%E8%81%8A");
        Dialog dialog = awaitDialog();
        assertEquals("2人", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("夜聊", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_time)).getText().toString());
        // Joining starts the chat room with the same room id and title, and dismisses the invite.
        dialog.findViewById(R.id.img_dialog_hi).performClick();
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("r1", chat.getStringExtra("room_id"));
        assertEquals("夜聊", chat.getStringExtra("title"));
        assertFalse(dialog.isShowing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Countdown: a 6-second invite shows 6, 5, 4, 3, 2, 1 one second apart, then 0. After
        // that, joining is disabled and labelled 已超时, and giving up dismisses the dialog.
        open("meiliao://open/ballon?room_id=r2&time=6&title=x");
        Dialog late = awaitDialog();
        TextView time = late.findViewById(R.id.tv_time);
        for (int left = 6; left > 0; left--) {
            assertEquals(String.valueOf(left), time.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("0", time.getText().toString());
        TextView join = late.findViewById(R.id.img_dialog_hi);
        assertEquals("已超时", join.getText().toString());
        assertFalse(join.isEnabled());
        late.findViewById(R.id.tv_dialog_gave_up).performClick();
        assertFalse(late.isShowing());
    }

    @Test
    public void flyingABalloonNeedsTextThenSendsIt() {
        open("meiliao://fly/ballon");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_config).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.edt_content)).setText("hello");
        dialog.findViewById(R.id.img_config).performClick();
        assertEquals("放飞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("addBallonByme('hello')", webView.getLastEvaluatedJavascript());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void starCardsShowTheUserAndOpenChatAndReport() throws Exception {
        // id=2 resolves to stub user 1002. The card shows the nickname, the 句子 label and an age
        // colour; chat starts the friend chat with toUid and to_nickname, and report starts the
        // complaint screen with toUid.
        open("meiliao://laiyu/open?id=2");
        Dialog dialog = awaitDialog();
        assertEquals("晚风", ((TextView) dialog.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("句子", ((TextView) dialog.findViewById(R.id.tv_star)).getText().toString());
        assertEquals(0xFFFE6060, ((TextView) dialog.findViewById(R.id.tv_age)).getCurrentTextColor());
        dialog.findViewById(R.id.tv_chat).performClick();
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.melrivex.ka.activity.VestFriendChatActivity", chat.getComponent().getClassName());
        assertEquals("1002", chat.getStringExtra("toUid"));
        assertEquals("晚风", chat.getStringExtra("to_nickname"));
        dialog.findViewById(R.id.imgV_report).performClick();
        Intent report = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VestComplainActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1002", report.getStringExtra("toUid"));

        dialog.dismiss();
        // A timing code such as A001 opens the same kind of card, with the 此时此刻 label and a
        // different age colour.
        open("meiliao://timing/open?id=A001");
        Dialog timing = awaitDialog();
        assertEquals("星河少年", ((TextView) timing.findViewById(R.id.tv_user_nickname)).getText().toString());
        assertEquals("此时此刻", ((TextView) timing.findViewById(R.id.tv_star)).getText().toString());
        assertEquals(0xFF3AC9FF, ((TextView) timing.findViewById(R.id.tv_age)).getCurrentTextColor());

        timing.dismiss();
        // After an unknown code and the tip link, the latest toast asks for a correct number.
        // After 300 ms and an idle, the latest dialog is still not showing, so Z999 opened no
        // card.
        open("meiliao://timing/open?id=Z999");
        open("meiliao://timing/tip");
        assertEquals("请输入正确编号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void memoryPostAsksForStorageThenUploadsThePickedPhotoAndSends() throws Exception {
        open("meiliao://yuanyu/add");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without storage permission, the photo button only asks for READ_EXTERNAL_STORAGE and
        // leaves temp_photo_url empty.
        dialog.findViewById(R.id.imgV_fabu_photo).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("", fragment.temp_photo_url);

        // After granting, a file is written to the public Pictures directory. The second click
        // picks it and uploads it to the stub's storage endpoint, and the wait ends once
        // temp_photo_url is set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] photo = "a picked photo".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "picked.jpg"))) {
            out.write(photo);
        }
        dialog.findViewById(R.id.imgV_fabu_photo).performClick();
        Backend.await(() -> !fragment.temp_photo_url.isEmpty());
        // Reading temp_photo_url back must give exactly the written bytes, and the photo view gets
        // a tag once the upload is done.
        try (InputStream in = new URL(fragment.temp_photo_url).openStream()) {
            assertEquals(new String(photo, "UTF-8"), new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        assertNotNull(dialog.findViewById(R.id.imgV_fabu_photo).getTag());

        ((TextView) dialog.findViewById(R.id.et_content)).setText("memory");
        // With text and an uploaded photo, confirming toasts success, dismisses the dialog and
        // calls window.send() on the page.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("window.send()", webView.getLastEvaluatedJavascript());
    }

    @Test
    public void memoryPostChecksTheTextThenThePhoto() {
        open("meiliao://yuanyu/add");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks run in order, empty text first and then the missing photo, and the dialog stays
        // open in either case.
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_content)).setText("memory");
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // sendMyMemory has its own empty-text check, with a different message from the dialog's.
        fragment.sendMyMemory("", "http://127.0.0.1/photo.jpg");
        assertEquals("请输入放飞的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumLinkRequestsThatUsersPhotos() throws Exception {
        // A CopyOnWriteArrayList is used because the handler adds entries on the server's thread
        // while the test thread polls.
        List<String> requests = new CopyOnWriteArrayList<>();
        // A separate JDK HttpServer on a free port (port 0) records each request's path and body
        // and answers with one album image. server_url is pointed at it after setUp, so the album
        // request goes there instead of to the stub.
        HttpServer album = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        album.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " "
                    + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] reply = "{\"code\":\"0\",\"data\":{\"list\":[{\"image_url\":\"x.jpg\"}]}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        album.start();
        Prefs.getInstance().putString("server_url", "http://127.0.0.1:" + album.getAddress().getPort() + "/");
        open("meiliao://yuanyu/open?uid=1002");
        Backend.await(() -> !requests.isEmpty());
        // The server is stopped before asserting. The first request must be the album list call,
        // with to_uid=1002 in its body.
        album.stop(0);
        assertTrue(requests.get(0).startsWith("/api/User.Album/lists "));
        assertTrue(requests.get(0).contains("to_uid=1002"));
    }
}
