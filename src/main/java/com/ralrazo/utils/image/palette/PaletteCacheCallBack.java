/*
 * Writes each measured color into the shared PaletteCacheUtil map under its url.
 */
package com.ralrazo.utils.image.palette;

/**
 * 取到主色后存入 PaletteCacheUtil
 */
public class PaletteCacheCallBack {

    public void onPaletteLoaded(String url, int color) {
        PaletteCacheUtil.putColor(url, color);
    }
}
