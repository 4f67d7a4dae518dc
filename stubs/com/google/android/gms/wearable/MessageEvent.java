// Stand-in for Google Play services' MessageEvent (in-process data layer, one node).
package com.google.android.gms.wearable;

public class MessageEvent {
    private final String mPath;
    private final byte[] mData;
    private final String mSourceNodeId;
    private final int mRequestId;

    MessageEvent(String path, byte[] data, String sourceNodeId, int requestId) {
        mPath = path;
        mData = data;
        mSourceNodeId = sourceNodeId;
        mRequestId = requestId;
    }

    public String getPath() {
        return mPath;
    }

    /** A copy of the message's data, or null when it had none. */
    public byte[] getData() {
        return mData == null ? null : mData.clone();
    }

    public String getSourceNodeId() {
        return mSourceNodeId;
    }

    public int getRequestId() {
        return mRequestId;
    }
}
