package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * Links an item (FK_ItemNum) to another item (CorrespondingItem). Type 1 rows are additional
 * items, rows of any other Type are alternative items.
 */
public class TblAdditionalItems {

    @DatabaseField(columnName = "Id", id = true)
    private Long Id;

    @DatabaseField(columnName = "FK_ItemNum")
    private Long ItemNum;

    @DatabaseField(columnName = "CorrespondingItem")
    private Long CorrespondingItem;

    @DatabaseField(columnName = "Type")
    private Long Type;

    public Long getItemNum() {
        return ItemNum;
    }

    public Long getCorrespondingItem() {
        return CorrespondingItem;
    }
}
