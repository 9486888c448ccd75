/*
 * Maps one fund row to a Java object through ORMLite. Beside its name, an amount field name, two
 * flags, a sort index and a master table name, each row has one text column for each region code,
 * ACT through Vic. ORMLite writes into the annotated fields and uses the implicit no-argument
 * constructor. The accessors only read and write those fields and apply no defaults.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

public class TblLocationBasedFunds {

    @DatabaseField(columnName = "Id", id = true)
    private Long Id;

    @DatabaseField(columnName = "FundName")
    private String FundName;

    @DatabaseField(columnName = "AmountFieldName")
    private String AmountFieldName;

    /**
     * A primitive boolean, so a row with no value reads as false rather than null.
     */
    @DatabaseField(columnName = "IsBaselineCandidate")
    private boolean IsBaselineCandidate;

    @DatabaseField(columnName = "UserCanEdit")
    private boolean UserCanEdit;

    @DatabaseField(columnName = "SortIndex")
    private Long SortIndex;

    /**
     * Stored as plain text naming another table. This class never uses it in a query.
     */
    @DatabaseField(columnName = "MasterTableName")
    private String MasterTableName;

    /**
     * The region columns are mapped by the columnName attribute, not by the Java field names. A
     * getter such as getAct reads the field ACT, so renaming a field does not change its column,
     * but changing the columnName does.
     */
    @DatabaseField(columnName = "ACT")
    private String ACT;

    @DatabaseField(columnName = "NT")
    private String NT;

    @DatabaseField(columnName = "NSW")
    private String NSW;

    @DatabaseField(columnName = "QLD")
    private String QLD;

    @DatabaseField(columnName = "SA")
    private String SA;

    @DatabaseField(columnName = "Tas")
    private String Tas;

    @DatabaseField(columnName = "WA")
    private String WA;

    @DatabaseField(columnName = "Vic")
    private String Vic;

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getFundName() {
        return FundName;
    }

    public void setFundName(String fundName) {
        FundName = fundName;
    }

    public String getAmountFieldName() {
        return AmountFieldName;
    }

    public void setAmountFieldName(String amountFieldName) {
        AmountFieldName = amountFieldName;
    }

    /**
     * The getter and setter drop the "Is" prefix of the field. Only the annotated field matters to
     * ORMLite.
     */
    public boolean isBaselineCandidate() {
        return IsBaselineCandidate;
    }

    public void setBaselineCandidate(boolean baselineCandidate) {
        IsBaselineCandidate = baselineCandidate;
    }

    public boolean isUserCanEdit() {
        return UserCanEdit;
    }

    public void setUserCanEdit(boolean userCanEdit) {
        UserCanEdit = userCanEdit;
    }

    public Long getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(Long sortIndex) {
        SortIndex = sortIndex;
    }

    public String getMasterTableName() {
        return MasterTableName;
    }

    public void setMasterTableName(String masterTableName) {
        MasterTableName = masterTableName;
    }

    public String getAct() {
        return ACT;
    }

    public void setAct(String act) {
        ACT = act;
    }

    public String getNt() {
        return NT;
    }

    public void setNt(String nt) {
        NT = nt;
    }

    public String getNsw() {
        return NSW;
    }

    public void setNsw(String nsw) {
        NSW = nsw;
    }

    public String getQld() {
        return QLD;
    }

    public void setQld(String qld) {
        QLD = qld;
    }

    public String getSa() {
        return SA;
    }

    public void setSa(String sa) {
        SA = sa;
    }

    public String getTas() {
        return Tas;
    }

    public void setTas(String tas) {
        Tas = tas;
    }

    public String getVic() {
        return Vic;
    }

    public void setVic(String vic) {
        Vic = vic;
    }

    public String getWa() {
        return WA;
    }

    public void setWa(String wa) {
        WA = wa;
    }
}
