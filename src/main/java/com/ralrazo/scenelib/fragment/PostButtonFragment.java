/*
 * Supplies BasePostFragment with its content by inflating the post-button layout attached to the
 * given parent, which is then returned, and reports its own class name as source.
 */
package com.ralrazo.scenelib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;

public class PostButtonFragment extends BasePostFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_fragment_post_button, parent);
    }

    @Override
    public String getSourceName() {
        return PostButtonFragment.class.getName();
    }


}
