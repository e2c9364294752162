/*
 * Immutable carrier of the three login values (union id, nickname, avatar), fixed by the
 * constructor and only read back through getters; nulls are stored as passed.
 */
package com.zallanor.member.model;

/**
 * 微信登录参数
 */
public class WechatLoginDTO {
    private final String unionId;
    private final String nickname;
    private final String avatar;

    public WechatLoginDTO(String unionId, String nickname, String avatar) {
        this.unionId = unionId;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
