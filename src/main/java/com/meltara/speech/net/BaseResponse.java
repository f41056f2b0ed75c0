package com.meltara.speech.net;

/**
 * The ad service's answer: a code (200 is success), its message and the data.
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 200;

    /**
     * Only a code equal to SUCCESS marks a success. Gson fills these fields by their JSON names.
     */
    public int code;
    public String msg;
    public T data;
}
