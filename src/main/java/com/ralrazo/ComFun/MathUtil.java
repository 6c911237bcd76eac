/*
 * Parses any object's toString() as a double or int and returns the default (0 for toInt) when the
 * value is null or won't parse, after printing the exception; e.g. toInt("3.5") is 0 because
 * parseInt rejects decimals.
 */
package com.ralrazo.ComFun;

public class MathUtil {
    public static double toDouble(Object strValue, int defaultValue)
    {
    	double value = defaultValue;
    	try
    	{
    		value = Double.parseDouble(strValue.toString());
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return value;
    }

    public static int toInt(Object strValue)
    {
        return MathUtil.toIntOrDefault(strValue, 0);
    }

    public static int toIntOrDefault(Object strValue, int defaultValue)
    {
    	int iValue = defaultValue;
    	try
    	{
    		iValue = Integer.parseInt(strValue.toString());
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	return iValue;
    }
}
