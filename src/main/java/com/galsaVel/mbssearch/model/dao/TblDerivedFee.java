/*
 * Maps one derived-fee row through ORMLite and exposes each column through a plain getter and
 * setter with no logic. It stores formula text, option text and three dependency flags, and links
 * to an item through FK_ItemNum. No field is declared with id = true, so ORMLite's ID-based DAO
 * calls cannot be used for this table.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * This class represents a 'TblDerivedFee' row in the database and provides getters and setters for accessing the data.
 */
public class TblDerivedFee {
    @DatabaseField(columnName = "Descriptor")
    private String descriptor;

    /**
     * The three flags are primitive booleans, so they always hold true or false, unlike the boxed
     * Long used for fkItemNum.
     */
    @DatabaseField(columnName = "DependsOnPatientsCount")
    private boolean dependsOnPatientsCount;

    @DatabaseField(columnName = "DependsOnFieldsCount")
    private boolean dependsOnFieldsCount;

    @DatabaseField(columnName = "DependsOnTime")
    private boolean dependsOnTime;

    /**
     * Formula columns are kept as raw strings, and nothing in this class parses or evaluates them.
     */
    @DatabaseField(columnName = "UptoSixPatientsFormula")
    private String uptoSixPatientsFormula;

    /**
     * This field is package-private rather than private, so code in the same package can read or
     * write it without the accessor pair.
     */
    @DatabaseField(columnName = "SevenPlusPatientsFormula")
    String sevenPlusPatientsFormula;

    @DatabaseField(columnName = "GeneralFormula")
    private String generalFormula;

    @DatabaseField(columnName = "DefaultOption")
    private String defaultOption;

    /**
     * Options and DefaultOption are each held as one unsplit string, and any splitting or matching
     * of them happens outside this class.
     */
    @DatabaseField(columnName = "Options")
    private String options;

    /**
     * Boxed so that a row with no item number reads back as null rather than zero.
     */
    @DatabaseField(columnName = "FK_ItemNum")
    private Long fkItemNum;

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public boolean isDependsOnPatientsCount() {
        return dependsOnPatientsCount;
    }

    public void setDependsOnPatientsCount(boolean dependsOnPatientsCount) {
        this.dependsOnPatientsCount = dependsOnPatientsCount;
    }

    public boolean isDependsOnFieldsCount() {
        return dependsOnFieldsCount;
    }

    public void setDependsOnFieldsCount(boolean dependsOnFieldsCount) {
        this.dependsOnFieldsCount = dependsOnFieldsCount;
    }

    public boolean isDependsOnTime() {
        return dependsOnTime;
    }

    public void setDependsOnTime(boolean dependsOnTime) {
        this.dependsOnTime = dependsOnTime;
    }

    public String getUptoSixPatientsFormula() {
        return uptoSixPatientsFormula;
    }

    public void setUptoSixPatientsFormula(String uptoSixPatientsFormula) {
        this.uptoSixPatientsFormula = uptoSixPatientsFormula;
    }

    public String getSevenPlusPatientsFormula() {
        return sevenPlusPatientsFormula;
    }

    public void setSevenPlusPatientsFormula(String sevenPlusPatientsFormula) {
        this.sevenPlusPatientsFormula = sevenPlusPatientsFormula;
    }

    public String getGeneralFormula() {
        return generalFormula;
    }

    public void setGeneralFormula(String generalFormula) {
        this.generalFormula = generalFormula;
    }

    public String getDefaultOption() {
        return defaultOption;
    }

    public void setDefaultOption(String defaultOption) {
        this.defaultOption = defaultOption;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public Long getFkItemNum() {
        return fkItemNum;
    }

    public void setFkItemNum(Long fkItemNum) {
        this.fkItemNum = fkItemNum;
    }
}
