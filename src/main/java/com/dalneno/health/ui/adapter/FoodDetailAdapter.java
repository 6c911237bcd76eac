/*
 * Fills a food detail page built from sections. Section head entities are bound by convertHead
 * from their result: name, cover image, tag chips, three indicator views and the avoid and
 * suitable counts. The other cells are type 0, a title and content text, or type 1, an action
 * button. Taps on the button, the indicator question mark and both huangli views are registered
 * with addOnClickListener, so they reach the adapter's item-child click listener. Tag chips are
 * the exception and get their own TagActionListener for each property.
 */
package com.dalneno.health.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.utils.image.ImageUtil;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltaren.calendar.widget.HuangliTextView;
import com.dalneno.health.R;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;
import com.dalneno.health.ui.FoodDetailActivity;
import com.dalneno.health.ui.entity.FoodDetailCellEntity;
import com.dalneno.health.ui.view.HealthFoodIndicatorView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class FoodDetailAdapter extends BaseSectionMultiItemQuickAdapter<FoodDetailCellEntity, BaseViewHolder> {
    public Context context;

    public FoodDetailAdapter(Context context) {
        // The first argument is the section head layout. The data starts as null, and the cell
        // layouts for types 0 and 1 are registered just below.
        super(R.layout.view_health_food_detail_header, null);
        this.context = context;
        addItemType(0, R.layout.view_health_food_explain_part);
        addItemType(1, R.layout.view_health_food_action);
    }

    public final void addTag(FoodDetailInfoResult.Response.Result.Property property, FlowLayout flParent) {
        // Inflating with the FlowLayout as parent but not attached gives the chip that parent's
        // layout params before addView adds it.
        TextView tvTag = (TextView) LayoutInflater.from(context).inflate(R.layout.view_health_food_detail_top_tag, flParent, false);
        tvTag.setText(property.title);
        tvTag.setOnClickListener(new FoodDetailActivity.TagActionListener(property));
        flParent.addView(tvTag);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, FoodDetailCellEntity item) {
        // The type numbers must match the addItemType calls in the constructor, and any other type
        // binds nothing.
        switch (item.itemType) {
            case 1:
                convertButton(helper, item.t);
                break;
            case 0:
                convertExplain(helper, item.t);
                break;
        }
    }

    @Override
    public void convertHead(BaseViewHolder helper, FoodDetailCellEntity item) {
        FoodDetailInfoResult.Response.Result result = item.result;
        bindHeader(helper, result.name, result.imageUrl, result.property);
        // Each pair holds a value and a level: calories, glycemic index and glycemic load, in that
        // order.
        bindIndicators(helper, new Pair<>(result.calories, result.caloriesTag), new Pair<>(result.gi, result.giTag), new Pair<>(result.gl, result.glTag));
        bindHuangliTags(helper, result.avoidFood, result.suitableFood);
    }

    public final void convertButton(BaseViewHolder helper, FoodDetailInfoResult.Response.Result.Infos entity) {
        helper.setText(R.id.tv_btn, entity.title);
        // Still registered when the button is hidden, so a button with an empty title keeps its
        // click wiring but cannot be tapped.
        helper.addOnClickListener(R.id.tv_btn);
        if (TextUtils.isEmpty(entity.title)) {
            // With this library, setGone false sets the view to GONE and true makes it VISIBLE, so
            // an empty title hides the button and any other title shows it.
            helper.setGone(R.id.tv_btn, false);
        } else {
            helper.setGone(R.id.tv_btn, true);
        }
    }

    public final void convertExplain(BaseViewHolder helper, FoodDetailInfoResult.Response.Result.Infos entity) {
        helper.setText(R.id.tv_title, entity.title);
        helper.setText(R.id.tv_content, entity.content);
    }

    public final void bindIndicators(BaseViewHolder helper, Pair<String, String> pairCal, Pair<String, String> pairGi, Pair<String, String> pairGl) {
        HealthFoodIndicatorView hfiCalories = helper.getView(R.id.hfi_calories);
        HealthFoodIndicatorView hfiGlycemicIndex = helper.getView(R.id.hfi_glycemic_index);
        HealthFoodIndicatorView hfiGlycemicLoad = helper.getView(R.id.hfi_glycemic_load);
        hfiCalories.setValue(pairCal.first);
        hfiCalories.setLevel(pairCal.second);
        hfiGlycemicIndex.setValue(pairGi.first);
        hfiGlycemicIndex.setLevel(pairGi.second);
        hfiGlycemicLoad.setValue(pairGl.first);
        hfiGlycemicLoad.setLevel(pairGl.second);
        helper.addOnClickListener(R.id.tv_indicator_question);
    }

    public final void bindHuangliTags(BaseViewHolder helper, int avoidFood, int suitableFood) {
        HuangliTextView htvAvoid = helper.getView(R.id.htv_avoid);
        HuangliTextView htvAppropriate = helper.getView(R.id.htv_appropriate);
        // The counts are turned into text by string concatenation, so 3 becomes the title "3".
        htvAvoid.setTitle(avoidFood + "");
        htvAppropriate.setTitle(suitableFood + "");
        helper.addOnClickListener(R.id.htv_avoid);
        helper.addOnClickListener(R.id.htv_appropriate);
    }

    public final void bindHeader(BaseViewHolder helper, String name, String imageUrl, List<FoodDetailInfoResult.Response.Result.Property> tags) {
        ImageView ivCover = helper.getView(R.id.iv_cover);
        TextView tvName = helper.getView(R.id.tv_name);
        FlowLayout flTagRoot = helper.getView(R.id.fl_tag_root);
        tvName.setText(name);
        ImageUtil imageUtil = ImageUtil.withView(ivCover);
        imageUtil.setUrl(imageUrl);
        // The placeholder is set before into2 loads the URL into the cover view.
        imageUtil.placeholder2(R.drawable.icon_place_holder);
        imageUtil.into2(ivCover);
        // Header views are recycled, so old chips must be cleared first; without this, chips from
        // an earlier bind would stay next to the new ones. A null tag list leaves the row empty.
        flTagRoot.removeAllViews();
        if (tags != null) {
            for (FoodDetailInfoResult.Response.Result.Property tag : tags) {
                addTag(tag, flTagRoot);
            }
        }
    }
}
