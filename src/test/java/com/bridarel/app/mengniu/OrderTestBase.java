/*
 * Shared steps for the cart, checkout, order and payment tests, built on AppTestBase's login,
 * follow, launch and waiting helpers. The screen helpers reach a screen through the UI as a user
 * would and check the intent it starts. The state helpers read StandInServer's JSON tables
 * directly, and the dialog helpers skip the app's loading dialog, so assertions land on the dialog
 * the user actually sees. The WeChat and Alipay helpers set up what those payment paths expect to
 * receive from outside the app.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bridarel.app.mengniu.wxapi.WXPayEntryActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the cart, checkout, order and payment tests. */
abstract class OrderTestBase extends AppTestBase {

    /** Logs in as 13800000001, opens the Mine tab and taps one of its rows; returns the screen it opens. */
    protected Activity fromMine(int rowId) {
        // login returns the intent the login screen starts, and follow turns it into the running
        // MainActivity.
        MainActivity main = (MainActivity) follow(login("13800000001"));
        ((CommonTabLayout) main.findViewById(R.id.tl_6)).getChildAt(4).performClick();
        // Opening the Mine tab can start other screens; these are drained one at a time, with the
        // clock moved 1 ms between checks, so waitForStart below sees only the screen opened by
        // the tapped row.
        advance(50);
        while (shadowOf(main).getNextStartedActivity() != null) {
            advance(1);
        }
        main.findViewById(rowId).performClick();
        return follow(waitForStart(main));
    }

    /** Waits until the activity starts a screen of the given class and returns its intent. */
    protected Intent started(Activity from, Class<?> cls) {
        Intent i = waitForStart(from);
        // Comparing class names makes a wrong destination fail with both names in the message.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The row view of a list as the adapter builds it. */
    protected View row(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row, so the view reflects its binding
        // for that position whether or not the list has laid that row out.
        return lv.getAdapter().getView(position, null, lv);
    }

    protected void waitForRows(ListView lv, int count) {
        // Waits for exactly count rows: a list with more rows than expected also keeps waiting
        // until the wait times out.
        waitUntil(count + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
    }

    /** The last shown dialog that is not the progress dialog. */
    protected Dialog dialog() {
        // Walks from the newest shown dialog back to the oldest; returns null when none was shown
        // or every shown dialog is a LoadingDialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof BaseActivity.LoadingDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Throws if no dialog is shown or the last one is not an AlertDialog.
     */
    protected void confirm() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The views of the open picker dialog, its columns among them from left to right. */
    protected List<View> pickerViews() {
        List<View> all = new ArrayList<>();
        // collect visits views depth-first with each parent before its children, which puts the
        // picker columns in their left-to-right order.
        collect(dialog().getWindow().getDecorView(), all);
        return all;
    }

    /** Sets the columns of the open picker dialog and presses its confirm button. */
    protected void pick(int... values) {
        // Values fill the NumberPickers in the order collect found them; extra pickers keep their
        // values and extra values are ignored.
        List<View> all = pickerViews();
        int c = 0;
        for (View v : all) {
            if (v instanceof NumberPicker && c < values.length) {
                ((NumberPicker) v).setValue(values[c++]);
            }
        }
        for (View v : all) {
            // Every TextView reading 确定 is clicked, so if more than one matches, all of them are
            // tapped.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
    }

    /**
     * Adds the view itself, then recurses into each child of a ViewGroup in index order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns null when no order has that id, so callers chaining on the result fail with a
     * NullPointerException.
     */
    protected static JsonObject order(int id) {
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static int count(String table) {
        return StandInServer.state().getAsJsonArray(table).size();
    }

    /** WeChat answers a payment the way the WeChat app delivers it: an intent to WXPayEntryActivity. */
    protected WXPayEntryActivity wechatAnswers(int errCode) {
        // toBundle writes the PayResp, including errCode, into the bundle that becomes the
        // intent's extras, where WXPayEntryActivity reads it back.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = 0x27000D00;
        // The checksum extra is computed from the same content, sdk value and package set beside
        // it, so a change to any of those must also be made in the checksum call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        return launch(WXPayEntryActivity.class, i);
    }

    /** What the WebView would fetch. */
    protected static String get(String url) throws IOException {
        // Reads the body in 4 KB chunks until read stops returning data and decodes it as UTF-8;
        // an error status makes getInputStream throw an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The page's link with the given id, as a tap on it would navigate. */
    protected static String link(String page, String id) {
        // The id is put into the pattern unquoted, and the pattern expects id then href, separated
        // by one space; m.find failing reports the id as the assertion message.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(id, m.find());
        // Entity-decodes the ampersands a browser would follow, so "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        return m.group(1).replace("&amp;", "&");
    }

    protected void installAlipay() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.eg.android.AlipayGphone";
        info.activityInfo.name = "com.alipay.Launcher";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), info);
    }
}
