/*
 * Generic envelope for API replies; fastjson fills code, message and data through these setters by
 * property name.
 */
package com.teltenor.you.uchengdu.net.config;

/**
 * 接口返回的通用结构 {"code": 0, "message": "", "data": ...}，由 fastjson 解析；code 为 0 表示成功。
 */
public class ResponseBean<T> {
    private int code;
    private String message;
    /**
     * Stays null when the reply has no data field, since fastjson then never calls setData.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
