/*
 * Holds a result code, a message and a payload of type T. The fields are public, and the getters
 * and setters read and write them directly, so both ways of access share the same state.
 */
package com.m3839.sdk.common.bean;

public class ResponseBean<T> {
    public int code; // 状态码
    public String message; // 消息
    public T data; // 泛型数据

    // Getter 方法
    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    // Setter 方法
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
