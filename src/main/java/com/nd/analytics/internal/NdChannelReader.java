/*
 * Resolves an install channel string from a "chl" element in the bundled NdChannelId.xml asset,
 * using the private file channel.ini as a fallback and cache. fetchChannelId reads both sources,
 * prefers a non-blank asset value, and rewrites channel.ini whenever the asset value differs from
 * the saved one. getChannelId and loadChannelId only delegate to it, so each call rereads both
 * sources and may write again. Read failures are swallowed and come back as null or an empty
 * string instead of exceptions.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NdChannelReader {
    /**
     * Returns the channel from the bundled asset, falling back to the saved one;
     * a differing asset channel is written to the saved file.
     */
    public static String fetchChannelId(Context context) {
        String assetChannel = readAssetChannel(context);
        String savedChannel = readSavedChannel(context);
        String channel = savedChannel;
        // Blank means null, empty or whitespace only. A blank asset keeps the saved value, which
        // is itself null when channel.ini is missing.
        if (!isBlank(assetChannel)) {
            channel = assetChannel;
        }

        // The saved text comes back trimmed, so an asset value with surrounding whitespace never
        // equals it and is written again on every call. For example, asset "A" with saved null
        // saves "A" and returns "A".
        if (!isBlank(assetChannel) && !assetChannel.equals(savedChannel)) {
            saveChannel(context, assetChannel.trim());
        }

        return channel;
    }

    public static boolean isBlank(String s) {
        return s == null || "".equals(s.trim());
    }

    /**
     * Returns the trimmed text of the first chl start tag, matched ignoring case. It returns ""
     * when the document ends without one or when parsing or reading fails.
     */
    public static String parseChannelXml(InputStream stream) {
        String result = "";
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new BufferedReader(new InputStreamReader(stream)));
            int eventType = parser.getEventType();

            do {
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    return result;
                }

                if (eventType == XmlPullParser.START_TAG && "chl".equalsIgnoreCase(parser.getName())) {
                    // nextText throws when the element holds child elements. At that point result
                    // is still "", so the catch path returns "".
                    result = parser.nextText();
                    return result.trim();
                }

                eventType = parser.next();
            } while (true);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String readAssetChannel(Context context) {
        InputStream stream = null;
        try {
            // A missing asset throws here and yields null, which isBlank treats like an empty
            // channel.
            stream = context.getAssets().open("NdChannelId.xml");
            return parseChannelXml(stream);
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String readSavedChannel(Context context) {
        FileInputStream stream = null;
        try {
            stream = context.openFileInput("channel.ini");
            return readStreamText(stream);
        } catch (Exception e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only one read of at most 256 bytes is done, decoded with the platform charset, so longer
     * content is cut to whatever that read returns. On an empty stream read returns -1, the String
     * constructor throws, and "" is returned.
     */
    public static String readStreamText(InputStream stream) {
        String text = "";

        try {
            byte[] buffer = new byte[256];
            int read = stream.read(buffer);
            text = new String(buffer, 0, read);
            text = text.trim();
        } catch (Exception e) {
        }

        return text;
    }

    public static void saveChannel(Context context, String channel) {
        FileOutputStream stream = null;
        try {
            // MODE_PRIVATE: each save replaces the whole file. Write failures are
            // ignored.
            stream = context.openFileOutput("channel.ini", Context.MODE_PRIVATE);
            stream.write(channel.getBytes());
            stream.flush();
        } catch (Exception e) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getChannelId(Context context) {
        return loadChannelId(context);
    }

    public static String loadChannelId(Context context) {
        return fetchChannelId(context);
    }
}
