/*
 * Holds one Play product as the payment screens show it: its sku, the sub flag, payTime and month,
 * three display strings (payMoPrice, paySave and paySumPrice), and a numeric price with its unit.
 */
package com.norrovel.dating.payment.bean;

/**
 * A Play product as the payment screens show it: id, kind, prices and savings text.
 */
public class SkuShowTextBean {

    private String sku;
    private boolean sub;
    private String payTime;
    private int month;
    private String payMoPrice;
    private String paySave;
    private String paySumPrice;
    /**
     * price is a float, kept apart from the formatted strings above, and unit is stored on its own
     * next to it.
     */
    private float price;
    private String unit;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getPayMoPrice() {
        return payMoPrice;
    }

    public void setPayMoPrice(String payMoPrice) {
        this.payMoPrice = payMoPrice;
    }

    public String getPaySave() {
        return paySave;
    }

    public void setPaySave(String paySave) {
        this.paySave = paySave;
    }

    public String getPaySumPrice() {
        return paySumPrice;
    }

    public void setPaySumPrice(String paySumPrice) {
        this.paySumPrice = paySumPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
