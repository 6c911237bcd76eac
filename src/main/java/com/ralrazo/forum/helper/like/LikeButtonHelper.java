/*
 * Adds a like button to a container view and returns the LikeController that drives it. On later
 * calls it reuses the controller stored in the container's tag. The first call inflates the layout
 * into the container, wraps the TextView found by id, binds it to a new controller and stores that
 * controller as the tag. Every call then pushes the current scene, liked state and count, and
 * replaces the change listener.
 */
package com.ralrazo.forum.helper.like;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.UI.R;

public class LikeButtonHelper {
    public static LikeController attachDefault(ViewGroup container, long sceneId, int numberOfLikes, boolean liked, LikeController.LikeChangeListener changeListener){
        // Uses the bundled like text view layout and passes no empty text, so a zero count shows
        // as "0".
        return attach(container, R.layout.text_view_like, R.id.tv_like, sceneId, numberOfLikes, liked, null, changeListener);
    }
    public static LikeController attach(ViewGroup container, @LayoutRes int layoutId, @IdRes int likeViewId, long sceneId, int numberOfLikes, boolean liked, String emptyText, LikeController.LikeChangeListener changeListener){
        if (container == null){
            return null;
        }
        LikeController likeController;
        Object tag = container.getTag();
        // A container that already has the tag, such as a recycled list row, skips inflation, so
        // the button is not added twice.
        if (tag instanceof LikeController){
            likeController = (LikeController) tag;
        }else {
            LayoutInflater.from(container.getContext()).inflate(layoutId, container);
            likeController = new LikeController();
            LikeViewTextViewWrapper viewTextViewWrapper = new LikeViewTextViewWrapper((TextView) container.findViewById(likeViewId), emptyText);
            likeController.bindView(viewTextViewWrapper);
            container.setTag(likeController);
        }
        likeController.update(sceneId, liked, numberOfLikes);
        likeController.setChangeListener(changeListener);
        return likeController;
    }
}
