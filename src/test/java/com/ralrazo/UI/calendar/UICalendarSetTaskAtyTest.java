/*
 * Adds, lists, edits and deletes notes of one fixed day through the note editor and the one-day
 * note list. The save helper opens the editor with a given Intent, checks the content field's
 * width and hint, types the text, taps save and expects the editor to close. Every read goes
 * through TaskModule for the same day. That database survives between tests, so the test first
 * passes each existing note of the day to saveTask, which the later steps show removes a note.
 */
package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.todo.task.entity.CalendarBusiness;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UICalendarSetTaskAtyTest {

    /**
     * notesOfDay reads from the start of this day to 23:59:59 of the same day, so only this day's
     * notes are counted.
     */
    private static final String DAY = "2003-04-05";

    private static List<CalendarBusiness> notesOfDay(Context c) {
        return TaskModule.getInstance().getTasks(c, DAY, DAY + " 23:59:59");
    }

    private static void save(Intent intent, String text) {
        UICalendarSetTaskAty aty = Robolectric.buildActivity(UICalendarSetTaskAty.class, intent).setup().get();
        EditText content = aty.findViewById(R.id.etContent);
        // the content field is shown across the page and says what it takes
        assertTrue(content.isShown() && content.getWidth() == aty.findViewById(R.id.svContent).getWidth());
        assertEquals("记事内容，最多30字", content.getHint().toString());
        content.setText(text);
        aty.findViewById(R.id.btn_save).performClick();
        // Saving posts work to the main looper; idling runs it before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(aty.isFinishing());
    }

    // 记事：新建两条(EventCard 带 time 打开)、当日列表两条都显示、修改一条、删除一条
    @Test
    public void notesAreAddedListedEditedAndDeleted() {
        Context c = RuntimeEnvironment.getApplication();
        for (CalendarBusiness old : notesOfDay(c)) TaskModule.getInstance().saveTask(c, old); // the database lives on across tests
        // DateInfo(2003, 4, 5) is the same day as DAY, so new notes land inside the range
        // notesOfDay reads.
        Intent add = new Intent(c, UICalendarSetTaskAty.class).putExtra("time", new DateInfo(2003, 4, 5));
        save(add, "买菜");
        // A copy of the Intent, so the second editor starts from the same time extra as the first.
        save(new Intent(add), "交电费");
        assertEquals(2, notesOfDay(c).size());

        UICalendarTaskListAty list = Robolectric.buildActivity(UICalendarTaskListAty.class, new Intent(c, UICalendarTaskListAty.class)
                .putExtra("beginDt", DAY).putExtra("endDt", DAY + " 23:59:59").putExtra("type", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is taken straight from the adapter and measured and laid out by hand: 480 px
        // wide, unbounded height. The nested notes ListView creates its child rows only during
        // layout, so without this getChildCount would be zero.
        View row = list.taskListView.getAdapter().getView(0, null, list.taskListView);
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        assertEquals(2, ((ListView) row.findViewById(R.id.layoutNotes)).getChildCount());

        CalendarBusiness first = notesOfDay(c).get(0);
        // Opening with the task extra edits that note instead of adding one, so the count must
        // still be 2 afterwards.
        save(new Intent(c, UICalendarSetTaskAty.class).putExtra("task", first), "买水果");
        List<CalendarBusiness> after = notesOfDay(c);
        assertEquals(2, after.size());
        // The order of the returned list is not relied on, so either note may carry the new name.
        assertTrue(after.get(0).getName().equals("买水果") || after.get(1).getName().equals("买水果"));

        TaskModule.getInstance().saveTask(c, after.get(0)); // the event card's 删除
        assertEquals(1, notesOfDay(c).size());
        // Removes the last note, so the shared database holds no notes for this day when the test
        // ends.
        TaskModule.getInstance().saveTask(c, notesOfDay(c).get(0));
    }
}
