/*
 * Wraps food detail data as rows for a sectioned, multi-type list: one header row holds the whole
 * result with an empty title, and each item row holds one Infos entry with a view type that
 * getItemType reports.
 */
package com.dalneno.health.ui.entity;

import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.dalneno.health.request.FoodDetailInfoRequest.FoodDetailInfoResult;

public class FoodDetailCellEntity extends SectionMultiEntity<FoodDetailInfoResult.Response.Result.Infos> {
    public int itemType;
    public FoodDetailInfoResult.Response.Result result;

    public FoodDetailCellEntity(FoodDetailInfoResult.Response.Result result) {
        super(true, "");
        this.result = result;
    }

    public FoodDetailCellEntity(FoodDetailInfoResult.Response.Result.Infos infos, int type) {
        super(infos);
        itemType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
