/*
 * A TextView that shows a title line and a content line, each with its own size, color, optional
 * asset font and style, combined into one spanned text. Values come first from XML attributes in
 * initAttributes and later from the setters. Each change calls scheduleRefresh, which posts
 * buildText to the main thread, so several changes in one pass lead to a single rebuild. buildText
 * reads the fields at the moment it runs and replaces the whole text.
 */
package com.peltaren.calendar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.peltaren.calendar.util.UiKit;
import com.jalveDex.commonDialog.R;

public class HuangliTextView extends AppCompatTextView {
    public String title;
    public String content;

    public int titleTextSize = 15;
    public int titleTextColor = Color.BLACK;
    public Typeface titleTypeface = null;
    public int titleStyle;

    public int contentTextSize = 13;
    public int contentTextColor = Color.BLACK;
    public Typeface contentTypeface = null;
    public int contentStyle;

    /**
     * Field initializers run after the superclass constructor but before the rest of this
     * constructor, so this Runnable already exists when initAttributes schedules it. Keeping a
     * single instance lets removeCallbacks cancel a pending rebuild.
     */
    public Runnable refreshTask = () -> buildText();

    public HuangliTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuangliTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are read with getDimension, so XML values arrive in pixels, and the int defaults are
     * also treated as pixels by AbsoluteSizeSpan. Without attrs nothing is read, and since there
     * is no title or content yet, no rebuild is posted.
     */
    public final void initAttributes(final Context context, @Nullable AttributeSet attrs, final int defStyleAttr) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.cui_HuangliTextViewAttr, defStyleAttr, 0);

            titleTextSize = (int) a.getDimension(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_size, titleTextSize);
            titleTextColor = a.getColor(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_color, titleTextColor);
            String titleFontName = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_font_name);
            title = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title);
            titleStyle = a.getInt(R.styleable.cui_HuangliTextViewAttr_cui_HTV_title_text_style, 0);

            contentTextSize = (int) a.getDimension(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_size, contentTextSize);
            contentTextColor = a.getColor(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_color, contentTextColor);
            String contentFontName = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_font_name);
            content = a.getString(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content);
            contentStyle = a.getInt(R.styleable.cui_HuangliTextViewAttr_cui_HTV_content_text_style, 0);
            a.recycle();

            // Fonts are loaded from the assets font folder by file name. If loading throws, the
            // typeface stays null and that part is drawn without a typeface span.
            if (!TextUtils.isEmpty(titleFontName)) {
                try {
                    titleTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + titleFontName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(contentFontName)) {
                try {
                    contentTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/" + contentFontName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            scheduleRefresh();
        }
    }

    /**
     * Removing before posting keeps at most one pending rebuild, so setTitle followed by
     * setContent leads to a single buildText call.
     */
    public final void scheduleRefresh() {
        UiKit.removeCallbacks(refreshTask);
        UiKit.post(refreshTask);
    }

    /**
     * style is the int read from the text_style attribute: 0 adds no span, 1 bold, 2 italic, 3
     * bold italic, and any other value adds a NORMAL StyleSpan. Unlike the other spans, this one
     * is EXCLUSIVE_INCLUSIVE, so text inserted at its end would take the style.
     */
    public final void applyStyleSpan(final SpannableStringBuilder builder, final int start, final int end, final int style) {
        if (style == 0) {
            return;
        }

        int finalStyle;

        switch (style) {
            case 1:
                finalStyle = Typeface.BOLD;
                break;
            case 2:
                finalStyle = Typeface.ITALIC;
                break;
            case 3:
                finalStyle = Typeface.BOLD_ITALIC;
                break;
            default:
                finalStyle = Typeface.NORMAL;
        }

        builder.setSpan(new StyleSpan(finalStyle), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Null parts become empty, and the newline is appended regardless, so a missing title still
     * leaves an empty first line. Example: a title of length 2 and content of length 5 give spans
     * 0..2 and 3..8, while a null title with content "abc" gives the text \nabc with the content
     * span at 1..4.
     */
    public final void buildText() {
        String title = this.title;
        String content = this.content;

        if (title == null) {
            title = "";
        }

        if (null == content) {
            content = "";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(title);
        ssb.append('\n');
        ssb.append(content);

        if (!TextUtils.isEmpty(title)) {
            final int start = 0;
            final int end = start + title.length();

            if (titleTypeface != null) {
                ssb.setSpan(new CustomTypefaceSpan("", titleTypeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.setSpan(new ForegroundColorSpan(titleTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(titleTextSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyStyleSpan(ssb, start, end, titleStyle);
        }
        if (!TextUtils.isEmpty(content)) {
            // The +1 skips the newline, which stays outside both spans.
            final int start = title.length() + 1;
            final int end = start + content.length();

            if (contentTypeface != null) {
                ssb.setSpan(new CustomTypefaceSpan("", contentTypeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            ssb.setSpan(new ForegroundColorSpan(contentTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(contentTextSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            applyStyleSpan(ssb, start, end, contentStyle);
        }

        setText(ssb);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so setting the same value, null included,
     * schedules nothing.
     */
    public void setContent(String content) {
        if (!TextUtils.equals(this.content, content)) {
            this.content = content;
            scheduleRefresh();
        }
    }

    /**
     * Only title, content and the two colors have setters; writing the public size, style or
     * typeface fields directly does not trigger a rebuild, so call scheduleRefresh afterwards.
     */
    public void setContentTextColor(int contentTextColor) {
        if (this.contentTextColor != contentTextColor) {
            this.contentTextColor = contentTextColor;
            scheduleRefresh();
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            scheduleRefresh();
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        if (this.titleTextColor != titleTextColor) {
            this.titleTextColor = titleTextColor;
            scheduleRefresh();
        }
    }
}
