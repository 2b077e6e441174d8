/*
 * Serializable holder for one property record, so it can travel between activities as an intent
 * extra. String fields start as empty strings and numeric fields as zero, so every getter returns
 * a usable value before any setter runs. The list screen fills an instance field by field from the
 * server reply, and the details and payment screens read it back through the getters.
 */
package com.ralnolia.negombo.municipal1;

import java.io.Serializable;

/**
 * Serializable is what lets putExtra and getSerializableExtra carry the whole object between
 * activities.
 */
public class PropertyInfo implements Serializable {
    /**
     * Every String field starts as "" rather than null, so its getter returns "" until it is set.
     */
    private String BranchId="";
    private String propNo="";
    private String customNo ="";
    private String propertyType="";
    private String propertyDescription="";
    private String owner="";
    /**
     * Money-like values are doubles. The list screen parses them from strings in the server reply.
     */
    private double annualValue;
    private String street="";
    private String division="";
    private double arrears;
    private double warrent;
    private double rate;
    private double future;
    private double discount;
    private String office="";
    private String officeID="";
    private double payAmount;
    private int id;

    /**
     * Sets each numeric field to zero, the same value Java gives by default, so every numeric
     * getter returns 0 until its setter runs.
     */
    public PropertyInfo(){
        this.annualValue=0;
        this.arrears=0;
        this.warrent=0;
        this.rate=0;
        this.future=0;
        this.discount=0;
        this.payAmount=0;
        this.id=0;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    /**
     * These accessors read and write the propNo field.
     */
    public String getPropertyNo() {
        return propNo;
    }

    public void setPropertyNo(String propNo) {
        this.propNo = propNo;
    }

    public String getCustomNo() {
        return customNo;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyDescription() {
        return propertyDescription;
    }

    public void setPropertyDescription(String propertyDescription) {
        this.propertyDescription = propertyDescription;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * These accessors read and write the annualValue field.
     */
    public double getAnualValue() {
        return annualValue;
    }

    public void setAnualValue(double annualValue) {
        this.annualValue = annualValue;
    }


    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getArrears() {
        return arrears;
    }

    public void setArrears(double arrears) {
        this.arrears = arrears;
    }

    /**
     * The list screen fills this field from the reply key "Warrant".
     */
    public double getWarrent() {
        return warrent;
    }

    public void setWarrent(double warrent) {
        this.warrent = warrent;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getFuture() {
        return future;
    }

    public void setFuture(double future) {
        this.future = future;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }
    /**
     * The list screen fills officeID from the reply key "BranchID". The separate BranchId field is
     * not set there.
     */
    public String getofficeID() {
        return officeID;
    }

    public void setofficeID(String officeID) {
        this.officeID = officeID;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * The list screen fills this from the reply's "ID" string parsed as an int, and the remove
     * button's tag carries it as text.
     */
    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }
}
