/*
 * Image view that measures its height under the width's constraint, so an exact width yields a
 * square.
 */
package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView{
    
    public SquareImageView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    public SquareImageView(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);  
    }  
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
         // The width spec is deliberately passed as the height spec too.
         super.onMeasure(widthMeasureSpec, widthMeasureSpec);  
    }  
}
