package com.ralrazo.UI.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.Task;
import com.ralrazo.Control.CalendarTaskExpandAdapter;
import com.ralrazo.UI.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UICalendarTaskListAtyTest {

    private static UICalendarTaskListAty open(Intent intent) {
        UICalendarTaskListAty activity = Robolectric.buildActivity(UICalendarTaskListAty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void theAllNotesListWithoutNotesShowsItsEmptyPanel() {
        UICalendarTaskListAty activity = open(new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class));
        assertEquals("记事", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.findViewById(R.id.layoutEmpty).isShown());
        assertFalse(activity.findViewById(R.id.layoutContent).isShown());
        assertTrue(activity.findViewById(R.id.add_btn).isShown());
    }

    @Test
    public void oneDayListAlwaysShowsThatDaysGroup() {
        // as the almanac's event card opens it for one day
        UICalendarTaskListAty activity = open(new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class)
                .putExtra("beginDt", "2001-02-03").putExtra("endDt", "2001-02-03 23:59:59").putExtra("type", 1));
        assertEquals("当日记事", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.findViewById(R.id.layoutContent).isShown());
        assertEquals(1, activity.dayTasksList.size());
        assertEquals("2月3日", activity.dayTasksList.get(0).dateText);
    }

    @Test
    public void aNewIntentListsTheDayItNames() {
        // the list is open on all notes when the event card opens it again for one day
        ActivityController<UICalendarTaskListAty> list = Robolectric.buildActivity(UICalendarTaskListAty.class,
                new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class)).setup();
        list.newIntent(new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class)
                .putExtra("beginDt", "2001-02-03").putExtra("endDt", "2001-02-03 23:59:59").putExtra("type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当日记事", ((TextView) list.get().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("2月3日", list.get().dayTasksList.get(0).dateText);
    }

    private static CalendarTaskExpandAdapter.CalendarDayTasks day(int d, String note) {
        CalendarTaskExpandAdapter.CalendarDayTasks day = new CalendarTaskExpandAdapter.CalendarDayTasks();
        day.year = 2001;
        day.month = 2;
        day.day = d;
        day.dateText = "2月" + d + "日";
        day.lunarText = "";
        Task task = new Task();
        task.setName(note);
        day.businesses = new ArrayList<>(Arrays.asList((CalendarBusiness) task));
        return day;
    }

    @Test
    public void aNoteCheckedInTheSecondDayIsTheOneSelected() {
        UICalendarTaskListAty activity = open(new Intent(RuntimeEnvironment.getApplication(), UICalendarTaskListAty.class));
        CalendarTaskExpandAdapter adapter = new CalendarTaskExpandAdapter(activity, null);
        adapter.setData(Arrays.asList(day(3, "a"), day(4, "b")));
        adapter.setSelectMode(true);
        ListView notes = adapter.getView(1, null, new ListView(activity)).findViewById(R.id.layoutNotes);
        View note = notes.getAdapter().getView(0, null, notes);
        adapter.itemClickListener.onItemClick(notes, note, 0, 0); // 编辑 mode: a tap checks the note
        assertEquals(1, adapter.getSelectedItems().size());
        assertEquals("b", adapter.getSelectedItems().get(0).getName());
    }
}
