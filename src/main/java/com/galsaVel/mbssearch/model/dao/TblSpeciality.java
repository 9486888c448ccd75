package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * A specialty the user can choose. The groups it leaves out of search are listed in
 * tblSpecialityExclude.
 */
public class TblSpeciality {

    @DatabaseField(columnName = "SpecialtyId", id = true)
    private Long SpecialtyId;

    @DatabaseField(columnName = "Specialty")
    private String Specialty;

    public Long getSpecialtyId() {
        return SpecialtyId;
    }

    public String getSpecialty() {
        return Specialty;
    }
}
