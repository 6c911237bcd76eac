/*
 * A RelativeLayout that passes each size change, after RelativeLayout has handled it, to one
 * optional listener.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 扩展一个接口，让开发者可以在视图大小变化时做一些事情（主要是重绘等）
 *
 */

public class ResizeLayout extends RelativeLayout {
    /**
     * Only one listener is held, so each setOnSizeChage call replaces the previous one, and null
     * turns notification off.
     */
    public OnSizeChange sizeListener;
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        if (sizeListener != null)
            sizeListener.onSizeChange(w, h, oldw, oldh);
    }

    public void setOnSizeChage(OnSizeChange listener)
    {
        sizeListener = listener;
    }
    
    public ResizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ResizeLayout(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

   public interface OnSizeChange
   {
        public void onSizeChange(int w, int h, int oldw, int oldh);
   }
}
