/*
 * Shared helpers for tests that start from the Mine tab. mine() logs in and waits for the shop
 * rows, and click() turns a tap into the Intent it starts. pick() and pickerLabels() work a picker
 * dialog, which picker() tells apart from other dialogs by its layout. Timing goes through
 * advance() and waitUntil() from AppTestBase.
 */
package com.bridarel.app.mengniu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Shared steps of the team and shop tests: the Mine tab, its shop rows, the pickers. */
public abstract class ShopTestBase extends AppTestBase {

    /** Logs in, opens MainActivity and its Mine tab, and waits for the shop rows. */
    protected MainActivity mine(String phone) {
        MainActivity main = (MainActivity) follow(login(phone));
        CommonTabLayout tabs = main.findViewById(R.id.tl_6);
        // Child 4 of the tab bar is the Mine tab; advance(50) lets the tab switch run before the
        // rows are awaited.
        tabs.getChildAt(4).performClick();
        advance(50);
        waitUntil("the Mine shop rows", () -> shopRows(main).getChildCount() > 0);
        return main;
    }

    protected static LinearLayout shopRows(Activity main) {
        return main.findViewById(R.id.ll_shop);
    }

    /** Clicks a view of the activity and returns the screen it starts. */
    protected Intent click(Activity from, View view) {
        view.performClick();
        // One scheduler step runs work the click posted, and waitForStart then returns the next
        // started Intent.
        advance(1);
        return waitForStart(from);
    }

    protected static void assertStarts(Class<?> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Waits for the picker dialog, turns its first column to the given row and confirms. */
    protected void pick(String what, int row) {
        waitUntil(what, () -> picker() != null);
        Dialog dialog = picker();
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // The picker layout is relied on: content's child 0 is a bar whose child 2 confirms, and
        // child 1 holds the NumberPicker as its first child.
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup bar = (ViewGroup) content.getChildAt(0);
        NumberPicker column = (NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        // The value is set directly on the column, and the third child of the bar then confirms
        // the choice.
        column.setValue(row);
        bar.getChildAt(2).performClick();
        advance(1);
    }

    /** Labels of the picker's first column. */
    protected String[] pickerLabels(String what) {
        waitUntil(what, () -> picker() != null);
        // Reads the displayed values of the same first column that pick() sets.
        ViewGroup root = (ViewGroup) picker().getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        return ((NumberPicker) ((ViewGroup) content.getChildAt(1)).getChildAt(0)).getDisplayedValues();
    }

    private static Dialog picker() {
        // A dialog counts as the picker only when its content starts with a LinearLayout; any
        // other shown dialog gives null, so waitUntil keeps waiting.
        Dialog d = shownDialog();
        if (d == null) {
            return null;
        }
        View content = d.getWindow().getDecorView().findViewById(android.R.id.content);
        return content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0
                && ((ViewGroup) content).getChildAt(0) instanceof LinearLayout ? d : null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
