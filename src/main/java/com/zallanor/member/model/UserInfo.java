/*
 * Plain mutable bean for one user's record: a numeric id, a union id, phone, nickname and avatar.
 * Each field has an unchecked getter and setter, so the strings stay null and the id stays 0 until
 * they are set, and any value passed in is stored as given.
 */
package com.zallanor.member.model;

/**
 * 用户信息
 */
public class UserInfo {
    private int userId;
    private String unionId;
    private String phone;
    private String nickname;
    private String avatar;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
