// Stand-in for Google Play services' PendingResult (in-process data layer, one node).
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {
    /** The callback gets the result on the main looper. */
    void setResultCallback(ResultCallback<? super R> callback);
}
