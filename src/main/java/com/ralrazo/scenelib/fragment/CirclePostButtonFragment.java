/*
 * A post button that inflates its own layout and, once the post screen returns RESULT_OK, opens
 * UserSceneActivity, giving its class name as the post source.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.activity.UserSceneActivity;

/**发布按钮*/
public class CirclePostButtonFragment extends BasePostFragment {

	@Override
	public View createContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root layout parameters are not resolved
		// against the container.
		return inflater.inflate(R.layout.circle_fragment_post_button, null);
	}

	@Override
	public void onImagePicked() {
		super.onImagePicked();
		Context context = getActivity();
		// If the fragment is already detached, nothing is opened.
		if (context != null) {
			context.startActivity(new Intent(context, UserSceneActivity.class));
		}
	}

    @Override
    public String getSourceName() {
        return CirclePostButtonFragment.class.getName();
    }
}
