package com.valrovan.sdk.exception;

/**
 * Description: fusion SDK error with its code
 *
 */

public class ValroVanFusionException extends Exception {
    private final int code;

    public ValroVanFusionException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
