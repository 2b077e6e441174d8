/*
 * Holds one property record as filled from the server's property list and passes it between
 * screens as a Serializable Intent extra. Text fields start as "" and amounts as 0, so a field
 * that was never set reads as empty text or 0.0 rather than null. Every setter stores its argument
 * as given, with no checks or conversion.
 */
package com.ralnolia.negombo.municipal;

import java.io.Serializable;

public class PropertyInfo implements Serializable {
    /**
     * The list screen does not fill this field; the server's "BranchID" goes into officeID
     * instead.
     */
    private String BranchId = "";
    private String propNo = "";
    private String customNo = "";
    private String propertyType = "";
    private String propertyDescription = "";
    private String owner = "";
    /**
     * Read and written through getAnualValue and setAnualValue, spelled that way.
     */
    private double annualValue = 0;
    private String street = "";
    private String division = "";
    private double arrears = 0;
    /**
     * Filled from the server's "Warrant" value.
     */
    private double warrent = 0;
    private double rate = 0;
    private double future = 0;
    private double discount = 0;
    private String office = "";
    private String officeID = "";
    /**
     * Starts at 0; no shown code sets it.
     */
    private double payAmount = 0;
    /**
     * Parsed from the server's "ID" and used as the tag on a list row's remove icon, which
     * identifies the record to delete.
     */
    private int id = 0;

    public String getBranchId() {
        return  BranchId;
    }

    public void  setBranchId(String newBranchId) {
        BranchId = newBranchId;
    }

    /**
     * The accessor names say PropertyNo while the field is propNo.
     */
    public String getPropertyNo(){
        return this.propNo;
    }

    public void setPropertyNo(String propNo) {
        this.propNo = propNo;
    }

    public String getCustomNo(){
        return this.customNo;
    }

    public void setCustomNo(String cusNo) {
        this.customNo = cusNo;
    }

    public String getPropertyType(){
        return this.propertyType;
    }

    public void setPropertyType(String ptype) {
        this.propertyType = ptype;
    }

    public String getPropertyDescription(){
        return this.propertyDescription;
    }

    public void setPropertyDescription(String pdesc) {
        this.propertyDescription = pdesc;
    }

    public String getOwner(){
        return this.owner;
    }

    public void setOwner(String own) {
        this.owner = own;
    }

    /**
     * Returns annualValue.
     */
    public double getAnualValue(){
        return this.annualValue;
    }

    public void setAnualValue(double av) {
        this.annualValue = av;
    }

    public String getDivision(){
        return this.division;
    }

    public void setDivision(String div) {
        this.division = div;
    }

    public String getStreet(){
        return this.street;
    }

    public void setStreet(String str) {
        this.street = str;
    }

    public double getArrears(){
        return this.arrears;
    }

    public void setArrears(double arr) {
        this.arrears = arr;
    }

    public double getWarrent(){
        return this.warrent;
    }

    public void setWarrent(double warr) {
        this.warrent = warr;
    }

    public double getRate(){
        return this.rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getFuture(){
        return this.future;
    }

    public void setFuture(double fut) {
        this.future = fut;
    }

    public double getDiscount(){
        return this.discount;
    }

    public void setDiscount(double disc) {
        this.discount = disc;
    }

    public String getOffice(){
        return this.office;
    }

    public void setOffice(String off) {
        this.office = off;
    }

    /**
     * Accessor names for officeID start with a lower-case "of".
     */
    public String getofficeID(){
        return this.officeID;
    }

    public void setofficeID(String officeI) {
        this.officeID = officeI;
    }

    public double getPayAmount(){
        return this.payAmount;
    }

    public void setPayAmount(double amt) {
        this.payAmount = amt;
    }

    /**
     * Returns the numeric record id, distinct from propNo and customNo.
     */
    public int getID(){
        return this.id;
    }

    public void setID(int i) {
        this.id = i;
    }



}
