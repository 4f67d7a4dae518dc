// Stand-in for Google Play services' DataItem (in-process data layer, one node).
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri mUri;
    private final byte[] mData;

    DataItem(Uri uri, byte[] data) {
        mUri = uri;
        mData = data;
    }

    public Uri getUri() {
        return mUri;
    }

    /** A copy of the item's bytes. */
    public byte[] getData() {
        return mData.clone();
    }

    @Override
    public String toString() {
        return "DataItem{uri=" + mUri + ", size=" + mData.length + "}";
    }
}
