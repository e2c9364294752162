/*
 * Builds an order record from one server JSON object and exposes each field through a getter, with
 * no setters. The constructor needs id, order_no and user_id and throws JSONException if any is
 * missing or not convertible. The rest are optional, so absent ints become 0 and absent strings
 * null.
 */
package com.zallanor.member.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息模型
 */
public class Order {
    private int id;
    private String orderNo;
    private int userId;
    private int packageDays;
    private String packageName;
    private double amount;
    private int payType;
    private int payStatus;
    private String tradeNo;
    private String createTime;
    private String payTime;
    
    public Order(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.orderNo = jsonObject.getString("order_no");
        this.userId = jsonObject.getInt("user_id");
        this.packageDays = jsonObject.optInt("package_days");
        this.packageName = jsonObject.optString("package_name", null);
        // optDouble yields NaN, not 0, when amount is missing or not numeric, so sums and
        // comparisons should check for it.
        this.amount = jsonObject.optDouble("amount");
        // An absent pay_type or pay_status reads as 0, which can't be told apart from a real 0
        // sent by the server.
        this.payType = jsonObject.optInt("pay_type");
        this.payStatus = jsonObject.optInt("pay_status");
        this.tradeNo = jsonObject.optString("trade_no", null);
        this.createTime = jsonObject.optString("create_time", null);
        this.payTime = jsonObject.optString("pay_time", null);
    }
    
    public int getId() {
        return id;
    }
    
    public String getOrderNo() {
        return orderNo;
    }
    
    public int getUserId() {
        return userId;
    }
    
    public int getPackageDays() {
        return packageDays;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public double getAmount() {
        return amount;
    }
    
    public int getPayType() {
        return payType;
    }
    
    public int getPayStatus() {
        return payStatus;
    }
    
    public String getTradeNo() {
        return tradeNo;
    }
    
    public String getCreateTime() {
        return createTime;
    }
    
    public String getPayTime() {
        return payTime;
    }
}
