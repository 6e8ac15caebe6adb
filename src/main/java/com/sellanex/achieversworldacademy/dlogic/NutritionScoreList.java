/*
 * Holds one student's nutrition figures: name and gender as strings, the score as a double, and
 * the rest as ints. No field is checked or derived from another here.
 */
package com.sellanex.achieversworldacademy.dlogic;

/**
 * One student's nutrition figures.
 */
public class NutritionScoreList {

    private String gender;
    private String studentName;
    /**
     * A double, so a score such as 7.5 keeps its fraction, unlike the int fields below.
     */
    private double nutritionScore;
    /**
     * An int, unlike the string roll numbers in the other data classes, so converting from those
     * needs parsing.
     */
    private int rollNo;
    private int age;
    /**
     * weight and height are ints, so any fractional value is lost before it reaches this class.
     */
    private int weight;
    private int height;
    /**
     * An int count that defaults to 0 until set.
     */
    private int totalPresentCount;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public double getNutritionScore() {
        return nutritionScore;
    }

    public void setNutritionScore(double nutritionScore) {
        this.nutritionScore = nutritionScore;
    }

    public int getRollNo() {
        return rollNo;
    }

    public void setRollNo(int rollNo) {
        this.rollNo = rollNo;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTotalPresentCount() {
        return totalPresentCount;
    }

    public void setTotalPresentCount(int totalPresentCount) {
        this.totalPresentCount = totalPresentCount;
    }
}
