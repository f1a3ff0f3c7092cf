package com.norrovel.dating.payment.model;

import com.norrovel.dating.lib.bean.BaseBean;

import java.util.List;

/**
 * The user's purchases that the server granted, oldest first.
 */
public class PurchaseInfo extends BaseBean {

    private List<Order> res;

    public List<Order> getRes() {
        return res;
    }

    public void setRes(List<Order> res) {
        this.res = res;
    }

    public static class Order {
        private String orderid;
        private String sku;
        private String subscription;
        private long time;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getSubscription() {
            return subscription;
        }

        public void setSubscription(String subscription) {
            this.subscription = subscription;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
