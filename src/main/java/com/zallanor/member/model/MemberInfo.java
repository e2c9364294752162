/*
 * Mutable expired flag and expire time. A new instance reads as not expired, with a null time,
 * until the setters run.
 */
package com.zallanor.member.model;

/**
 * 会员信息
 */
public class MemberInfo {
    private boolean expired;
    private String expireTime;

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
