/*
 * Shows a food and fruit recommendation card whose content comes from a second network request.
 * attachContext must run first: it inflates the layout and caches each section's views, which are
 * a layout, an image, a name and a title. setData hides the card and then, when the item carries a
 * fetch URL, requests recommendations for the current date. Only a successful response with a
 * non-null result makes the card visible, and it then fills whichever of the food and fruit
 * sections the response contains. A failed request leaves the card hidden.
 */
package com.ralrazo.model.almanac.health;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.combase.UrlJumpOnClickListener;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.FoodRecommendRequest.FoodRecommendRequest;
import com.ralrazo.request.FoodRecommendRequest.FoodRecommendRequestParams;
import com.ralrazo.request.FoodRecommendRequest.FoodRecommendResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.util.CalendarInfo;

public class FoodRecommendCard extends AlmanacBaseCard {

    /**
     * All of these views are assigned in attachContext, and the callback started by setData reads
     * them through the getters below. If setData ran before attachContext, the callback would
     * reach null views.
     */
    public TextView ingredientsName;
    public TextView ingredientsTitle;
    public View fruitLayout;
    public ImageView fruitImage;
    public TextView fruitName;
    public TextView fruitTitle;
    public View ingredientsLayout;
    public ImageView ingredientsImage;

    @Override
    public void attachContext(Context context, ViewGroup parentView) {
        super.attachContext(context, parentView);
        // Inflated with a null root, so the layout's root attributes are not resolved against
        // parentView.
        view = View.inflate(context, R.layout.almanac_card_food_recommend, null);

        fruitLayout = view.findViewById(R.id.layoutFruit);
        fruitImage = (ImageView) view.findViewById(R.id.ivFruit);
        fruitName = (TextView) view.findViewById(R.id.tvFruitName);
        fruitTitle = (TextView) view.findViewById(R.id.tvFruitTitle);

        ingredientsLayout = view.findViewById(R.id.layoutIngredients);
        ingredientsImage = (ImageView) view.findViewById(R.id.ivIngredients);
        ingredientsName = (TextView) view.findViewById(R.id.tvIngredientsName);
        ingredientsTitle = (TextView) view.findViewById(R.id.tvIngredientsTitle);
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems almanacitems) {
        super.setData(almanacitems);
        // The card is hidden up front so it appears only after a usable response. A null item, an
        // empty fetch URL or a failed request all leave it hidden.
        getView2().setVisibility(View.GONE);
        // The cast throws ClassCastException if the item is some other subtype; the null check
        // below only covers a null item.
        AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1313 data =
                (AlmanacAndFortuneResult.Response.Result.Almanacitems_Type_1313) almanacitems;
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.fetchUrl)) {
            FoodRecommendRequest request = new FoodRecommendRequest();
            request.setUrl(data.fetchUrl);
            FoodRecommendRequestParams params = new FoodRecommendRequestParams();
            // The date sent is today's date from CalendarInfo.now(), not the date of the almanac
            // item.
            params.setDate(DateInfoFormatterUtil.formatDate(CalendarInfo.now()));
            request.requestBackground(params, new FoodRecommendRequest.FoodRecommendOnResponseListener() {
                @Override
                public void onRequestFail(FoodRecommendResult t) {

                }

                @Override
                public void onRequestSuccess(FoodRecommendResult t) {
                    if (t != null && t.response != null && t.response.result != null) {
                        // The card is shown as soon as the result exists, even if both
                        // recommendFood and recommendFruit are null.
                        getView2().setVisibility(View.VISIBLE);
                        if (t.response.result.recommendFood != null) {
                            // Each section uses two loaders: one puts bg behind the whole layout
                            // with a placeholder drawable, and the other puts icon into the
                            // section's ImageView.
                            ImageUtil backgroundLoader = ImageUtil.withView(getIngredientsLayout());
                            backgroundLoader.placeholder2(R.drawable.health_food_reconmmend_ingredients);
                            backgroundLoader.setUrl(t.response.result.recommendFood.bg);
                            backgroundLoader.intoBackground(getIngredientsLayout());
                            ImageUtil iconLoader = ImageUtil.withView(getIngredientsLayout());
                            iconLoader.setUrl(t.response.result.recommendFood.icon);
                            iconLoader.into2(getIngredientsImage());
                            getIngredientsName().setText(t.response.result.recommendFood.name);
                            final String title = t.response.result.recommendFood.title;
                            // An empty title keeps whatever text the view already had instead of
                            // clearing it.
                            if (!TextUtils.isEmpty(title)) {
                                getIngredientsTitle().setText(title);
                            }
                            final String url = t.response.result.recommendFood.act;
                            // Tapping the section opens its act URL through
                            // UrlJumpOnClickListener.
                            getIngredientsLayout().setOnClickListener(new UrlJumpOnClickListener(url));
                        }
                        // The fruit section is filled independently of the food section, with the
                        // same steps and its own placeholder drawable.
                        if (t.response.result.recommendFruit != null) {
                            ImageUtil backgroundLoader = ImageUtil.withView(getFruitLayout());
                            backgroundLoader.placeholder2(R.drawable.health_food_reconmmend_fruit);
                            backgroundLoader.setUrl(t.response.result.recommendFruit.bg);
                            backgroundLoader.intoBackground(getFruitLayout());
                            ImageUtil iconLoader = ImageUtil.withView(getFruitLayout());
                            iconLoader.setUrl(t.response.result.recommendFruit.icon);
                            iconLoader.into2(getFruitImage());
                            getFruitName().setText(t.response.result.recommendFruit.name);
                            final String title = t.response.result.recommendFruit.title;
                            if (!TextUtils.isEmpty(title)) {
                                getFruitTitle().setText(title);
                            }
                            final String url = t.response.result.recommendFruit.act;
                            getFruitLayout().setOnClickListener(new UrlJumpOnClickListener(url));
                        }
                    }
                }
            });
        }
    }

    /**
     * These getters are private for views that only this class touches; the layout, name and title
     * getters further down are public.
     */
    private ImageView getFruitImage() {
        return fruitImage;
    }

    private TextView getFruitName() {
        return fruitName;
    }

    private TextView getFruitTitle() {
        return fruitTitle;
    }

    private ImageView getIngredientsImage() {
        return ingredientsImage;
    }

    public View getIngredientsLayout() {
        return ingredientsLayout;
    }

    public TextView getIngredientsName() {
        return ingredientsName;
    }

    public TextView getIngredientsTitle() {
        return ingredientsTitle;
    }

    public View getFruitLayout() {
        return fruitLayout;
    }

}
