// Stand-in for the Ximalaya open SDK: developer columns.
package com.ximalaya.ting.android.opensdk.model.column;

public class DeveloperColumnList {
}
