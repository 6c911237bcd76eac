/*
 * Opens the audio list page through cAct=284 links and checks what it renders. Each test builds an
 * Intent from the link and starts the activity with Robolectric. It then lets the main looper run
 * so the album rows can arrive, and reads either the visible text or the layout. The texts helper
 * gathers every shown string from the view tree, so checks can look for a title or a play count
 * anywhere on screen.
 */
package com.ralrazo.UI.audio.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.communication.http.UrlParse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {

    /**
     * Walks the tree depth first. A shown TextView adds its text, and any ViewGroup recurses into
     * its children in index order. A hidden group is still walked, but isShown is false for
     * everything under it, so nothing below it is collected.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    @Test
    public void columnListShowsTheAlbumsOfTheColumn() {
        UrlParse url = new UrlParse("https://weatherapi.example/api/?cAct=284&title=有声书&xmApiType=COLUMN_CONTENT_ALBUMS&xmColumnId=1");
        Intent intent = AudioListActivity.createIntentFromUrl(RuntimeEnvironment.getApplication(), url);
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        // Three seconds of looper time let posted and delayed loading finish before the tree is
        // read; without it the list may still be empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(activity.isFinishing());
        List<String> shown = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), shown);
        // column 1 of the local catalogue holds albums 101, 102 and 301; each row shows its play count
        assertTrue(shown.toString(), shown.contains("有声书"));
        assertTrue(shown.toString(), shown.contains("185.3万"));
        assertTrue(shown.toString(), shown.contains("64.2万"));
        assertTrue(shown.toString(), shown.contains("25.4万"));
        // 312.1万 belongs to an album that appears under column 2 in the next test, so its absence
        // shows the rows are filtered by xmColumnId.
        assertFalse(shown.toString(), shown.contains("312.1万"));
    }

    @Test
    public void columnPageShowsItsTitleBarOverTheList() {
        Intent intent = com.ralrazo.Control.JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(),
                "https://domain.com/?cAct=284&title=精选节目&xmColumnId=2&xmApiType=COLUMN_CONTENT_ALBUMS");
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View title = activity.findViewById(com.ralrazo.UI.R.id.title_bar);
        android.support.v7.widget.RecyclerView list = activity.findViewById(com.ralrazo.UI.R.id.lvNews);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The list's top, in window coordinates, must not lie above the title bar's bottom, so the
        // two do not overlap. Both views must also have been laid out with a real height.
        assertTrue(title.getHeight() > 0 && at[1] >= title.getBottom() && list.getHeight() > 0);
        // column 2 of the local catalogue holds albums 201, 202 and 101, each a row of the list
        assertTrue(list.getChildCount() >= 3);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("312.1万"));
    }

    @Test
    public void aLinksPercentEncodedTitleIsShownDecoded() {
        Intent intent = com.ralrazo.Control.JumpUrlControl.createIntentFromUrl(RuntimeEnvironment.getApplication(),
                "https://domain.com/?cAct=284&title=%E6%9C%89%E5%A3%B0%E4%B9%A6&xmApiType=COLUMN_CONTENT_ALBUMS&xmColumnId=1");
        AudioListActivity activity = Robolectric.buildActivity(AudioListActivity.class, intent).setup().get();
        TextView title = activity.findViewById(com.ralrazo.UI.R.id.title);
        // No looper time is given here, so the decoded title must already be on screen straight
        // after setup. Decoding therefore happens while the Intent is built or the activity is
        // created.
        assertTrue(title.getText().toString(), "有声书".contentEquals(title.getText()));
    }
}
