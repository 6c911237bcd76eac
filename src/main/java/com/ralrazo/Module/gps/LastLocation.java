/*
 * Keeps a copy of the last result with valid coordinates, plus the time it was stored. Results are
 * cloned both on the way in and on the way out, so later edits by callers do not change the saved
 * one. isFresh reports whether the save is less than five minutes old.
 */
package com.ralrazo.Module.gps;

import com.nd.calendar.util.LocationUtil;

/**
 * 保存最后一次的定位
 */
public class LastLocation {
    public LocManager.Result location;
    public long timestamp = 0; //这次定位的时间

    public void updateLocation(LocManager.Result result){
        if (result == null) return;
        // Results with invalid coordinates are ignored, leaving the previous location and
        // timestamp in place.
        if(LocationUtil.isValidCoordinate(result.longitude, result.latitude)){
            try {
                location = (LocManager.Result)result.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            timestamp = System.currentTimeMillis();
        }
    }

    public LocManager.Result getLocation(){
        if (location != null){
            try {
                return (LocManager.Result)location.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }else {
            return null;
        }
    }

    public boolean isFresh(){
        // 5 * 60 * 1000 = 300,000 ms. A timestamp of 0 means nothing has been stored yet, so the
        // location is not fresh.
        if(timestamp > 0 && System.currentTimeMillis() - timestamp < 5 * 60 * 1000) { //距离上次定位小于5分钟
            return true;
        }
        return false;
    }
}
