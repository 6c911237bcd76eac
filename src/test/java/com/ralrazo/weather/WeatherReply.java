/*
 * Opens an HttpURLConnection to the given url, reads the body as UTF-8 JSON and returns its result
 * member. The private constructor keeps the class to static use.
 */
package com.ralrazo.weather;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the weather services answer for a request, read beside the app, to compare with what it shows. */
public final class WeatherReply {

    private WeatherReply() {
    }

    /** The "result" of the reply to a GET of the url (through the stand-in that the test started). */
    public static JsonObject result(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The reader is closed by try-with-resources and the connection is disconnected in
        // finally, even when reading or parsing throws.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // getAsJsonObject("result") gives null when the reply has no result member, while a
            // body that is not a JSON object throws.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("result");
        } finally {
            c.disconnect();
        }
    }
}
