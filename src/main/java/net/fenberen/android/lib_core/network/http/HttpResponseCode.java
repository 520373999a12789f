/*
 * Collects integer status codes as interface constants, implicitly public static final: 0 marks
 * success, and distinct non-zero values mark internal, validation, signature, server, missing-UID
 * and blocked-account cases.
 */
package net.fenberen.android.lib_core.network.http;

public interface HttpResponseCode {

    /**
     * 内部错误代码
     */
    int STATUS_EXCEPTION_EXCEPTION = 100;

    /**
     * 无UID
     */
    int STATUS_EXCEPTION_NO_UID = 401;

    /**
     * 无UID, 静默
     */
    int STATUS_EXCEPTION_NO_UID_SLIENT = 601;

    /**
     * 参数验证错误
     */
    int STATUS_EXCEPTION_VALIDATION = 400;

    /**
     * 签名验证错误(无访问权限)
     */
    int STATUS_EXCEPTION_INTEGRITY = 502;

    /**
     * 内部服务错误
     */
    int STATUS_EXCEPTION_INTERNAL_SERVER = 500;

    /**
     * 帐号被禁止
     */
    int STATUS_EXCEPTION_BLOCKED = 409;

    /**
     * 成功
     */
    int STATUS_SUCCESS = 0;

    //服务器封禁
    int STATUS_SERVER_BLOCKED = 4004;
}
