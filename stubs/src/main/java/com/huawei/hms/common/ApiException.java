/*
 * Stand-in for HMS Core's ApiException (com.huawei.hms:base), which the registry does not serve: an HMS call
 * that failed, with its status code.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
