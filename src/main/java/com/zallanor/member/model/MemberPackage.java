/*
 * One membership package built from a server JSON object. It is read-only once built.
 */
package com.zallanor.member.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员套餐
 */
public class MemberPackage {
    private int id;
    private String name;
    private double price;
    private double originalPrice;
    private int days;

    /**
     * A missing key, or one that can't be converted, throws JSONException, so no partly filled
     * package is made.
     */
    public MemberPackage(JSONObject jsonObject) throws JSONException {
        this.id = jsonObject.getInt("id");
        this.name = jsonObject.getString("name");
        this.price = jsonObject.getDouble("price");
        this.originalPrice = jsonObject.getDouble("original_price");
        this.days = jsonObject.getInt("days");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public int getDays() {
        return days;
    }
}
