/*
 * Mutable bean that pairs a coordinate with the city name and city code found for it, plus a
 * timestamp. isCityInfoComplete decides whether the cached city can be used, and the class itself
 * never reads the timestamp.
 */
package com.ralrazo.Control;

/**
 * 定位结果缓存：经纬度对应的城市名和城市代码，以及缓存时间
 */
public class CityLocationCacheBean {
    private String cityName;
    private String citySitus;
    private double latitude;
    private double longitude;
    private long timeStamp;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCitySitus() {
        return citySitus;
    }

    public void setCitySitus(String citySitus) {
        this.citySitus = citySitus;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    // 城市名和城市代码都有才可用
    public boolean isCityInfoComplete() {
        // Null and empty both count as missing; for example, a name with an empty code returns
        // false. The coordinates are not checked, so 0,0 still counts as complete.
        return cityName != null && cityName.length() > 0 && citySitus != null && citySitus.length() > 0;
    }
}
