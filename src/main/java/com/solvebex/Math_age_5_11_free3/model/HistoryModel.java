/*
 * Plain holder for one stored quiz result, with every column kept as a String. HistoryTest fills
 * one per row through the setters and passes it to MathsDatabase.addHistory; id can be set but has
 * no getter here.
 */
package com.solvebex.Math_age_5_11_free3.model;

/**
 * One row of the history table, in the column order of MathsDatabase.
 */
public class HistoryModel {
    private String id;
    /**
     * Date text; the tests write and compare it with the pattern dd/MM/yy.
     */
    private String history_date;
    private String level;
    /**
     * Score text as right answers over questions asked, such as "3/5" or "6/10" in the tests.
     */
    private String correct_ans;
    private String best_time;
    private String operator;

    public void setId(String id) {
        this.id = id;
    }

    public String getHistory_date() {
        return history_date;
    }

    public void setHistory_date(String history_date) {
        this.history_date = history_date;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCorrect_ans() {
        return correct_ans;
    }

    public void setCorrect_ans(String correct_ans) {
        this.correct_ans = correct_ans;
    }

    public String getBest_time() {
        return best_time;
    }

    public void setBest_time(String best_time) {
        this.best_time = best_time;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
