/*
 * Holds the JSON key names used by the member module. There are two top-level keys of the
 * member-info response, field keys as the server sends them, and the keys used when the same
 * fields are written to local storage as JSON.
 */
package com.zallanor.member.common;

public class APIConstants {

    /**
     * KEY_USER and KEY_MEMBER name the two nested objects that refreshMemberInfo looks for in the
     * response data, and either one may be absent.
     */
    public static final String KEY_USER = "user";

    public static final String KEY_MEMBER = "member";


    // 服务端返回的键名
    public static final String SERVER_KEY_USER_ID = "id";

    public static final String SERVER_KEY_PHONE = "phone";

    public static final String SERVER_KEY_UNION_ID = "union_id";

    public static final String SERVER_KEY_NICK_NAME = "nick_name";

    public static final String SERVER_KEY_AVATAR = "avatar";

    public static final String SERVER_KEY_IS_EXPIRED = "is_expired";

    public static final String SERVER_KEY_EXPIRE_TIME = "expire_time";


    // 本地存储的键名
    public static final String LOCAL_KEY_USER_ID = "userId";

    public static final String LOCAL_KEY_PHONE = "phone";

    public static final String LOCAL_KEY_UNION_ID = "unionId";

    public static final String LOCAL_KEY_NICKNAME = "nickname";

    public static final String LOCAL_KEY_AVATAR = "avatar";

    public static final String LOCAL_KEY_IS_EXPIRED = "isExpired";

    public static final String LOCAL_KEY_EXPIRE_TIME = "expireTime";
}
