// Stand-in for Google Play services' DataMapItem (in-process data layer, one node).
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri mUri;
    private final DataMap mDataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem item) {
        return new DataMapItem(item.getUri(), DataMap.fromByteArray(item.getData()));
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
