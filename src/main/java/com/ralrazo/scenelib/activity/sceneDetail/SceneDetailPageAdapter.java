/*
 * Supplies scene pages to a ViewPager by reusing three SceneDetailView instances in rotation.
 * setData2 installs the scene list, user id, mode and focus ids, which every instantiated page
 * then receives. A one-shot flag, set through setShowComment2, decides whether the view built for
 * focusPosition opens its comments.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;

import java.util.ArrayList;

public class SceneDetailPageAdapter extends PagerAdapter {
	public long userId;
	public ArrayList<SceneInfo> scenes;
	public Context context;
	/**
	 * Indexed by position % 3, so pages three apart share one view object.
	 */
	public SceneDetailView[] views = new SceneDetailView[3];
	public int mode;
	public long focusLikeId = 0;
	public long focusCommentId = 0;
	public boolean showCommentPending = false;
	/**
	 * -1 means no page is focused, so every new view starts with comments hidden.
	 */
	public int focusPosition = -1;

	public SceneDetailPageAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Appends to the list set by setData2, so setData2 must run first.
	 */
	public void addScenes(ArrayList<SceneInfo> scenes) {
		if (scenes == null || scenes.size() == 0)
			return;
		this.scenes.addAll(scenes);
	}

	@Override
	public int getCount() {
		if (scenes != null) {
			return scenes.size();
		}
		return 0;
	}

	public SceneInfo getScene(int position) {
		return scenes.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		int bid = -1;
		View view = null;
		try {
			// Three detail views are reused in rotation.
			bid = position % 3;
			if (views[bid] == null) {
				views[bid] = new SceneDetailView(context);
				// The pending flag applies only once, and only when the focused page's slot is
				// first created.
				if (position == focusPosition) {
					views[bid].setShowComment(showCommentPending);
					showCommentPending = false;
				} else {
					views[bid].setShowComment(false);
				}
			}
			float scale = 1;
			SceneInfo scene = scenes.get(position);
			// Local scenes are read as Uploading. Only image bounds are decoded to get the
			// height/width ratio, e.g. 1200 high by 800 wide gives 1.5. Net scenes keep 1.
			if (scene.from_net != SceneInfo.FROM_NET) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(((Uploading) scene).cache_path,
						options);
				scale = (float) options.outHeight / (float) options.outWidth;
			}
			views[bid].setFocusCommentItemId(focusCommentId);
			views[bid].setFocusLikeItemId(focusLikeId);
			views[bid].setData(scenes.get(position), userId, scale, mode);
			view = views[bid].getView();
			((ViewPager) collection).addView(view);
		} catch (Exception e) {
			// On failure null is returned and nothing is added to the pager.
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
	}

	/**
	 * Takes a slot index from 0 to 2, not a pager position, and returns null above 2.
	 */
	public SceneDetailView getView3(int position) {
		if (position > 2) {
			return null;
		}
		return views[position];
	}

	public void setData2(ArrayList<SceneInfo> scenes, long userId, int mode,
			long likeId, long commentId) {
		this.scenes = scenes;
		this.userId = userId;
		this.mode = mode;
		this.focusLikeId = likeId;
		this.focusCommentId = commentId;
	}

	public void setFocusPosition(int focusPosition) {
		this.focusPosition = focusPosition;
	}

	public void setShowComment2(boolean show) {
		showCommentPending = show;
	}

}
