/*
 * Inflates life_card_user and looks up its sex icon, address, user name and avatar views.
 */
package com.ralrazo.UI.ViewHolder.auto_view_holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.ViewHolder.BaseViewHolder;
import com.ralrazo.UI.ViewHolder.DoubleClickProtector;
import com.ralrazo.scenelib.customeview.CircleImageView;

public class LifeCardUserViewHolder extends BaseViewHolder {
    @Override
    public void setRootView(ViewGroup viewGroup) {
        super.setRootView(viewGroup);
        ImageView sexView = (ImageView) viewGroup.findViewById(R.id.vSex);
        TextView addressView = (TextView) viewGroup.findViewById(R.id.tvAddress);
        TextView userNameView = (TextView) viewGroup.findViewById(R.id.tvUserName);
        // ivAvater must be declared as com.ralrazo.scenelib.customeview.CircleImageView in this
        // layout, and vSex as an ImageView, or the cast throws ClassCastException.
        CircleImageView avatarView = (CircleImageView) viewGroup.findViewById(R.id.ivAvater);
    }

    @Override
    public ViewGroup inflateView(Context context, ViewGroup viewGroup, boolean attachToRoot) {
        // Calling inflateView again inflates a new tree, replaces rootView and passes a new
        // DoubleClickProtector to setClickProtect.
        View inflate = LayoutInflater.from(context).inflate(R.layout.life_card_user, viewGroup, attachToRoot);
        this.rootView = (ViewGroup) inflate;
        setRootView(this.rootView);
        setClickProtect(new DoubleClickProtector());
        return this.rootView;
    }
}
