/*
 * Finds runs of CJK-block characters in a string and replaces each run with whatever an
 * IChineseFilter returns, keeping the other characters in place. Base64Filter is one filter; it
 * encodes a run as Base64 of its default-charset bytes.
 */
package com.nd.calendar.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharUtil {
  public static boolean isChineseChar(char c) {
    // Besides ideographs, this counts general punctuation, CJK symbols and halfwidth/fullwidth
    // forms as Chinese, so those characters join runs too.
    return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
        || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
        || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
        || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.GENERAL_PUNCTUATION
        || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
        || Character.UnicodeBlock.of(c) == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
  }

  public static boolean containsChinese(String string) {
    // Checks only the ideograph range 4E00 to 9FA5; the pattern is compiled again on each call.
    Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
    Matcher m = p.matcher(string);
    if (m.find()) {
      return true;
    }
    return false;
  }

  public interface IChineseFilter {
    public String filter(char[] array);
  }

  public static class Base64Filter implements IChineseFilter {
    @Override
    @SuppressLint("NewApi")
    public String filter(char[] array) {
      // Base64.DEFAULT adds line breaks. The bytes use the platform default charset.
      return Base64.encodeToString(new String(array).getBytes(), Base64.DEFAULT);
    }
  }
  
  /**
   * 若filter返回null，则直接抛弃连续的中文字符数组
   */
  public static String replaceChineseRuns(String string, IChineseFilter filter) {
    // A string without a character in that range comes back unchanged, even if it has punctuation
    // that isChineseChar would count.
    if (containsChinese(string)) {
      StringBuffer stringBuffer = new StringBuffer();
      char[] array = string.toCharArray();
      int begin = -1;
      for (int i = 0; i < array.length; ++i) {
        char c = array[i];
        if (!isChineseChar(c)) {
          // A non-Chinese character ends any open run: "ab中文c" becomes "ab", then the filter of
          // "中文", then "c". With a null filter, Chinese characters are never appended, so every
          // run is dropped.
          if (begin >= 0 && filter!=null) {
            char[] copyArray = new char[i - begin];
            for(int k = begin; k < i; ++k) {
              copyArray[k-begin] = array[k];
            }
            String iStr = filter.filter(copyArray);
            if(iStr!=null) {
              stringBuffer.append(iStr);
            }
            begin = -1;
          }
          stringBuffer.append(c);
        } else {
          if (begin < 0) {
            begin = i;
          }
        }
      }
      // Flushes a run that reaches the end of the string, which the loop never closes itself.
      if (begin >= 0 && filter!=null) {
        int length = array.length;
        char[] copyArray = new char[length - begin];
        for(int k = begin; k < length; ++k) {
          copyArray[k-begin] = array[k];
        }
        String iStr = filter.filter(copyArray);
        if(iStr!=null) {
          stringBuffer.append(iStr);
        }
      }
      string = stringBuffer.toString();
    }
    return string;
  }
}
