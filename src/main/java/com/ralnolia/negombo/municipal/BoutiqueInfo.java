/*
 * Holds one boutique account record: string identifiers plus double money amounts, each with a
 * getter and a setter. It implements Serializable so a whole record can travel as an intent extra
 * between activities. Every field starts at an empty string or zero, so an unset field reads as ""
 * or 0.0 rather than null. The setters store values as given, with no checks.
 */
package com.ralnolia.negombo.municipal;

import java.io.Serializable;

public class BoutiqueInfo implements Serializable {

    private String customNo = "";
    private String division = "";
    private String owner = "";

    private double monthlyFee = 0.00;
    private String address = "";

    /**
     * The details screen adds arrears, warrent and monthly, then subtracts future, to get the
     * total due.
     */
    private double arrears = 0.00;
    private double warrent = 0.00;
    private double monthly = 0.00;
    private double future = 0.00;

    private String office = "";

    private double payAmount = 0.00;

    /**
     * Unlike the other fields, id is read and written through getID and setID, with upper-case
     * letters.
     */
    private int id = 0;

    public int getID(){
        return id;
    }

    public void setID(int id){
        this.id = id;
    }

    public String getCustomNo() {
        return customNo;
    }

    /**
     * Passing null here replaces the empty-string default, so getCustomNo can then return null.
     */
    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getMonthlyFee() {
        return monthlyFee;
    }

    public void setMonthlyFee(double monthlyFee) {
        this.monthlyFee = monthlyFee;
    }

    public double getArrears() {
        return arrears;
    }

    public void setArrears(double arrears) {
        this.arrears = arrears;
    }

    public double getWarrent() {
        return warrent;
    }

    public void setWarrent(double warrent) {
        this.warrent = warrent;
    }

    public double getMonthly() {
        return monthly;
    }

    public void setMonthly(double monthly) {
        this.monthly = monthly;
    }

    public double getFuture() {
        return future;
    }

    public void setFuture(double future) {
        this.future = future;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }
}
