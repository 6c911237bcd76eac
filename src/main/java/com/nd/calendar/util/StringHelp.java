/*
 * String helpers for SHA-1 hex digests, half-width to full-width conversion, lenient JSON parsing
 * and relative date text. The three date methods parse the same space-separated "label date
 * [time]" layout. In that layout the date is y/m/d or m/d, missing fields default from nowDate,
 * and parse errors are caught instead of thrown.
 */
package com.nd.calendar.util;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;

import java.security.MessageDigest;
import java.util.Date;

import org.json.JSONObject;

public class StringHelp {

	/**
	 * 转化为sha1值
	 * 
	 * @param dataStr
	 *            原始的字符串
	 * @return
	 */
	public static String sha1Hex(String dataStr) {
		String sha1 = "";
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset, so non-ASCII input hashes differently
			// across charsets.
			sha.update(dataStr.getBytes());
			byte[] digest = sha.digest();
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking turns a signed byte into 0–255, and single hex digits are padded, so
				// 0x0A becomes "0a" and the output is 40 characters.
				int read = digest[i] & 0xFF;
				String hex = Integer.toHexString(read);
				if (hex.length() < 2) {
					buf.append(0);
				}
				buf.append(hex);
			}

			sha1 = buf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// If the digest fails, the initial value is returned.
		return sha1;
	}

	/**
	 * 字符串半角转全角
	 * 
	 * @param input
	 * @return
	 */
	public static String toFullWidth(String input) {
		if (input == null)
			return null;

		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space (32) becomes the ideographic space 12288; every other char below 127 is
			// shifted by 65248, so 'A' (65) becomes 65313.
			if (c[i] == 32) {
				c[i] = (char) 12288;
			} else if (c[i] < 127) {
				c[i] += 65248;
			}
		}
		return new String(c);
	}

	public static JSONObject parseJson(String json) {
		try {
		    // Empty or null text and malformed JSON both yield null.
		    if(!TextUtils.isEmpty(json)){
    			return new JSONObject(json);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String formatRelativeDate(String value ,DateInfo nowDate ,boolean isShowDays){	  
		try {
			String[] dateParts = value.split(" ");
			// Text without a date part is returned unchanged.
			if(dateParts ==null || dateParts.length<=1){
			    return value;
			}
			
			int years;
			int months;
			int days;
			String[] dateNumbers = dateParts[1].split("/");
			if(dateNumbers !=null){
				years = nowDate.getYear();
				months = nowDate.getMonth();
				days = nowDate.getDay();
				if(dateNumbers.length ==3){
					years = Integer.valueOf(dateNumbers[0]);
					months = Integer.valueOf(dateNumbers[1]);
					days = Integer.valueOf(dateNumbers[2]);	
				}else if(dateNumbers.length ==2){
					months = Integer.valueOf(dateNumbers[0]);
					days = Integer.valueOf(dateNumbers[1]);
				}
				
				// On the same day as nowDate, the text is re-formatted from the time part and the
				// label, but only when a time part exists.
				if(years == nowDate.getYear() && months ==nowDate.getMonth() && days ==nowDate.getDay()){
				    if(dateParts.length > 2){
				        value = String.format("", dateParts[2],dateParts[0]);
				    }
				}else{
				    if(isShowDays){
        					// Both dates use the same deprecated Date constructor, so their
        					// difference is the span between them; "X 2021/3/5" against 2021/3/1
        					// gives 4 days, always non-negative.
        					Date nowDateValue =new Date(years,months-1,days);
        					Date diffDateValue = new Date(nowDate.getYear(), nowDate.getMonth()-1, nowDate.getDay());
        					long value2 = nowDateValue.getTime() - diffDateValue.getTime();
        					int days2 = (int) (Math.abs(value2)/(24*60*60*1000));
        					value = String.format("", days2,dateParts[0]);
				    }
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
    
    
    /**
     * 计算相隔天数和时间
     * 
     * @param value
     * @param nowDate
     * @param isShowDays
     * @return [0]=显示的值,[1]=倒计时天数  ;
     */
    public static String[] formatRelativeDateParts(String value ,DateInfo nowDate ,boolean isShowDays){        
        try {
            String[] dateParts = value.split(" ");
            String[] reValue = new String[2];
            // Text without a date part gives an array whose two entries are null.
            if(dateParts ==null || dateParts.length<=1){ 
                return reValue;
            }
            
            int years;
            int months;
            int days;
            String[] dateNumbers = dateParts[1].split("/");
            if(dateNumbers !=null){
                years = nowDate.getYear();
                months = nowDate.getMonth();
                days = nowDate.getDay();
                if(dateNumbers.length ==3){
                    years = Integer.valueOf(dateNumbers[0]);
                    months = Integer.valueOf(dateNumbers[1]);
                    days = Integer.valueOf(dateNumbers[2]);    
                }else if(dateNumbers.length ==2){
                    months = Integer.valueOf(dateNumbers[0]);
                    days = Integer.valueOf(dateNumbers[1]);
                }
                
                if(years == nowDate.getYear() && months ==nowDate.getMonth() && days ==nowDate.getDay()){
                    if(dateParts.length > 2){
                        reValue[0] = String.format("", dateParts[2],dateParts[0]);
                    }else{
                        reValue[0] = value;
                    }
                    // Same day counts as 0 days; on a different day with isShowDays false, both
                    // entries stay null.
                    reValue[1] =  "0";
                }else{
                    if(isShowDays){
                            Date nowDateValue =new Date(years,months-1,days);
                            Date diffDateValue = new Date(nowDate.getYear(), nowDate.getMonth()-1, nowDate.getDay());
                            long value2 = nowDateValue.getTime() - diffDateValue.getTime();
                            int days2 = (int) (Math.abs(value2)/(24*60*60*1000));
                            reValue[0] = dateParts[0];
                            reValue[1] = days2 + "";
                    }
                }
            }   
            return reValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached on a parse error, so callers get null rather than an array.
        return null;
    }
    
    public static Date parseDateTime(DateInfo nowDate ,String[] dateParts){
        try {
            if(dateParts ==null || dateParts.length <=1){
                return null;
            }
            
            int years ;
            int months;
            int days;
            String[] dateNumbers = dateParts[1].split("/");
            if(dateNumbers !=null){
                years = nowDate.getYear();
                months = nowDate.getMonth();
                days = nowDate.getDay();
                if(dateNumbers.length ==3){
                    years = Integer.valueOf(dateNumbers[0]);
                    months = Integer.valueOf(dateNumbers[1]);
                    days = Integer.valueOf(dateNumbers[2]);    
                }else if(dateNumbers.length ==2){
                    months = Integer.valueOf(dateNumbers[0]);
                    days = Integer.valueOf(dateNumbers[1]);
                }               
                
                int hour =0;
                int minute=0;
                
                // The time part must be "H:m"; for ["X","3/5","8:07"] in 2021 the result is
                // 2021-03-05 08:07:00.
                if(dateParts.length >2){
                    String times[] = dateParts[2].split(":");
                    hour =Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                }
                
                DateInfo info = new DateInfo(years,months,days);
                info.setHour(hour);
                info.setMinute(minute);
                info.setSecond(0);
                return info.toDate();
            } 
        } catch (Exception e) {
        }
        // Any missing piece or number format error ends here silently with null.
        return null;
    }
	
	
	
}
