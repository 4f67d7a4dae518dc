// Stand-in for Google Play services' ConnectionResult (in-process data layer, one node).
package com.google.android.gms.common;

public class ConnectionResult {
    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + mStatusCode + "}";
    }
}
