/*
 * Shows a like state on a TextView: the selected flag carries liked, the text carries the
 * formatted count, and clicks go to the given listener.
 */
package com.ralrazo.forum.helper.like;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class LikeViewTextViewWrapper implements LikeController.LikeView {
    public String emptyText;
    public TextView textView;

    public LikeViewTextViewWrapper(TextView textView, String emptyText) {
        this.emptyText = emptyText;
        this.textView = textView;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        textView.setOnClickListener(clickListener);
    }

    @Override
    public void updateState(boolean liked, int likeCount) {
        textView.setSelected(liked);
        textView.setText(formatCount(likeCount));
    }
    public final String formatCount(int likeCount){
        // Counts under 10000 print as they are, with a zero replaced by emptyText when that is
        // non-empty. Larger counts become tens of thousands with one decimal and a "w", e.g. 15000
        // gives "1.5w".
        if (likeCount < 10000){
            if (likeCount == 0 && !TextUtils.isEmpty(emptyText)){
                return emptyText;
            }
            return String.valueOf(likeCount);
        }
        final DecimalFormat df = new DecimalFormat("0.0");
        return df.format(likeCount * 1.0f / 10000) + "w";

    }
}
