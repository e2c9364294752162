/*
 * Immutable phone and code for a phone login request, both set once in the constructor.
 */
package com.zallanor.member.model;

/**
 * 手机号登录参数
 */
public class LoginDTO {
    private final String phone;
    private final String code;

    public LoginDTO(String phone, String code) {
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
