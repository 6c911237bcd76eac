// Stand-in for the Ximalaya open SDK: base of the request parameter and record classes.
package com.ximalaya.ting.android.opensdk.util;

public class XiMaDataSupport {
}
