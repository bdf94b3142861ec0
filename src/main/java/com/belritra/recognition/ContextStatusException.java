package com.belritra.recognition;

/**
 * A recognition context status that is not success, such as a refused licence.
 */
public class ContextStatusException extends Exception {
    private final int mStatus;

    public ContextStatusException(int status, String message) {
        super(message);
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
