/*
 * A flat serializable record of seventeen string fields plus one list of strings, optionList, each
 * reached through a matching getter and setter. Nothing converts or checks values, so numbers,
 * durations and ranges arrive as text, and every field is null until set.
 */
package com.bm.szs.englishkecheng.Result;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so adding, removing or retyping any of these eighteen fields
 * changes the computed id, and older serialized instances stop deserializing.
 */
public class ProblemListResult implements Serializable {

    private String chineseQuestion;
    private String content;
    /**
     * counts, record_count, right_award and wrong_award are text; adding "3" and "2" as strings
     * yields "32", so parse them to numbers before arithmetic.
     */
    private String counts;
    private String credit_exchange;
    /**
     * The unit of fileTimeLength is not fixed here; it is plain text that callers must parse
     * before timing anything with it.
     */
    private String fileTimeLength;
    private String id;
    private String question;
    private String questionFile;
    private String record_count;
    private String recording;
    private String referenceId;
    private String right_award;
    /**
     * right_key is plain text; any String.equals comparison against it is exact, so differences in
     * case or trailing spaces make values differ.
     */
    private String right_key;
    /**
     * score_range is a single string with no split into bounds; any lower and upper values come
     * from parsing its text in the caller.
     */
    private String score_range;
    private String sort_position;
    private String typeQuestion;
    private String wrong_award;
    /**
     * The only non-string field. It is null until setOptionList runs, so callers check for null
     * before iterating, and an empty list is kept as given.
     */
    private List<String> optionList;

    public String getChineseQuestion() {
        return chineseQuestion;
    }

    public String getContent() {
        return content;
    }

    public String getCounts() {
        return counts;
    }

    public String getCredit_exchange() {
        return credit_exchange;
    }

    public String getFileTimeLength() {
        return fileTimeLength;
    }

    public String getId() {
        return id;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionFile() {
        return questionFile;
    }

    public String getRecord_count() {
        return record_count;
    }

    public String getRecording() {
        return recording;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getRight_award() {
        return right_award;
    }

    public String getRight_key() {
        return right_key;
    }

    public String getScore_range() {
        return score_range;
    }

    public String getSort_position() {
        return sort_position;
    }

    public String getTypeQuestion() {
        return typeQuestion;
    }

    public String getWrong_award() {
        return wrong_award;
    }

    public void setChineseQuestion(String chineseQuestion) {
        this.chineseQuestion = chineseQuestion;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setCredit_exchange(String credit_exchange) {
        this.credit_exchange = credit_exchange;
    }

    public void setFileTimeLength(String fileTimeLength) {
        this.fileTimeLength = fileTimeLength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionFile(String questionFile) {
        this.questionFile = questionFile;
    }

    public void setRecord_count(String record_count) {
        this.record_count = record_count;
    }

    public void setRecording(String recording) {
        this.recording = recording;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRight_award(String right_award) {
        this.right_award = right_award;
    }

    public void setRight_key(String right_key) {
        this.right_key = right_key;
    }

    public void setScore_range(String score_range) {
        this.score_range = score_range;
    }

    public void setSort_position(String sort_position) {
        this.sort_position = sort_position;
    }

    public void setTypeQuestion(String typeQuestion) {
        this.typeQuestion = typeQuestion;
    }

    public void setWrong_award(String wrong_award) {
        this.wrong_award = wrong_award;
    }

}
