/*
 * Carries an API status code and message through the Rx error path, where the shared subscriber
 * turns them into a failure callback.
 */
package com.ixteria.shoppingmall.network.error;

public class ApiException extends RuntimeException {

    private String resultMsg;

    private int status;

    public ApiException(int status, String message) {
        super(message);
        this.resultMsg = message;
        this.status = status;
    }

    /**
     * This constructor leaves status at 0 and resultMsg null.
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public int getStatus() {
        return status;
    }

    public String getResultMsg() {
        return resultMsg;
    }

}
