package com.sohu.news.mp.newssdk;

public interface OnBackPressedListener {
	boolean onBackpressed(int position);
}
