/*
 * Describes one ad failure by platform code, code ID, the platform's error code and its message;
 * the no-argument constructor leaves these at 0 and null for later assignment.
 */
package com.renrimex.mjadsdk.bean;

public class ErrorModel {

    /**
     * 渠道
     */
    public int platform;

    /**
     * 码位ID
     */
    public String codeId;

    /**
     * 错误码
     */
    public int code;

    /**
     * 错误信息
     */
    public String message;

    public ErrorModel() {
    }

    public ErrorModel(int platform, String codeId, int code, String message) {
        this.platform = platform;
        this.codeId = codeId;
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorModel{" +
                "platform=" + platform +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", codeId='" + codeId + '\'' +
                '}';
    }
}
