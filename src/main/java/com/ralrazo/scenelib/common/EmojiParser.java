package com.ralrazo.scenelib.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiParser {
    public HashMap<List<Integer>, String>	emojiCodeMap	= new HashMap<List<Integer>, String>();
    public HashMap<String, ArrayList<String>>	emojiGroupMap	= new HashMap<String, ArrayList<String>>();

    public static EmojiParser			instance;

    public static EmojiParser getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new EmojiParser(context);
        }
        return instance;
    }

    public EmojiParser(Context context)
    {
        load(context);
    }

    public String convertEmoji(String emoji)
    {

        if (emoji == null || emoji.length() <= 0)
            return "";

        StringBuilder stringbuilder = new StringBuilder();
        int[] intArray = toCodePoints(emoji);
        for (int i = 0; i < intArray.length; i++)
        {
            List<Integer> list = new ArrayList<Integer>();
            if (i + 1 < intArray.length)
            {
                list.add(intArray[i]);
                list.add(intArray[i + 1]);
                if (emojiCodeMap.containsKey(list))
                {
                    String e = emojiCodeMap.get(list);
                    if (e != null)
                    {// 仍有可能出现表情字典中没有对应表情的结果
                        stringbuilder.append("[e]");
                        stringbuilder.append(e);
                        stringbuilder.append("[/e]");
                    }
                    i++;
                    continue;
                }
            }
            list.clear();
            list.add(intArray[i]);
            if (emojiCodeMap.containsKey(list))
            {
                String e = emojiCodeMap.get(list);
                if (e != null)
                {// 仍有可能出现表情字典中没有对应表情的结果
                    stringbuilder.append("[e]");
                    stringbuilder.append(e);
                    stringbuilder.append("[/e]");
                }
            } else
            {
                stringbuilder.append(Character.toChars(intArray[i]));
            }
        }

        return stringbuilder.toString();
    }

    public final int[] toCodePoints(String s)
    {
        char[] charArray = s.toCharArray();
        int i = 0;
        int j = 0;
        int k = charArray.length;
        int[] aiTemp = new int[Character.codePointCount(charArray, 0, k)];
        while (i < k)
        {
            int l = Character.codePointAt(charArray, i);
            aiTemp[j] = l;
            i += Character.charCount(l);
            j++;
        }
        return aiTemp;
    }

    /**
     * 从assets中加载表情字典文件 emoji.xml
     */
    public void load(Context context)
    {
        // EmojiParser 会把数据存在到内存，已有数据时不再重新加载
        if (emojiCodeMap == null || emojiCodeMap.size() == 0)
        {
            emojiCodeMap = new HashMap<List<Integer>, String>();
            // 加载xml文件到codemap中
            try
            {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(context.getAssets().open("emoji.xml"), "UTF-8");
                int eventType = xmlPullParser.getEventType();
                String fatherTAG = null;
                ArrayList<String> sclist = null;// 每一个fatherTag下的所有子
                while (eventType != XmlPullParser.END_DOCUMENT)
                {
                    switch (eventType)
                    {
                        case XmlPullParser.START_TAG:
                            String tagName = xmlPullParser.getName();
                            if (tagName.equals("key"))
                            {
                                sclist = new ArrayList<String>();
                                fatherTAG = xmlPullParser.nextText();
                            }
                            if (tagName.equals("e"))
                            {
                                String tmp = xmlPullParser.nextText();
                                sclist.add(tmp);

                                List<Integer> list = new ArrayList<Integer>();
                                // 后期的emoji 表情存在多个Unicode表示的方式，
                                // 多个unicode一起存在时，用_隔开，不能直接转为int
                                if (tmp.length() > 6)
                                {
                                    String emojitmp[] = tmp.split("\\_");
                                    for (String st : emojitmp)
                                        list.add(Integer.parseInt(st, 16));
                                } else
                                    list.add(Integer.parseInt(tmp, 16));
                                emojiCodeMap.put(list, tmp);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            if (xmlPullParser.getName().equals("dict"))
                            {
                                // 每一个大分类下的子表情集合
                                emojiGroupMap.put(fatherTAG, sclist);
                            }
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

}
