/*
 * Robolectric tests that drive the address screens through their views and check the result both
 * on screen and in StandInServer's state. They rely on the navigation, dialog and row helpers of
 * OrderTestBase.
 */
package com.bridarel.app.mengniu;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address book from Mine and the confirm-order stub that only picks an address. */
public class AddressBookTest extends OrderTestBase {

    /**
     * Reads the server's current address list, so each call sees the latest saves.
     */
    private static JsonArray addresses() {
        return StandInServer.state().getAsJsonArray("addresses");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Adds a second address as default, edits the first through a row tap, then deletes the new
     * default, checking the default mark after each change.
     */
    @Test
    public void addEditAndDeleteAddresses() {
        AddressListActivity book = (AddressListActivity) fromMine(R.id.rl_mine_address);
        ListView lv = book.findViewById(R.id.lv);
        // The list starts with one row, marked as default.
        waitForRows(lv, 1);
        assertEquals("收货地址", text(book.getWindow().getDecorView(), R.id.title_textview));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_default).getVisibility());

        book.findViewById(R.id.tv_add_address).performClick();
        AlertDialog edit = (AlertDialog) dialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("小红");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("1380000");
        ((EditText) edit.findViewById(R.id.et_region)).setText("浙江省");
        ((EditText) edit.findViewById(R.id.et_city)).setText("杭州市");
        ((EditText) edit.findViewById(R.id.et_address)).setText("西湖路2号");
        edit.findViewById(R.id.cb_default).performClick();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The short phone number is rejected with a toast and the dialog stays open for another
        // try.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13811112222");
        // Without this wait, the guard would drop a second tap on the same button within its
        // delay.
        waitOutClickGuard();
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(lv, 2);
        // The earlier default loses its flag and the new entry, fourth in the server's list, gains
        // it.
        assertEquals("0", addresses().get(0).getAsJsonObject().get("is_default").getAsString());
        assertEquals("1", addresses().get(3).getAsJsonObject().get("is_default").getAsString());

        // a tap on a row edits it
        lv.performItemClick(row(lv, 0), 0, 0);
        AlertDialog change = (AlertDialog) dialog();
        assertEquals("小明", ((EditText) change.findViewById(R.id.et_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_address)).setText("科技园南路9号");
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save goes through the server, so the row text is polled until it changes.
        waitUntil("the edit", () -> text(row(lv, 0), R.id.tv_address).endsWith("科技园南路9号"));

        // deleting the default address makes the other one the default
        row(lv, 1).findViewById(R.id.tv_del).performClick();
        // Accepts the delete confirmation.
        confirm();
        waitForRows(lv, 1);
        assertEquals("小明", text(row(lv, 0), R.id.tv_name));
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_default).getVisibility());
    }

    /**
     * Opens the confirm-order screen for goods 1 with quantity 2, picks an address from the list
     * it starts, and checks that the picked address is shown.
     */
    @Test
    public void confirmOrderStubPicksAnAddress() {
        login("13800000001");
        SureOrderActivtiy sure = launch(SureOrderActivtiy.class, new Intent(RuntimeEnvironment.getApplication(), SureOrderActivtiy.class)
                .putExtra("goods_id", "1").putExtra("buy_num", "2"));
        assertEquals("×2", text(sure.getWindow().getDecorView(), R.id.tv_count));
        sure.findViewById(R.id.rl_address).performClick();
        Intent pickIntent = started(sure, AddressListActivity.class);
        AddressListActivity pick = (AddressListActivity) follow(pickIntent);
        ListView lv = pick.findViewById(R.id.lv);
        waitForRows(lv, 1);
        lv.performItemClick(row(lv, 0), 0, 0);
        // Delivers the picker's result code and intent to the order screen's onActivityResult, as
        // the system would.
        shadowOf(sure).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Name and phone share one TextView, so they are compared joined.
        assertEquals("小明13800000001", text(sure.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("广东省深圳市南山区科技园南路1号", text(sure.getWindow().getDecorView(), R.id.tv_address));
    }
}
