// Stand-in for Google Play services' Node (in-process data layer, one node).
package com.google.android.gms.wearable;

public class Node {
    private final String mId;
    private final String mDisplayName;

    Node(String id, String displayName) {
        mId = id;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Always true here, unlike Play services, which reports a direct connection.
     */
    public boolean isNearby() {
        return true;
    }

    @Override
    public String toString() {
        return "Node{" + mDisplayName + ", id=" + mId + "}";
    }
}
