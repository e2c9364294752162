/*
 * Immutable phone and code for a phone-binding request, both set once in the constructor.
 */
package com.zallanor.member.model;

/**
 * 绑定手机号参数
 */
public class BindPhoneDTO {
    private final String phone;
    private final String code;

    public BindPhoneDTO(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }
}
