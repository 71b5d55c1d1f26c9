package com.zennolor.lightid.sdk.embedded;

import androidx.annotation.Keep;

/**
 * Error class of SDK
 */
public class ErrorInfo {

    @Keep
    public static final String SUCCESS_ERROR_CODE = "LID-00000000";

    /**
     * Fields start as empty strings, so a default instance does not count as succeeded.
     */
    private String errorCode = "";
    private String errorMessage = "";

    /**
     * Constructor
     */
    @Keep
    public ErrorInfo() {
    }

    /**
     * Constructor
     * @param code Error code
     * @param message Error message
     */
    public ErrorInfo(final String code, final String message) {
        // Null values are stored as given; isSucceeded then returns false.
        errorCode = code;
        errorMessage = message;
    }

    @Keep
    public void copy(final ErrorInfo errorInfo) {
        // The argument must not be null; only the code and message are copied.
        errorCode = errorInfo.getErrorCode();
        errorMessage = errorInfo.getErrorMessage();
    }

    /**
     * Get error code.
     * @return Error code string
     */
    @Keep
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Get error message.
     * @return Error message string
     */
    @Keep
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Return this error is success or not.
     * If error code is "LID-00000000", that means no error, returns true.
     * @return true if this error is success, false is not
     */
    @Keep
    public boolean isSucceeded() {
        return SUCCESS_ERROR_CODE.equals(errorCode);
    }
}
