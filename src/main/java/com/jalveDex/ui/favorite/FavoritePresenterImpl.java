/*
 * Presenter for the favorites screen. It holds the loaded list, the edit-mode flag and the
 * selected items, and pushes changes to the View. start loads the favorites through the deferred
 * manager and shows them. An item click either opens the stored link or, in edit mode, toggles the
 * selection. selectedItems is non-null only between enterEditMode and exitEditMode. The list is
 * reloaded on every resume after the first.
 */
package com.jalveDex.ui.favorite;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrazo.Control.JumpUrlControl;
import com.peltaren.calendar.base.AbstractPresenter;
import com.peltaren.calendar.util.UiKit;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteInfo;
import com.nd.calendar.communication.http.UrlParse;

import java.util.ArrayList;
import java.util.List;

public class FavoritePresenterImpl extends AbstractPresenter<FavoriteContract.View> implements
        FavoriteContract.Presenter {

    public FavoriteModel model;

    /**
     * Null until the first load completes; deleteSelected removes from it, so it must be loaded
     * before a delete.
     */
    public List<FavoriteBean> favorites;

    public boolean editMode;

    public List<FavoriteBean> selectedItems;

    public boolean resumedOnce = false;

    public FavoritePresenterImpl(FavoriteContract.View view) {
        super(view);

        model = new FavoriteModel();
    }

    public void start() {
        loadFavorites();
    }

    private List queryFavorites() throws Exception {
        return model.loadAll();
    }

    private void onFavoritesLoaded(List<FavoriteBean> beans) {
        this.favorites = beans;
        getView().showFavorites(favorites);
    }

    public final void openFavorite(FavoriteBean favorite) {
        if (favorite != null && !TextUtils.isEmpty(favorite.getUrlString())) {
            String urlString = favorite.getUrlString();
            UrlParse parameter = new UrlParse(urlString);
            // Parameters are added only when absent, so values already in the stored link are
            // kept.
            if (!parameter.hasKey("cAct")) {
                parameter.addParam("cAct", "4");
            }
            if (!parameter.hasKey("showFavorite")) {
                parameter.addParam("showFavorite", "true");
            }
            urlString = parameter.toString();

            Intent intent = JumpUrlControl.createIntentFromUrl(getActivity(), urlString);
            // A link that JumpUrlControl cannot turn into an intent is ignored.
            if (intent != null) {
                FavoriteInfo favoriteInfo = new FavoriteInfo();
                favoriteInfo.setIcon(favorite.getIconUrl());
                favoriteInfo.setTitle(favorite.getTitle());

                intent.putExtra("favorite", favoriteInfo);
                getActivity().startActivity(intent);
            }
        }
    }

    public final void loadFavorites() {
        //查询数据
        UiKit.getDeferredManager().when(() -> queryFavorites()).done(result -> onFavoritesLoaded(result));
    }

    public final void toggleSelection(FavoriteBean favorite) {
        // Outside edit mode selectedItems is null, so clicks change nothing; contains and remove
        // use FavoriteBean equality.
        if (selectedItems == null) {
            return;
        }

        if (selectedItems.contains(favorite)) {
            selectedItems.remove(favorite);
        } else {
            selectedItems.add(favorite);
        }

        getView().refreshItem(favorite);
    }


    @Override
    public void enterEditMode() {
        this.editMode = true;
        this.selectedItems = new ArrayList<>();
        getView().onEditModeEntered();
    }

    @Override
    public void exitEditMode() {
        this.editMode = false;
        this.selectedItems = null;
        getView().onEditModeExited();
    }

    @Override
    public void onItemClick(FavoriteBean favorite) {
        if (editMode) {
            toggleSelection(favorite);
        } else {
            openFavorite(favorite);
        }
    }

    @Override
    public boolean isSelected(FavoriteBean favorite) {
        return selectedItems != null && selectedItems.contains(favorite);
    }

    @Override
    public void deleteSelected() {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }

        // The database is updated before the in-memory list, then the whole list is shown again.
        model.removeAll(selectedItems);
        favorites.removeAll(selectedItems);

        getView().showFavorites(favorites);

        selectedItems.clear();

        // Edit mode stays on after a delete unless nothing is left to edit.
        if (favorites.isEmpty()) {
            exitEditMode();
        }
    }

    @Override
    public void selectAll(List<FavoriteBean> favorites) {
        if (favorites != null && !favorites.isEmpty()) {
            // Works as a toggle by counting only. With 3 rows, 3 selected clears the selection,
            // while 2 selected selects all 3. It needs edit mode, since selectedItems is otherwise
            // null.
            if (selectedItems.size() == favorites.size()) {
                selectedItems.clear();
            } else {
                selectedItems.clear();
                selectedItems.addAll(favorites);
            }
            getView().refreshAll();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResumeActivity() {
        // The first resume follows start(), which has already loaded the list, so only later
        // resumes reload, picking up changes made while the screen was covered.
        if (resumedOnce) {
            loadFavorites();
        }
        if (!resumedOnce) {
            resumedOnce = true;
        }
    }
}
