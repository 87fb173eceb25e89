/*
 * Holds one multiplication question: two int operands and two boxed answers that stay null until
 * set.
 */
package com.solvebex.Math_age_5_11_free3.model;

/**
 * One times-table question. A user answer of 0 means not answered.
 */
public class LearningTables {
    private int number1;
    private int number2;
    /**
     * Set by callers; nothing here derives it from number1 and number2.
     */
    private Integer correctAnswer;
    private Integer userAnswer;

    public int getNumber1() {
        return number1;
    }

    public void setNumber1(int number1) {
        this.number1 = number1;
    }

    public int getNumber2() {
        return number2;
    }

    public void setNumber2(int number2) {
        this.number2 = number2;
    }

    public Integer getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(Integer correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * May be null before setUserAnswer is called, so unboxing callers must set it first.
     */
    public Integer getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(Integer userAnswer) {
        this.userAnswer = userAnswer;
    }
}
