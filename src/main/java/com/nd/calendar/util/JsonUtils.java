/*
 * Reads string values from org.json objects with a fallback, and moves text between files and
 * strings. Both file methods catch each IOException, print its stack trace and carry on, so
 * callers get no error signal. readFile then returns whatever it read so far, possibly an empty
 * string, and writeJson may leave no file or only part of one.
 */
package com.nd.calendar.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONObject;

public class JsonUtils {
    
    public static String getString(JSONObject jsonObject, String key) {
        // A missing value or the text "null" yields an empty string.
        return getStringOrDefault(jsonObject, key, "");
    }
    
    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        // optString gives defaultValue for an absent key. The text "null" is also treated as
        // absent, so a stored string "null" yields defaultValue too.
        String result = jsonObject.optString(key, defaultValue);
        if ("null".equals(result)) {
            return defaultValue;
        }

        return result;
    }

    public static String readFile(String path) {
        File file = new File(path);
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));

            String line = "";
            // readLine strips line terminators, so the lines are joined with nothing between them.
            // FileReader uses the platform default charset.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer.toString();
    }

    public static void writeJson(String path, Object cache, String fileName) {
        // path is joined to the name with no separator, so it must end with one: "/cache/" and
        // "city" give "/cache/city.json".
        File file = new File(path + fileName + ".json");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        BufferedWriter writer = null;
        try {
            // FileWriter replaces any existing content with cache.toString().
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(cache.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
