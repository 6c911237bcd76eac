/*
 * Post-button fragment that inflates its own button layout and, after the base click handling,
 * records an analytics event on each submit click.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;

public class UserListPostFragment extends BasePostFragment {


    @Override
    public void submitClickEvent(Context context) {
        super.submitClickEvent(context);

        Analytics.submitEvent(context, 180502);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // With a non-null container as root, inflate attaches the layout to it and returns the
        // container, not the button layout.
        return inflater.inflate(R.layout.scene_fragment_user_post_button, container);
    }

    @Override
    public String getSourceName() {
        // The fully qualified class name serves as the source name.
        return UserListPostFragment.class.getName();
    }

}
