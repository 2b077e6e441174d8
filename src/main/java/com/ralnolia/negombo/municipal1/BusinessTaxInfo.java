/*
 * Holds one business tax record with its payment figures. Every String field starts as "" and
 * every double starts as 0.0, so a record that was never filled gives empty text and zero amounts
 * rather than null.
 */
package com.ralnolia.negombo.municipal1;

import java.io.Serializable;

/**
 * One business tax record of the user, with the payment figures of the chosen post option.
 * Serializable so it can travel as the "businessTaxInfo" extra between the list, detail and
 * payment screens.
 */
public class BusinessTaxInfo implements Serializable {
    private String customNo="";
    private String owner="";
    private String address="";
    private String category="";
    /**
     * Outstanding balance as a double; fractional amounts can carry binary rounding, for example
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double balance;
    private String mobile="";
    private String id="";
    private String type="";
    private String office="";
    /**
     * The chosen post option; the receiver name and address below go with it.
     */
    private String postOption="";
    private String receiverAddress="";
    private String receiverName="";
    /**
     * Each fee and amount is stored exactly as set; nothing here derives the WithPost figures from
     * the plain ones plus postFee, so the setters must be given consistent values.
     */
    private double postFee;
    private double serviceFee;
    private double serviceFeeWithPost;
    private double payAmount;
    private double payAmountWithPost;

    public String getCustomNo() {
        return customNo;
    }

    public void setCustomNo(String customNo) {
        this.customNo = customNo;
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

    public String getCategorye() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOffice() {
        return office;
    }

    /**
     * The method names use mixed casing (getpostOption, getCategorye), so callers have to use them
     * exactly as written.
     */
    public String getpostOption() {
        return postOption;
    }

    public void setpostOption(String postOption) {
        this.postOption = postOption;
    }

    public String getreceiverAddress() {
        return receiverAddress;
    }

    public void setreceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getreceiverName() {
        return receiverName;
    }

    public void setreceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    public double getserviceFee() {
        return serviceFee;
    }

    public void setserviceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public double getserviceFeeWithPost() {
        return serviceFeeWithPost;
    }

    public void setserviceFeeWithPost(double serviceFeeWithPost) {
        this.serviceFeeWithPost = serviceFeeWithPost;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public double getPayAmountWithPost() {
        return payAmountWithPost;
    }

    public void setPayAmountWithPost(double payAmountWithPost) {
        this.payAmountWithPost = payAmountWithPost;
    }
}
