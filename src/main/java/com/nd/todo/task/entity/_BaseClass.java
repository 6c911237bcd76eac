/*
 * Common base for the entity classes that moves their public fields to and from database cursors,
 * JSON objects and other instances by reflection. getFields() returns subclass and inherited
 * public fields alike, so MODIFY_TIME, STATE_ID, CREATE_TIME and JSON take part in every load and
 * export. The loaders skip absent, empty or "null" values, which leaves the constructor and init
 * defaults in place. They report a caught failure by printing the stack trace and returning false.
 */
package com.nd.todo.task.entity;

import android.database.Cursor;
import android.util.Log;

import com.nd.todo.common.StrFun;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统实体父类
 */
public class _BaseClass implements Serializable {

    /**
     * 序列化版本ID
     */
    private static final long serialVersionUID = 2860304765888438777L;

    public long               MODIFY_TIME;

    public int                STATE_ID;

    public String             CREATE_TIME;

    /** 按下标把本对象的公有字段复制到目标对象 */
    public void CloneTo(_BaseClass _bc) {
        // Fields are paired by position in the two getFields arrays, not by name, so the target
        // must list fields that line up with this object's. A shorter list throws an uncaught
        // ArrayIndexOutOfBoundsException. A caught reflection error stops the loop, and the fields
        // already copied stay copied.
        try {
            Field[] srcfields = this.getClass().getFields();
            Field[] descfields = _bc.getClass().getFields();
            int iCount = srcfields.length;
            for (int i = 0; i < iCount; i++) {
                descfields[i].set(_bc, srcfields[i].get(this));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass constructors run this before their own init, so CREATE_TIME and JSON are never null
     * on a fresh object.
     */
    public _BaseClass() {
        this.CREATE_TIME = "1900-01-01";
        
        this.JSON = "";
    }

    public String JSON;

    public boolean LoadFormCursor(Cursor cursor) {
        int columnIndex = -1;
        try {
            for (Field field : getClass().getFields()) {
                Class<?> fieldclz = field.getType();
                String fieldName = field.getName();
                String strValue = null;

                // A field with no column of the same name is skipped and keeps its current value.
                columnIndex = cursor.getColumnIndex(fieldName);
                if (columnIndex < 0)
                    continue;
                // The string read only tests for blank or "null". If it throws, strValue stays
                // null and the field is skipped, and numeric fields are then re-read with the
                // typed getter.
                try {
                    strValue = cursor.getString(columnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (strValue == null || strValue.equals("") || strValue.equals("null"))
                    continue;

                if (fieldclz.equals(double.class)) {
                    field.setDouble(this, cursor.getDouble(columnIndex));
                } else if (fieldclz.equals(int.class)) {
                    field.setInt(this, cursor.getInt(columnIndex));
                } else if (fieldclz.equals(long.class)) {
                    field.setLong(this, cursor.getLong(columnIndex));
                } else if (fieldclz.equals(boolean.class)) {
                    // "1" and "0" map to true and false; other text goes through
                    // Boolean.parseBoolean, so "TRUE" is true and "yes" is false.
                    if (strValue.equals("1") || strValue.equals("0")) {
                        field.setBoolean(this, strValue.equals("1"));
                    } else {
                        field.setBoolean(this, Boolean.parseBoolean(strValue));
                    }
                } else {
                    // Any other field type gets the raw string. A type that cannot hold a String
                    // makes set throw IllegalArgumentException, so the method returns false with
                    // the earlier fields already assigned.
                    field.set(this, strValue);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean LoadFormJson(JSONObject json) {
        try {
            for (Field field : getClass().getFields()) {
                Class<?> fieldclz = field.getType();
                String fieldName = field.getName();
                // Missing keys leave the field untouched, and {"status":""} keeps status at its
                // init value.
                if (json.has(fieldName)) {
                    String strValue = json.getString(fieldName);
                    if (strValue == null || strValue.equals("null") || strValue.equals(""))
                        continue;
                    if (fieldclz.equals(double.class)) {
                        field.setDouble(this, StrFun.parseMoney(strValue));
                    } else if (fieldclz.equals(int.class)) {
                        // Only the three caught exception types become false. A
                        // NumberFormatException, such as from "abc" for an int field, propagates
                        // to the caller.
                        field.setInt(this, Integer.parseInt(strValue));
                    } else if (fieldclz.equals(long.class)) {
                        field.setLong(this, Long.parseLong(strValue));
                    } else if (fieldclz.equals(boolean.class)) {
                        field.setBoolean(this, Boolean.parseBoolean(strValue));
                    } else {
                        field.set(this, strValue);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Malformed JSON text returns false without touching any field.
     */
    public boolean LoadFromJson(String json) {
        try {
            return this.LoadFormJson(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    public JSONObject TransToJson(List<Object> args) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getClass().getFields()) {
                // A caught error stops the loop, and the partly filled object is still returned.
                json.put(field.getName(), field.get(this));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public Object getPropertyValue(String fieldName) {
        try {
            // Only public fields, including inherited ones, are found. Any failure is logged at
            // verbose level and yields null, so a null result can also mean a missing field.
            Field field = getClass().getField(fieldName);
            return field.get(this);
        } catch (Exception e) {
            Log.v("getPropertyValue", "", e);
            return null;
        }
    }

    public void setPropertyValue(String fieldName, Object value) {
        try {
            Field field = getClass().getField(fieldName);
            // Field.set unboxes an Integer for an int field, but a String fails there. Failures
            // are logged and otherwise ignored.
            field.set(this, value);
        } catch (Exception e) {
            Log.v("setPropertyValue", "", e);
        }
    }
}
