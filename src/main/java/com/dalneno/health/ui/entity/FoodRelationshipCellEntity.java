/*
 * Row model for the food pairing list: a header row holds a group title and whether that group
 * lists conflicts, while an item row wraps one Items entry.
 */
package com.dalneno.health.ui.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.dalneno.health.request.FoodMatchInfoRequest.FoodMatchInfoResult;

public class FoodRelationshipCellEntity extends SectionEntity<FoodMatchInfoResult.Response.Result.Items> {
    public boolean conflict;

    public FoodRelationshipCellEntity(FoodMatchInfoResult.Response.Result.Items s) {
        super(s);
    }

    public FoodRelationshipCellEntity(String group, boolean conflict) {
        super(true, group);
        this.conflict = conflict;
    }
}
