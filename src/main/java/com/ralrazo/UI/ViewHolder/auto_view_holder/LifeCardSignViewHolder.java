/*
 * Inflates life_card_sign and looks up its forum, integral, user name, avatar and user-layout
 * views. The base setRootView is called before the lookups.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.scenelib.customeview.CircleImageView;

public class LifeCardSignViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        // Each cast ties the layout to one class. layoutForum must be a FrameLayout,
        // layoutIntegral a LinearLayout, layoutUSer a RelativeLayout and vSpace an
        // android.widget.Space.
        FrameLayout forumLayout = (FrameLayout) viewGroup.findViewById(R.id.layoutForum);
        viewGroup.findViewById(R.id.viewOtherTop);
        TextView integralView = (TextView) viewGroup.findViewById(R.id.tvIntegral);
        LinearLayout integralLayout = (LinearLayout) viewGroup.findViewById(R.id.layoutIntegral);
        Space space = (Space) viewGroup.findViewById(R.id.vSpace);
        TextView userNameView = (TextView) viewGroup.findViewById(R.id.tvUserName);
        // ivAvater must be declared as com.ralrazo.scenelib.customeview.CircleImageView in the
        // layout for this cast to pass.
        CircleImageView avatarView = (CircleImageView) viewGroup.findViewById(R.id.ivAvater);
        viewGroup.findViewById(R.id.viewStatus);
        RelativeLayout userLayout = (RelativeLayout) viewGroup.findViewById(R.id.layoutUSer);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // inflateView is the entry point. It inflates life_card_sign under viewGroup, takes the
        // result as rootView and binds it, so the returned ViewGroup is the tree the lookups ran
        // over.
        View inflate = LayoutInflater.from(context).inflate(R.layout.life_card_sign, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
