/*
 * Serializable base record carrying a city name, a city code and an integer card type.
 */
package com.ralrazo.UI.weather.bean;

import com.ralrazo.card.CardType;

import java.io.Serializable;

public class BaseWeatherEntity implements CardType, Serializable {
    public String cityName;
    public String cityCode;
    public int type;
}
