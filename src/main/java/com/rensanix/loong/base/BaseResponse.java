/*
 * Generic reply envelope: success flag, numeric code, message and typed data payload.
 */
package com.rensanix.loong.base;

public class BaseResponse<T> {
    public boolean success;
    public int code;
    public String message;
    public T data;
}
