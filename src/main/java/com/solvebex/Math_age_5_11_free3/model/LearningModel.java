/*
 * Data holder for one tile; levelName can only be set. TablesActivity runs number through
 * Integer.parseInt, so it must hold plain digits.
 */
package com.solvebex.Math_age_5_11_free3.model;

/**
 * One times-table tile of the learning dashboard.
 */
public class LearningModel {
    private String level;
    private String levelName;
    private String number;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
