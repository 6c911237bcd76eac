/*
 * Runs a subclass's lazyLoad exactly once, the first time the fragment both has a view and is
 * marked visible to the user. Either event can come first, so onViewCreated and setUserVisibleHint
 * both re-check through loadIfVisible.
 */
package com.ralrazo.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class LazyFragment extends Fragment {

    public boolean isLoaded = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    public final void loadIfVisible() {
        if (isLoaded) {
            return;
        }

        if (getUserVisibleHint() && getView() != null) {
            // The flag is set before lazyLoad runs, so a nested call cannot load twice.
            isLoaded = true;
            lazyLoad();
        }
    }

    public abstract void lazyLoad();
}
