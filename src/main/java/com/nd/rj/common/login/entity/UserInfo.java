/*
 * Serializable holder for one user row. Only UAP_UID, USER_NAME and ISAUTOLOGIN are kept. A new
 * instance has userId 0 and an empty name, which callers read as no user.
 */
package com.nd.rj.common.login.entity;

import android.database.Cursor;

import java.io.Serializable;

public class UserInfo implements  Serializable {

    public String userName;

    public long userId;

    public boolean autoLogin;

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public UserInfo() {
        resetUserName();
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }



    public void resetUserName() {
        userName = "";
    }

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first. Boolean
     * columns count as true only when they hold the text "true".
     */
    public boolean readFromCursor(Cursor cursor) {
        userId = cursor.getLong(cursor.getColumnIndex("UAP_UID"));

        // If USER_NAME is NULL in the table, getString gives null and replaces the empty default.
        userName = cursor.getString(cursor.getColumnIndex("USER_NAME"));
        String loginName = cursor.getString(cursor.getColumnIndex("USER_NICK_NAME"));
        String loginPwd = cursor.getString(cursor.getColumnIndex("USER_PASS"));
        String loginPwd_md5 = cursor.getString(cursor.getColumnIndex("USER_PASS_MD5"));
        boolean isSave = ("true".equals(cursor.getString(cursor.getColumnIndex("ISSAVEACCOUNT")))) ? true : false;
        autoLogin = ("true".equals(cursor.getString(cursor.getColumnIndex("ISAUTOLOGIN")))) ? true : false;
        String lastLoginDt = cursor.getString(cursor.getColumnIndex("LAST_LOGIN_DT"));
        int unitID = cursor.getInt(cursor.getColumnIndex("OAP_UNIT_ID"));
        long oapUserId = cursor.getLong(cursor.getColumnIndex("OAP_UID"));




        return false;
    }



}
