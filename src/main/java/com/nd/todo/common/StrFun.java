/*
 * Turns numeric text into a rounded double: commas are stripped, then the value is rounded half-up
 * via PubFun; "", "." and "-" give 0.0.
 */
package com.nd.todo.common;

public class StrFun {
	//保留两位小数
	public static double parseMoney(String val){
		return parseRounded(val, 2);
	}
	
	public static double parseRounded(String val,int scale){
		double result = 0.0;
		//尝试转成数值并按精度保留小数
		if(!val.equals("") && !val.equals(".") && !val.equals("-")){
			val = val.replace(",", "");
			result = PubFun.roundToScale(Double.parseDouble(val), scale);
		}
		return result;
	}
	
}
