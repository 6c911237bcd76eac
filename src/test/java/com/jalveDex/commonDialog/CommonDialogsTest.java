/*
 * Drives CommonAlertDialog, ActionSheetDialog and InputDialog on a fully set-up activity. It
 * checks their default labels, which buttons are visible, what each click reports and whether the
 * click dismisses. After each show, idle() runs the queued main-looper work before any views are
 * inspected. The clicks list records callbacks in order, so a single assertion checks both which
 * callbacks ran and their order.
 */
package com.jalveDex.commonDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {
    private Activity activity;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through to resumed and visible, so dialogs have a window to
        // attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work has finished before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertButtonRunsItsCallbackThenCloses() {
        CommonAlertDialog alert = new CommonAlertDialog(activity).inflateDefaultLayout()
                .setTitle("提示标题").setMessage("确定删除吗？")
                .setNegativeButton("", v -> clicks.add("neg"))
                .setPositiveButton("删除", v -> clicks.add("pos"));
        alert.show3();
        idle();
        assertTrue(alert.getDialog().isShowing());
        assertEquals("取消", alert.negativeButton.getText().toString());
        assertEquals(View.VISIBLE, alert.negativeButton.getVisibility());
        // No neutral button was configured, so it is GONE instead of taking up an empty slot.
        assertEquals(View.GONE, alert.neutralButton.getVisibility());

        // The positive click runs only its own callback and then dismisses; the negative callback
        // never fires.
        alert.getPositiveButton().performClick();
        assertEquals(List.of("pos"), clicks);
        assertFalse(alert.getDialog().isShowing());
    }

    @Test
    public void alertWithoutButtonsGetsADefaultTitleAndOk() {
        // No title, message or buttons are set, and the dialog must still give the user a way to
        // close it.
        CommonAlertDialog alert = new CommonAlertDialog(activity).inflateDefaultLayout();
        alert.show3();
        idle();
        assertEquals("提示", alert.titleView.getText().toString());
        assertEquals(View.VISIBLE, alert.titleView.getVisibility());
        assertEquals(View.VISIBLE, alert.getPositiveButton().getVisibility());
        // With no buttons configured, a default positive 确定 button is shown, and clicking it
        // dismisses.
        assertEquals("确定", alert.getPositiveButton().getText().toString());
        alert.getPositiveButton().performClick();
        assertFalse(alert.getDialog().isShowing());
    }

    @Test
    public void actionSheetReportsOneBasedItemAndCancel() {
        ActionSheetDialog sheet = new ActionSheetDialog(activity).inflateDefaultLayout()
                .addItem("拍照", null, which -> clicks.add("item" + which))
                .addItem("相册", ActionSheetDialog.SheetItemColor.Red, which -> clicks.add("item" + which))
                .setOnCancelListener(d -> clicks.add("cancel"));
        sheet.show();
        idle();
        List<TextView> rows = new ArrayList<>();
        // Only TextView children count as rows; any other children of the content layout are
        // skipped.
        for (int i = 0; i < sheet.lLayout_content.getChildCount(); i++) {
            if (sheet.lLayout_content.getChildAt(i) instanceof TextView) {
                rows.add((TextView) sheet.lLayout_content.getChildAt(i));
            }
        }
        assertEquals(2, rows.size());
        assertEquals("相册", rows.get(1).getText().toString());
        rows.get(1).performClick();
        // The item index is one-based: the second row reports 2, not 1, and clicking a row also
        // closes the sheet.
        assertEquals(List.of("item2"), clicks);
        assertFalse(sheet.dialog.isShowing());

        // The sheet is shown again after being dismissed, and cancel goes to the OnCancelListener,
        // not to an item callback.
        sheet.show();
        sheet.txt_cancel.performClick();
        assertEquals(List.of("item2", "cancel"), clicks);
    }

    @Test
    public void inputDialogHandsTheTextToPositiveAndNegativeCloses() {
        InputDialog input = new InputDialog(activity).useDefaultLayout().setTitle("昵称")
                .setInputText("小明").setNegativeButton("", v -> clicks.add("neg"));
        // The positive listener reads input, so it is attached in a separate statement: a lambda
        // cannot use a local variable inside that variable's own initializer.
        input.setPositiveButton("保存", v -> clicks.add("pos:" + input.getInputText()));
        input.show();
        idle();
        input.posButton.performClick();
        // The listener sees the text preset with setInputText, 小明.
        assertEquals(List.of("pos:小明"), clicks);
        // The positive button leaves closing to its listener; the negative one closes.
        assertTrue(InputDialog.getDialog(input).isShowing());
        input.negButton.performClick();
        assertEquals(List.of("pos:小明", "neg"), clicks);
        // The negative click both runs its callback and dismisses.
        assertFalse(InputDialog.getDialog(input).isShowing());
    }
}
