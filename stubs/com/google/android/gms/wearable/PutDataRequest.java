// Stand-in for Google Play services' PutDataRequest (in-process data layer, one node).
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final String mPath;
    private final byte[] mData;

    PutDataRequest(String path, byte[] data) {
        mPath = path;
        mData = data;
    }

    public String getPath() {
        return mPath;
    }

    public byte[] getData() {
        return mData;
    }

    /** Where the item is stored: wear://<local node><path>. */
    public Uri getUri() {
        return DataLayer.itemUri(mPath);
    }
}
