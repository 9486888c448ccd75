/*
 * Maps one item row to a Java object through ORMLite: a number, a description, a category, a fee
 * held as BigDecimal, and a group key held as text. ORMLite fills the annotated fields directly
 * and uses the class's implicit no-argument constructor.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

import java.math.BigDecimal;

public class TblItems {

    /**
     * Index, not ItemNum, is the primary key, so ORMLite lookups by id and updates go through this
     * column.
     */
    @DatabaseField(columnName = "Index", id = true)
    private Long Index;

    @DatabaseField(columnName = "ItemNum")
    private Long ItemNum;

    @DatabaseField(columnName = "Description")
    private String Description;

    @DatabaseField(columnName = "Category")
    private Long Category;

    @DatabaseField(columnName = "ScheduleFee")
    private BigDecimal ScheduleFee;

    /**
     * Unlike the other key columns in these models, this group reference is stored and compared as
     * a String.
     */
    @DatabaseField(columnName = "FK_GroupId")
    private String fkGroupId;

    public Long getIndex() {
        return Index;
    }

    public void setIndex(Long index) {
        Index = index;
    }

    public Long getItemNum() {
        return ItemNum;
    }

    public void setItemNum(Long itemNum) {
        ItemNum = itemNum;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Long getCategory() {
        return Category;
    }

    public void setCategory(Long category) {
        Category = category;
    }

    public BigDecimal getScheduleFee() {
        return ScheduleFee;
    }

    public void setScheduleFee(BigDecimal scheduleFee) {
        ScheduleFee = scheduleFee;
    }

    public String getFkGroupId() {
        return fkGroupId;
    }

    public void setFkGroupId(String fkGroupId) {
        this.fkGroupId = fkGroupId;
    }
}
