/*
 * Parses one skin.xml stream into drawing settings for a widget. loadConfig walks the document
 * with a pull parser and picks the first config node that fits the requested density and size. It
 * resets the fields, then fills the background, image and text lists from that node's children;
 * later nodes are not read. attr, intAttr, colorAttr and rect turn attributes into values with
 * defaults, so a missing or malformed attribute never stops parsing. The getters return whatever
 * loadConfig last filled in.
 */
package com.ralrazo.Widget.skin;

import android.graphics.Rect;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：皮肤配置(skin.xml)。
 * 一个 skin.xml 含若干 config 节点，按 resolution(屏幕密度类型，空为通用)和 size(插件尺寸，如 4x2)选用；
 * config 的属性 width、height 为图片大小，defaultBackground、defaultDigits、defaultWeatherIcons 为 true 时用内置图；
 * 子节点 background、image(name、path)和 text(name、content、x、y、size、color、align、maxLength、
 * shadowColor、shadowDx、shadowDy、shadowRadius)，矩形用 left、top、right、bottom 属性。
 */
public class WidgetSkinConfig {
    /**
     * Replaced by a fresh object when a config matches; its bounds stay unset if that config has
     * no background child.
     */
    public DrawImageInfo backgroundInfo = new DrawImageInfo();
    public int width;
    public int height;
    /**
     * These true values hold until a config matches, and any of these attributes absent from the
     * matching config also reads as true.
     */
    public boolean defaultBackground = true;
    public boolean defaultDigits = true;
    public boolean defaultWeatherIcons = true;
    public List<DrawImageInfo> imageInfos = new ArrayList<DrawImageInfo>();
    public List<DrawTextInfo> textInfos = new ArrayList<DrawTextInfo>();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean usesDefaultBackground() {
        return defaultBackground;
    }

    public boolean usesDefaultDigits() {
        return defaultDigits;
    }

    public boolean usesDefaultWeatherIcons() {
        return defaultWeatherIcons;
    }

    public List<DrawImageInfo> getImageInfos() {
        return imageInfos;
    }

    public List<DrawTextInfo> getTextInfos() {
        return textInfos;
    }

    /**
     * 读取与 resolutionType、widthClass 相符的 config 节点；没有相符节点或解析失败返回 false。流总会被关闭
     */
    public boolean loadConfig(InputStream input, String resolutionType, String widthClass) {
        boolean found = false;
        boolean inConfig = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            // Stops at the end of the document or right after the matching config closes, so the
            // first match wins and later nodes are never read.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !(found && !inConfig); event = parser.next()) {
                // Closing any config leaves it, so tags inside a following config are ignored
                // unless that config itself matches.
                if (event == XmlPullParser.END_TAG && "config".equals(parser.getName())) {
                    inConfig = false;
                    continue;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("config".equals(tag)) {
                    String res = attr(parser, "resolution", "");
                    String size = attr(parser, "size", "");
                    // The resolution attribute must equal resolutionType, ignoring case, with null
                    // treated as "". So an empty resolution attribute matches only a null or empty
                    // type. An empty size matches any widthClass, while size "4x2" matches only
                    // "4x2".
                    if (res.equalsIgnoreCase(resolutionType == null ? "" : resolutionType)
                            && (size.length() == 0 || size.equalsIgnoreCase(widthClass))) {
                        found = true;
                        inConfig = true;
                        // Clears earlier results so that a second call on the same object does not
                        // mix two configs.
                        imageInfos.clear();
                        textInfos.clear();
                        backgroundInfo = new DrawImageInfo();
                        width = intAttr(parser, "width", 0);
                        height = intAttr(parser, "height", 0);
                        defaultBackground = Boolean.parseBoolean(attr(parser, "defaultBackground", "true"));
                        defaultDigits = Boolean.parseBoolean(attr(parser, "defaultDigits", "true"));
                        defaultWeatherIcons = Boolean.parseBoolean(attr(parser, "defaultWeatherIcons", "true"));
                    }
                } else if (inConfig && "background".equals(tag)) {
                    backgroundInfo.name = "background";
                    backgroundInfo.bounds = rect(parser);
                    // The background and each image clip to their own bounds.
                    backgroundInfo.clipBounds = backgroundInfo.bounds;
                } else if (inConfig && "image".equals(tag)) {
                    DrawImageInfo info = new DrawImageInfo();
                    info.name = attr(parser, "name", "");
                    info.imagePath = attr(parser, "path", "");
                    info.bounds = rect(parser);
                    info.clipBounds = info.bounds;
                    imageInfos.add(info);
                } else if (inConfig && "text".equals(tag)) {
                    DrawTextInfo info = new DrawTextInfo();
                    // Defaults are name "ND_CUSTOM", size 20, align "center" and shadow radius 1;
                    // the other numbers default to 0.
                    info.name = attr(parser, "name", "ND_CUSTOM");
                    info.content = attr(parser, "content", "");
                    info.x = intAttr(parser, "x", 0);
                    info.y = intAttr(parser, "y", 0);
                    // Read as an integer, so a size such as "14.5" fails to parse and becomes 20.
                    info.textSize = intAttr(parser, "size", 20);
                    info.color = colorAttr(parser, "color");
                    info.align = attr(parser, "align", "center");
                    info.maxLength = intAttr(parser, "maxLength", 0);
                    info.hasShadow = parser.getAttributeValue(null, "shadowColor") != null;
                    info.shadowColor = colorAttr(parser, "shadowColor");
                    info.shadowDx = intAttr(parser, "shadowDx", 0);
                    info.shadowDy = intAttr(parser, "shadowDy", 0);
                    info.shadowRadius = intAttr(parser, "shadowRadius", 1);
                    // A zero-size rectangle at the text's anchor point, since text bounds come
                    // from x and y alone.
                    info.bounds = new Rect(info.x, info.y, info.x, info.y);
                    textInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error reports no match, even after a config was found; fields already read
            // keep their values.
            found = false;
        } finally {
            try {
                // Closed in finally so the stream is released on success, no match and error
                // alike; errors from close are ignored.
                input.close();
            } catch (Exception e) {
            }
        }
        return found;
    }

    private static String attr(XmlPullParser parser, String name, String def) {
        String v = parser.getAttributeValue(null, name);
        return v == null ? def : v;
    }

    private static int intAttr(XmlPullParser parser, String name, int def) {
        try {
            // A missing attribute becomes "", which fails parseInt and returns def, as does any
            // non-integer value.
            return Integer.parseInt(attr(parser, name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // #RRGGBB 或十进制，缺省为0
    private static int colorAttr(XmlPullParser parser, String name) {
        String v = attr(parser, name, "").trim();
        try {
            // Hex digits after "#" are parsed as a long and narrowed to int, so eight digits keep
            // the alpha byte: "#ff000000" gives -16777216. Other text is read as decimal, and
            // anything unparseable gives 0.
            return v.startsWith("#") ? (int) Long.parseLong(v.substring(1), 16) : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Rect rect(XmlPullParser parser) {
        // Each edge defaults to 0 on its own, so a node with none of these attributes gives an
        // empty rectangle at the origin.
        return new Rect(intAttr(parser, "left", 0), intAttr(parser, "top", 0),
                intAttr(parser, "right", 0), intAttr(parser, "bottom", 0));
    }
}
