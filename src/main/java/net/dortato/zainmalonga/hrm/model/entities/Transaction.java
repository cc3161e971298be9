/*
 * Mutable record of one balance movement, created empty and filled through setters. It derives
 * nothing, so what amount means depends only on what the caller stores with it.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import java.util.Date;

/**
 * Movement on the user's balance. type is "credit" or a debit; orderCode links it to an order
 * when there is one.
 */
public class Transaction {
    private String code;
    /**
     * The getter returns the same mutable Date object that was set, not a copy.
     */
    private Date date;
    private String title;
    private String type;
    private String orderCode;
    /**
     * A double that starts at 0.0. The class does not check its sign against type.
     */
    private double amount;

    public Transaction() {
    }

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public Date getDate() {
        return date;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
