// Stand-in for the error object of the AMap SDK's locations: only its code, 0 for a good fix.
package com.amap.api.location;

public class AMapException extends Exception {
    /** The code of a location that failed because its provider is switched off. */
    public static final int PROVIDER_DISABLED = 1;

    private final int errorCode;

    AMapException(int errorCode) {
        super("location error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
