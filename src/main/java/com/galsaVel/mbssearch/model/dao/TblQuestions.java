package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

/**
 * A skin code question. Exactly one row is the base question that the questionnaire starts from.
 */
public class TblQuestions {

    @DatabaseField(columnName = "QuestionId", id = true)
    private Long QuestionId;

    @DatabaseField(columnName = "QuestionText")
    private String QuestionText;

    @DatabaseField(columnName = "IsBaseQuestion")
    private boolean IsBaseQuestion;

    public Long getQuestionId() {
        return QuestionId;
    }

    public String getQuestionText() {
        return QuestionText;
    }
}
