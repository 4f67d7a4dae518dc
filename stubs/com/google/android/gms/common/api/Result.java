// Stand-in for Google Play services' Result (in-process data layer, one node).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
