/*
 * Maps one row of answer options through ORMLite. optionId is the table's ID column, so DAO ID
 * lookups key on it. The other three columns have no columnName and take their field names. All
 * fields are boxed, so a null column reads back as null.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * This class represents a single answer option.
 */
public class TblAnswerOptions {
    @DatabaseField(id = true)
    private Long optionId;

    @DatabaseField
    private Long fkQuestionId;

    @DatabaseField
    private Long setId;

    @DatabaseField
    private Boolean option;

    public Long getOptionId() {
        return optionId;
    }

    public void setOptionId(Long optionId) {
        this.optionId = optionId;
    }

    public Long getFkQuestionId() {
        return fkQuestionId;
    }

    public void setFkQuestionId(Long fkQuestionId) {
        this.fkQuestionId = fkQuestionId;
    }

    public Long getSetId() {
        return setId;
    }

    public void setSetId(Long setId) {
        this.setId = setId;
    }

    public Boolean getOption() {
        return option;
    }

    public void setOption(Boolean option) {
        this.option = option;
    }

}
