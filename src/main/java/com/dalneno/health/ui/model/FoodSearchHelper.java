/*
 * Drives the food search bar of a screen: attach binds the views inside rootView, and the
 * search-or-cancel button, the keyboard search action and the back button switch the screen
 * between its normal tab content and a result list. The button's label also serves as mode state:
 * focusing the field sets the search label, a search sets the other label, and a click compares
 * the label to choose between searching and resetting. A search posts the typed name and fills the
 * adapter on success, or shows the load_fail view on failure.
 */
package com.dalneno.health.ui.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.health.R;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequest;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodRequestParams;
import com.dalneno.health.request.SearchFoodRequest.SearchFoodResult;
import com.dalneno.health.ui.adapter.FoodSearchAdapter;

public class FoodSearchHelper {
    public Button searchOrCancelButton;
    public EditText searchEditText;
    public FoodSearchAdapter adapter;
    public RecyclerView resultList;

    public Activity activity;
    public ViewGroup rootView;
    public SearchFoodRequest request;
    /**
     * Created once in initViews and reused, so each search overwrites the same post parameters.
     */
    public SearchFoodRequestParams requestParams;

    /**
     * Only visibility, text and focus change here; the adapter keeps the last results until a
     * later search replaces them.
     */
    public final void resetSearchView() {
        rootView.findViewById(R.id.load_fail).setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutTab).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
        searchEditText.setText("");
        searchEditText.clearFocus();
        hideKeyboard();
    }

    public final void showResults() {
        rootView.findViewById(R.id.load_fail).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutTab).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_content).setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    public final void performSearch() {
        // An empty query only shows a toast; no request is made and the layout stays as it is.
        if (searchEditText.getText().toString().length() == 0) {
            Toast.makeText(searchOrCancelButton.getContext(), "请输入搜索关键词", Toast.LENGTH_SHORT).show();
            return;
        }

        showResults();

        searchOrCancelButton.setText("取消");

        searchEditText.clearFocus();
        hideKeyboard();
        requestParams.jsonPostParams.foodName = searchEditText.getText().toString();
        // Every search asks for the first page of 20 results; no later page is requested here.
        requestParams.jsonPostParams.page = 1;
        requestParams.jsonPostParams.pageSize = 20;
        request.requestBackground(requestParams, new SearchFoodRequest.SearchFoodOnResponseListener() {
            @Override
            public void onRequestFail(SearchFoodResult searchFoodResult) {
                // The screen stays in results mode with load_fail visible until cancel or back
                // resets it.
                resultList.setVisibility(View.GONE);
                rootView.findViewById(R.id.load_fail).setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(SearchFoodResult searchFoodResult) {
                adapter.setItems(searchFoodResult.response.result.items);
                // A full refresh follows because the whole result set changes with each search.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the window token of the focused view; with no focused
        // view nothing happens.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Must run before any other method, since each of them reads rootView, activity or the views
     * that initViews looks up.
     */
    public void attach(Activity activity, ViewGroup rootView) {
        this.rootView = rootView;
        this.activity = activity;
        initViews();
    }

    public final void initResultList() {
        resultList = rootView.findViewById(R.id.search_food_result);
        adapter = new FoodSearchAdapter();
        resultList.setAdapter(adapter);
        resultList.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        resultList.setVisibility(View.GONE);
    }

    public final void initViews() {
        // A hidden button means the screen is in its normal state, so back closes the activity;
        // otherwise back only leaves search mode.
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchOrCancelButton.getVisibility() == View.GONE) {
                    activity.finish();
                } else {
                    searchOrCancelButton.setVisibility(View.GONE);
                    resetSearchView();
                }
            }
        });

        searchOrCancelButton = rootView.findViewById(R.id.search_or_cancel);
        searchEditText = rootView.findViewById(R.id.search_food);

        // The result list and adapter exist before any listener can start a search that fills
        // them.
        initResultList();

        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes the button; losing focus leaves it visible with
                // whatever label it had.
                if (hasFocus) {
                    searchOrCancelButton.setVisibility(View.VISIBLE);
                    searchOrCancelButton.setText("搜索");
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        request = new SearchFoodRequest();
        requestParams = new SearchFoodRequestParams();

        searchOrCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the label set on focus; any other label, such as the one set by
                // performSearch, makes the click cancel.
                if (searchOrCancelButton.getText().equals("搜索")) {
                    performSearch();
                } else {
                    searchOrCancelButton.setVisibility(View.GONE);
                    resetSearchView();
                }
            }
        });
    }
}
