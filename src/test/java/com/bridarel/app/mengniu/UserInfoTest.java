/*
 * Robolectric tests of the profile screen: picker dialogs, the identity checks on save, the
 * location permission flow and the avatar upload. openProfile must run first in every test: it
 * logs in, builds the main screen into the shared field main, and opens the profile from the Mine
 * tab. Pickers are worked by walking each dialog's view tree, turning its NumberPicker columns,
 * and tapping the confirm child. The results are then read back both from the screen and from
 * StandInServer.state().
 */
package com.bridarel.app.mengniu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile (pickers, AMap location, ID check, save) and the avatar upload. */
public class UserInfoTest extends AppTestBase {

    /**
     * Null until openProfile builds it. The first test later restarts this same main screen to
     * check that the Mine tab reloads.
     */
    private ActivityController<MainActivity> main;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events. Any text is accepted, including symbols and
     * lowercase letters.
     */
    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Needs main to be built. It returns the view of the first MineFragment among main's
     * fragments, and fails if there is none.
     */
    private View mineTab() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    /** Logs in, opens the main screen and taps the Mine tab's head, which opens the profile. */
    private UserInfoActivity openProfile(String phone, String nickname) {
        Intent next = login(phone);
        main = build(MainActivity.class, next).setup();
        View mine = mineTab();
        // The Mine tab shows the nickname only after the user's data has loaded, so the head row
        // is not tapped too early.
        waitUntil("the Mine tab", () -> nickname.equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));
        Intent open = null;
        // At most two taps. The first comes without delay; the second only if the first started
        // nothing.
        for (int tap = 0; open == null && tap < 2; tap++) {
            // A second tap waits out the app's 1 s repeat guard, which may have dropped the first.
            sleep(tap * 1001);
            mine.findViewById(R.id.rl_head).performClick();
            // Lets the posted click run so a started activity can be read.
            advance(1);
            // Null means the tap was dropped.
            open = shadowOf(main.get()).getNextStartedActivity();
        }
        // Moves the main screen to the background, as opening the profile would.
        main.pause().stop();
        UserInfoActivity info = (UserInfoActivity) follow(open);
        waitUntil("the profile", () -> nickname.equals(text(info, R.id.user_info_nick)));
        // The profile and the picker lists load side by side: let the second answer land too.
        waitUntil("both answers", () -> callsInFlight() == 0);
        advance(1);
        return info;
    }

    /** Opens a picker by tapping its row and returns its dialog. */
    private static Dialog picker(Activity a, int row) {
        a.findViewById(row).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /**
     * Depends on the dialog layout: content, then its first child, then that root's child at index
     * 1. Only NumberPicker children of that row are kept, in screen order, so the date dialog
     * gives year, month and day.
     */
    private static List<NumberPicker> columns(Dialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup row = (ViewGroup) root.getChildAt(1);
        List<NumberPicker> list = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof NumberPicker) {
                list.add((NumberPicker) row.getChildAt(i));
            }
        }
        return list;
    }

    /** Turns a picker column as a finger would, which tells the picker's listener. */
    private static void spin(NumberPicker column, int value) {
        // NumberPicker.setValue does not call the change listener by itself. Columns that depend
        // on another one (day count, profession list) update only through the call below.
        int old = column.getValue();
        column.setValue(value);
        if (shadowOf(column).getOnValueChangeListener() != null) {
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, value);
        }
    }

    /**
     * Taps the child at index 2 of the dialog's top bar, which is the root's first child. That
     * applies the turned values to the profile.
     */
    private static void confirm(Dialog d) {
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /**
     * Each login is paired with the users entry at the index one below its last digit. For
     * example, 13800000005 goes with user(4).
     */
    private static JsonObject user(int index) {
        return StandInServer.state().getAsJsonArray("users").get(index).getAsJsonObject();
    }

    @Test
    public void profileIsEditedWithThePickersAndSavedThenMineShowsIt() {
        UserInfoActivity info = openProfile("13800000001", "小明");
        assertEquals("男", text(info, R.id.user_info_sex));
        assertEquals("1990-05-01", text(info, R.id.user_info_date));
        assertEquals("本科", text(info, R.id.user_info_edu));
        assertEquals("通用岗位销售", text(info, R.id.user_info_work));
        // The identity fields stay editable while no ID number is stored.
        assertTrue(info.findViewById(R.id.et_user_id_card).isFocusable());

        Dialog sex = picker(info, R.id.user_info_sex_lay);
        spin(columns(sex).get(0), 1);
        confirm(sex);
        assertEquals("女", text(info, R.id.user_info_sex));

        Dialog date = picker(info, R.id.user_info_choose_date_lay);
        List<NumberPicker> ymd = columns(date);
        assertEquals(3, ymd.size());
        assertEquals(1920, ymd.get(0).getMinValue());
        spin(ymd.get(0), 1992);
        // 1992 is divisible by 4 and not by 100, so it is a leap year. Turning the month to 2
        // through the listener caps the day column at 29.
        spin(ymd.get(1), 2);
        assertEquals(29, ymd.get(2).getMaxValue());
        spin(ymd.get(2), 29);
        confirm(date);
        assertEquals("1992-02-29", text(info, R.id.user_info_date));

        Dialog edu = picker(info, R.id.user_info_edu_lay);
        NumberPicker levels = columns(edu).get(0);
        assertArrayEquals(new String[]{"初中及以下", "高中/中专", "大专", "本科", "硕士", "博士"}, levels.getDisplayedValues());
        spin(levels, 4);
        confirm(edu);
        assertEquals("硕士", text(info, R.id.user_info_edu));

        Dialog work = picker(info, R.id.user_info_work_lay);
        spin(columns(work).get(0), 1);
        // Choosing category 1 rebuilds the profession column with four entries, indices 0 to 3.
        assertEquals(3, columns(work).get(1).getMaxValue());
        assertEquals("程序员", columns(work).get(1).getDisplayedValues()[0]);
        spin(columns(work).get(1), 2);
        confirm(work);
        assertEquals("IT互联网设计师", text(info, R.id.user_info_work));

        type(info, R.id.user_info_nick, "小明明");
        type(info, R.id.et_user_name, "张明");
        // The lowercase check character is typed on purpose. The stored number below ends in an
        // uppercase X.
        type(info, R.id.et_user_id_card, "11010519491231002x");
        type(info, R.id.et_user_wx_num, "xm1990");
        info.findViewById(R.id.rl_button).performClick();
        waitUntil("the save", info::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A successful save sets isLogin to 1. A refused save sets it to 0 (see
        // refusedSaveTellsWhyAndMarksTheSessionUnfinished).
        assertEquals(1, prefs().getInt("isLogin", 0));
        JsonObject saved = user(0);
        assertEquals("小明明", saved.get("nickname").getAsString());
        // "女" is stored as "0". A profile that was already 女 saves the same value in the
        // last-but-one test.
        assertEquals("0", saved.get("gender").getAsString());
        assertEquals("1992-02-29", saved.get("birthday").getAsString());
        assertEquals("硕士", saved.get("education").getAsString());
        assertEquals("IT互联网设计师", saved.get("profession").getAsString());
        assertEquals("张明", saved.get("real_name").getAsString());
        assertEquals("11010519491231002X", saved.get("idcard").getAsString());
        assertEquals("xm1990", saved.get("wxnum").getAsString());

        // Back on the main screen the Mine tab reloads, and the profile now locks the identity.
        main.restart().resume();
        View mine = mineTab();
        waitUntil("the new nickname", () -> "小明明".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("小明明", prefs().getString("nickname", ""));
        UserInfoActivity again = (UserInfoActivity) follow(new Intent(info, UserInfoActivity.class));
        waitUntil("the locked identity", () -> "11010519491231002X".equals(text(again, R.id.et_user_id_card)));
        // Once an ID number is stored, both identity fields stop taking focus.
        assertFalse(again.findViewById(R.id.et_user_id_card).isFocusable());
        assertFalse(again.findViewById(R.id.et_user_name).isFocusable());
    }

    @Test
    public void saveChecksTheFieldsInOrderAndTheIdNumber() {
        UserInfoActivity info = openProfile("13800000005", "阿杰");
        // Each row holds nickname, real name, ID number and the expected toast. The order shows
        // which check fails first: an empty field beats a bad ID number.
        String[][] cases = {
                {"", "李杰", "11010519491231002X", "请输入昵称"},
                {"阿杰", "", "11010519491231002X", "请输入真实姓名"},
                {"阿杰", "李杰", "", "请输入身份证号"},
                {"阿杰", "李杰", "110105194912310021", "请输入正确的身份证号"},   // wrong check digit
                {"阿杰", "李杰", "110105194902300028", "请输入正确的身份证号"},   // 30 February
                {"阿杰", "李杰", "990105194912310026", "请输入正确的身份证号"},   // no such region
                {"阿杰", "李杰", "1101051949123100", "请输入正确的身份证号"},     // too short
                {"阿杰", "李杰", "110105299912310025", "请输入正确的身份证号"},   // born in the future
        };
        for (String[] c : cases) {
            type(info, R.id.user_info_nick, c[0]);
            type(info, R.id.et_user_name, c[1]);
            type(info, R.id.et_user_id_card, c[2]);
            // Resetting the toast and waiting out the repeat guard before each tap means every
            // case reads its own message and none is dropped.
            ShadowToast.reset();
            waitOutClickGuard();
            info.findViewById(R.id.rl_button).performClick();
            // The ID number is passed as the assertion message, so a failure names the case.
            assertEquals(c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        // No case reached the server. The screen stays open and the stored ID number is still
        // empty.
        advance(200);
        assertFalse(info.isFinishing());
        assertEquals("", user(4).get("idcard").getAsString());
    }

    @Test
    public void refusedSaveTellsWhyAndMarksTheSessionUnfinished() {
        UserInfoActivity info = openProfile("13800000005", "阿杰");
        // Meanwhile the identity was verified elsewhere with another number.
        StandInServer.change(state -> state.getAsJsonArray("users").get(4).getAsJsonObject()
                .addProperty("idcard", "440101198503120012"));
        type(info, R.id.et_user_name, "李杰");
        type(info, R.id.et_user_id_card, "11010519491231002X");
        ShadowToast.reset();
        info.findViewById(R.id.rl_button).performClick();
        // The refusal comes from the server's answer, so the test waits for the toast.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("实名信息已认证，不能修改", ShadowToast.getTextOfLatestToast());
        // The refusal writes 0 to isLogin, where a successful save writes 1.
        assertEquals(0, prefs().getInt("isLogin", 1));
        assertFalse(info.isFinishing());
        // Nothing from the refused save is stored.
        assertEquals("", user(4).get("real_name").getAsString());
    }

    @Test
    public void locationIsAskedForAndTheLibraryAnswers() {
        UserInfoActivity info = openProfile("13800000002", "王经理");
        ShadowActivity.PermissionsRequest ask = shadowOf(info).getLastRequestedPermission();
        // Opening the profile asks for coarse location at once, with request code 111.
        assertEquals(111, ask.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, ask.requestedPermissions);

        info.onRequestPermissionsResult(111, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许相应权限，才能定位您的位置", ShadowToast.getTextOfLatestToast());

        // Granted: the AMap client starts; here it reports its permission error (12) and the
        // field gets the fix's (empty) province and city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ((TextView) info.findViewById(R.id.user_info_addr)).setText("?");
        info.onRequestPermissionsResult(111, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        locate(info);
        assertEquals("", text(info, R.id.user_info_addr));
        String report = ShadowLog.getLogsForTag("poi").get(0).msg;
        assertTrue(report, report.startsWith("定位失败\n错误码:12"));
    }

    @Test
    public void deniedLocationIsAskedAgainAndTheSaveKeepsGenderAndTypedText() {
        UserInfoActivity info = openProfile("13800000004", "小红");
        assertEquals("女", text(info, R.id.user_info_sex));
        ShadowActivity.PermissionsRequest ask = shadowOf(info).getLastRequestedPermission();
        info.onRequestPermissionsResult(111, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        waitOutClickGuard();
        info.findViewById(R.id.user_info_addr_lay).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(info).getLastRequestedPermission();
        // Tapping the address row after a denial makes a new permission request, not a repeat of
        // the first one.
        assertNotSame(ask, again);
        assertEquals(111, again.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, again.requestedPermissions);

        // The typed values contain &, #, + and =, which would change meaning if sent unescaped in
        // a form body. The saved values below must match them exactly.
        type(info, R.id.user_info_nick, "小&红 #1");
        type(info, R.id.et_user_id_card, "11010519491231002X");
        type(info, R.id.et_user_wx_num, "xiao+hong=1");
        waitOutClickGuard();
        info.findViewById(R.id.rl_button).performClick();
        waitUntil("the save", info::isFinishing);
        JsonObject saved = user(3);
        // Gender was not touched, so the loaded "女" is saved again as "0".
        assertEquals("0", saved.get("gender").getAsString());
        assertEquals("小&红 #1", saved.get("nickname").getAsString());
        assertEquals("xiao+hong=1", saved.get("wxnum").getAsString());
    }

    /** The AMap client answers through its own timed messages: let the clock run until it has. */
    private void locate(UserInfoActivity info) {
        // At most 300 rounds: up to 30 s of scheduler time and about 15 s of real time. It stops
        // as soon as the field no longer shows "?". A timeout is not an error here; the assertion
        // after it fails instead.
        for (int i = 0; i < 300 && "?".equals(text(info, R.id.user_info_addr)); i++) {
            advance(100);
            sleep(50);
        }
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
        UserInfoActivity info = openProfile("13800000003", "李总");
        info.findViewById(R.id.user_info_name_lay).performClick();
        // Tapping the avatar row opens a chooser that wraps an ACTION_GET_CONTENT request.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // A real 40×30 PNG in the app's cache folder. Its bytes are compared below with what the
        // server returns.
        File photo = new File(info.getCacheDir(), "me.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowToast.reset();
        // Returns the file's Uri as the chooser result. This triggers the upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil("the upload", () -> ShadowToast.getLatestToast() != null);
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());

        String url = prefs().getString("avatar", "");
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/"));
        // The saved avatar URL points at the local server and ends with the path the server stored
        // for this user.
        assertTrue(url.endsWith(user(2).get("avatar").getAsString()));
        byte[] sent = java.nio.file.Files.readAllBytes(photo.toPath());
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = readAll(in);
        }
        // The bytes downloaded from that URL must equal the file's bytes, so the upload sent the
        // image unchanged.
        assertArrayEquals(sent, served);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // InputStream.read returns -1 at end of stream. With a non-empty buffer it never returns
        // 0, so the loop ends only at the end.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
