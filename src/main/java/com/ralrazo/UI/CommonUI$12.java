package com.ralrazo.UI;

import android.view.View;

public final class CommonUI$12
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        if(callback != null)
            callback.onDownLoad();
    }

    public CommonUI.IOnDownLoad callback;
}
