package com.ralrazo.scenelib.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrazo.ComFun.ToastUtil;
import com.nd.calendar.util.ComfunHelp;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseMsgUtil
{
    public static ParseMsgUtil	instance;
    public Context		context;

    public Html.ImageGetter	imageGetter;

    public static ParseMsgUtil getInstance(Context ctx)
    {

        if (instance == null)
        {
            instance = new ParseMsgUtil(ctx);
        }

        return instance;
    }

    public ParseMsgUtil(Context ctx)
    {
        context = ctx;

        imageGetter = new Html.ImageGetter()
        {

            @Override
            public Drawable getDrawable(String source)
            {
                int size = ComfunHelp.dipToPx(16.0F);
                Drawable fileName = null;
                try
                {
                    fileName = Drawable.createFromStream(getContext().getAssets().open("emoji/emoji_" + source + ".png"),
                            null);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                fileName.setBounds(0, 0, size, size);
                return fileName;
            }

        };
    }

    public int insertEmoji(final EditText messageView, String drawableName, Context context)
    {
        int cursor = messageView.getSelectionStart();

        Editable editable = messageView.getText();
        CharSequence emoji = Html.fromHtml("<img src='" + drawableName + "'/>", imageGetter, null);
        if (editable.length() + emoji.length() >= 200)
        {
            ToastUtil.makeText(getContext(), "评论不允许超过200个字!", Toast.LENGTH_LONG).show();
            return -1;
        }
        editable.append(emoji);
        messageView.setText(editable);
        messageView.setSelection(cursor + 1);
        return messageView.getSelectionStart();
    }

    // 表情换成字符串
    public static String parseMessage(Editable editable)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(editable);
        ImageSpan[] imageSpans = builder.getSpans(0, editable.length(), ImageSpan.class);
        for (int i = 0; i < imageSpans.length; i++)
        {
            ImageSpan imageSpan = imageSpans[i];
            int start = builder.getSpanStart(imageSpan);
            int end = builder.getSpanEnd(imageSpan);
            String source = imageSpan.getSource();
            String nameString = emojiNameToString(source);
            builder.replace(start, end, nameString);
        }
        builder.clearSpans();
        return builder.toString();
    }

    // 文件名替换为对于表情
    public static String emojiNameToString(String name)
    {
        String ret;
        String hexCode = name.substring(name.indexOf("_") + 1);
        if (hexCode.length() < 6)
        {
            char[] firstChars = Character.toChars(Integer.parseInt(hexCode, 16));
            ret = new String(firstChars);
        } else
        {
            String[] split = hexCode.split("_");
            char[] firstChars = Character.toChars(Integer.parseInt(split[0], 16));
            char[] secondChars = Character.toChars(Integer.parseInt(split[1], 16));
            char[] allChars = new char[firstChars.length + secondChars.length];
            // 将前一个数组放入新数组中
            System.arraycopy(firstChars, 0, allChars, 0, firstChars.length);
            // 将第二个数组添加到新数组中
            System.arraycopy(secondChars, 0, allChars, firstChars.length, allChars.length - firstChars.length);
            ret = new String(allChars);
        }

        return ret;
    }

    public static SpannableStringBuilder parseText(String text, Context context, int emotionSize)
    {
        String patternCode = "\\[e\\](.*?)\\[/e\\]";

        Pattern pattern;
        pattern = Pattern.compile(patternCode);
        context.getResources();
        text = EmojiParser.getInstance(context).convertEmoji(text);
        Matcher matcher = pattern.matcher(text);
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        while (matcher.find())
        {
            String emojiTag = matcher.group();
            try
            {
                // get input stream
                InputStream stream = context.getAssets().open(
                        "emoji/emoji_" + emojiTag.substring(emojiTag.indexOf("]") + 1, emojiTag.lastIndexOf("[")) + ".png");
                // load image as Drawable
                Drawable drawable = Drawable.createFromStream(stream, null);
                if (drawable != null)
                {
                    drawable.setBounds(0, 0, emotionSize, emotionSize);
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    spannable.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } catch (Exception e)
            {
                e.printStackTrace();
                break;
            }
        }
        return spannable;
    }

    private Context getContext()
    {
        return context;
    }

}
