/*
 * Holds an int profile score along with one checklist parameter and its score as strings.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * Profile-completion score and one checklist row.
 */
public class ParentProfileCompletionData {

    /**
     * Set-only: no getter is declared, and it defaults to 0.
     */
    private int profileScore;
    private String parameter;
    /**
     * A string, while profileScore is an int.
     */
    private String parameterScore;

    public void setProfileScore(int profileScore) {
        this.profileScore = profileScore;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getParameterScore() {
        return parameterScore;
    }

    public void setParameterScore(String parameterScore) {
        this.parameterScore = parameterScore;
    }
}
