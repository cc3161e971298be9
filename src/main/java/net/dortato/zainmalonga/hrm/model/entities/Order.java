/*
 * Holds one order: its amounts, payment method, status flags with their dates, store name and cart
 * lines. Two values are computed from the rest: the total quantity of items and the amount owed.
 */
package net.dortato.zainmalonga.hrm.model.entities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Order {

    public final static String DELIVERY_TYPE_NONE = "aucune";
    public final static String DELIVERY_TYPE_NORMAL = "normale";
    public final static String DELIVERY_TYPE_EXPRESS = "expresse";

    private String code;
    private double orderAmount;
    private double shippingFee;
    private double taxFee;
    private String paymentMethod;
    private Date date;
    private Date processingDate;
    private Date deliveryDate;
    /**
     * The three status flags are independent; nothing here keeps them consistent with one another
     * or with their dates.
     */
    private boolean isProcessed;
    private boolean isDelivered;
    private boolean isCancelled;
    private String cancelReason;
    private String storeName;
    /**
     * Starts empty, so getItemsCount returns 0 for a new order; setting it to null makes
     * getItemsCount throw NullPointerException.
     */
    private List<CartItem> cartItems = new ArrayList<>();

    public Order() {
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public List<CartItem> getCartItems() {
        return cartItems;
    }

    public String getCode() {
        return code;
    }

    public Date getDate() {
        return date;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public int getItemsCount() {
        // Sums the quantities, not the lines: two cart items with quantities 3 and 1 count as 4.
        int count = 0;
        for (CartItem item : this.getCartItems()) {
            count += item.getQuantity();
        }
        return count;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public Date getProcessingDate() {
        return processingDate;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public String getStoreName() {
        return storeName;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getTotalAmount() {
        // Adds the three amounts as doubles: an order amount of 100 with a shipping fee of 10 and
        // a tax fee of 5 totals 115.
        return this.getOrderAmount() + getShippingFee() + getTaxFee();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCartItems(List<CartItem> cartItems) {
        this.cartItems = cartItems;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
    }

    public void setProcessingDate(Date processingDate) {
        this.processingDate = processingDate;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTaxFee(double taxFee) {
        this.taxFee = taxFee;
    }
}
