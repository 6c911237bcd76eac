/*
 * Checks that HuangliTextView joins a title and its content into one spanned text (title, newline,
 * content) with colour and style spans for each part. Also checks that this text is built only
 * after queued main-looper work runs.
 */
package com.peltaren.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HuangliTextViewTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void titleAndContentShowAsOneStyledTextAfterTheSetters() {
        HuangliTextView view = new HuangliTextView(RuntimeEnvironment.getApplication(), null);
        view.setTitle("宜");
        view.setContent("嫁娶 出行");
        view.setTitleTextColor(Color.RED);
        view.setContentTextColor(Color.GRAY);
        // The setters don't rebuild the text at once; until the main looper runs, the view still
        // holds empty text.
        assertEquals("", view.getText().toString());

        idle();
        Spanned text = (Spanned) view.getText();
        assertEquals("宜\n嫁娶 出行", text.toString());
        // Position 0 holds the one-character title, so the title's colour span covers it.
        ForegroundColorSpan[] titleColour = text.getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(Color.RED, titleColour[0].getForegroundColor());
        ForegroundColorSpan[] contentColour = text.getSpans(2, 7, ForegroundColorSpan.class);
        // More than one span may cover 2 to 7, so the last one is taken. It starts at 2, which is
        // the title's length plus the newline.
        assertEquals(Color.GRAY, contentColour[contentColour.length - 1].getForegroundColor());
        assertEquals(2, text.getSpanStart(contentColour[contentColour.length - 1]));
    }

    @Test
    public void emptyTitleKeepsTheBlankLineAndStylesMapToTypefaceStyles() {
        HuangliTextView view = new HuangliTextView(RuntimeEnvironment.getApplication(), null);
        // contentStyle 1 maps to Typeface.BOLD, as the single StyleSpan checked below shows.
        view.contentStyle = 1;
        view.setContent("忌 动土");
        idle();
        Spanned text = (Spanned) view.getText();
        // An empty title still leaves the newline, so the content and its bold span start at 1.
        assertEquals("\n忌 动土", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(1, text.getSpanStart(bold[0]));
        // With no colours set, no colour span touches position 0.
        assertEquals(0, text.getSpans(0, 0, ForegroundColorSpan.class).length);
    }
}
