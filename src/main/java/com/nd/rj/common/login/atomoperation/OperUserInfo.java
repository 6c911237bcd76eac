/*
 * Reads rows of the USERINFO table in the shared configuration database into UserInfo objects.
 * getCurrentUser asks queryUser for id 0, which selects the row with the newest LAST_LOGIN_DT; a
 * positive id selects by UAP_UID instead. If the database was never opened, BaseDBHelper.rawQuery
 * catches the failure and returns null, so an empty UserInfo comes back.
 */
package com.nd.rj.common.login.atomoperation;

import android.database.Cursor;

import com.nd.rj.common.login.dbreposit.CfgDBHelper;
import com.nd.rj.common.login.entity.UserInfo;
import com.nd.rj.common.util.db.BaseDBHelper;
import com.nd.rj.common.util.db.IDataBaseRef;

/**
 * 对当前登录的用户信息进行操作
 */
public class OperUserInfo {

    public IDataBaseRef dbRef;
    public static OperUserInfo instance;


    public OperUserInfo() {
        dbRef = CfgDBHelper.getInstance();
    }

    public static OperUserInfo getInstance() {
        if (instance == null) {
            instance = new OperUserInfo();
        }
        return instance;
    }

    /**
     * 取得最后一次登录用户的信息
     */
    public UserInfo getCurrentUser() {
        return queryUser(0);
    }


    /**
     * 按用户ID查询用户信息
     *
     * @param userId 要查询的用户ID;小于等于0将取出上次登录用户信息
     *
     * @return 查询到的用户信息;未查到时为空的用户信息
     */
    public UserInfo queryUser(long userId) {
        UserInfo userInfo=new UserInfo();

        Cursor cursor = null;
        StringBuilder sqlCmd = new StringBuilder();
        sqlCmd.append("SELECT * FROM USERINFO");
        if (userId > 0) {
            // The id is appended as a long, so it needs no quoting; an unknown id gives an empty
            // cursor.
            sqlCmd.append(" WHERE UAP_UID=").append(userId).append(" ");
        }
        else {
            // 构建取最后一次登录的用户信息SQL
            sqlCmd.append(" order by LAST_LOGIN_DT desc limit 1;");
        }

        cursor = dbRef.query(sqlCmd.toString());

        try {
            // Only the first row is read. A null or empty cursor leaves the default UserInfo with
            // userId 0 and an empty userName.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                cursor.moveToFirst();

                userInfo.readFromCursor(cursor);
            }

        } finally {
            // Runs even if readFromCursor throws, so the cursor is released on every path.
            BaseDBHelper.closeCursor(cursor);
        }

        return userInfo;
    }

}
