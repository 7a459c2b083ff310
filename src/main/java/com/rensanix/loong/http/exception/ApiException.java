/*
 * Runtime exception carrying a numeric code plus a separate public display message that callers
 * fill in themselves.
 */
package com.rensanix.loong.http.exception;

public class ApiException extends RuntimeException {

    public int code;
    public String message;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
