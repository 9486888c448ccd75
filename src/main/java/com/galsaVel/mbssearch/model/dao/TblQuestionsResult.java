/*
 * Maps one question-result row to a Java object through ORMLite. The row links an answer sequence
 * to an item number, an option set id, and the next question. That last link is loaded as a
 * TblQuestions object.
 */
package com.galsaVel.mbssearch.model.dao;

import com.j256.ormlite.field.DatabaseField;

public class TblQuestionsResult {

    @DatabaseField(columnName = "ResultId", id = true)
    private Long ResultId;

    @DatabaseField(columnName = "QuestionAnswerSequence")
    private String QuestionAnswerSequence;

    /**
     * Held as a raw Long, not as a foreign object, so no item row is loaded with it.
     */
    @DatabaseField(columnName = "FK_ItemNum")
    private Long fkItemNum;

    @DatabaseField(columnName = "FK_OptionSetId")
    private Long fkOptionSetId;

    /**
     * With foreign = true, the column FK_NextQuestionId stores only the id of the TblQuestions
     * row. Because foreignAutoRefresh is not set, a loaded Question has only its id filled in, and
     * its other fields stay unset until that row is refreshed or queried.
     */
    @DatabaseField(columnName = "FK_NextQuestionId", foreign = true)
    private TblQuestions Question;


    public Long getResultId() {
        return ResultId;
    }

    public void setResultId(Long resultId) {
        ResultId = resultId;
    }

    public String getQuestionAnswerSequence() {
        return QuestionAnswerSequence;
    }

    public void setQuestionAnswerSequence(String questionAnswerSequence) {
        QuestionAnswerSequence = questionAnswerSequence;
    }

    public Long getFkItemNum() {
        return fkItemNum;
    }

    public void setFkItemNum(Long fkItemNum) {
        this.fkItemNum = fkItemNum;
    }

    public Long getFkOptionSetId() {
        return fkOptionSetId;
    }

    public void setFkOptionSetId(Long fkOptionSetId) {
        this.fkOptionSetId = fkOptionSetId;
    }

    public TblQuestions getQuestion() {
        return Question;
    }

    public void setQuestion(TblQuestions question) {
        Question = question;
    }
}
