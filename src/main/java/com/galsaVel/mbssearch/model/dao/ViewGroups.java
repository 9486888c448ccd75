package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * One row of the viewGroups view: a group of the schedule's tree. Children point at their parent
 * through ParentId, and the top level has ParentId 0.
 */
public class ViewGroups {

    @DatabaseField(columnName = "Id", id = true)
    private Long Id;

    @DatabaseField(columnName = "Name")
    private String Name;

    @DatabaseField(columnName = "ParentId")
    private Long ParentId;

    public String getName() {
        return Name;
    }
}
