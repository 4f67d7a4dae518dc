// Stand-in for Google Play services' data layer service (in-process, one node), behind
// Wearable.DataApi, Wearable.MessageApi and Wearable.NodeApi.
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The data layer of this process, shared by every GoogleApiClient of one application. It is one
 * node and its only connected node is itself, so phone and watch code here reach each other.
 * The state belongs to the application context: when a client of another application (the next
 * Robolectric test) connects, the data layer starts empty. Only the current application's state
 * is kept, so earlier tests' listeners are not held. Every result and event reaches its callback
 * through the main looper.
 */
final class DataLayer implements DataApi, MessageApi, NodeApi {
    static final String NODE_ID = "local-node";
    static final DataLayer INSTANCE = new DataLayer();

    /**
     * Fixed id and name, whereas the real service reports the device's own node id and display
     * name.
     */
    private static final Node LOCAL_NODE = new Node(NODE_ID, "This device");
    private static final Status NOT_CONNECTED = new Status(17);
    private static final Answer FAILED = new Answer(NOT_CONNECTED, null, -1, Collections.emptyList());

    private static final class State {
        final Set<GoogleApiClient> mClients = new HashSet<>();
        final Map<String, byte[]> mItems = new HashMap<>(); // by path
        final Map<DataListener, GoogleApiClient> mDataListeners = new LinkedHashMap<>();
        final Map<MessageListener, GoogleApiClient> mMessageListeners = new LinkedHashMap<>();
        int mLastRequestId;
    }

    private static WeakReference<Context> sOwner = new WeakReference<>(null);
    private static State sState;

    private DataLayer() {
    }

    static Uri itemUri(String path) {
        return new Uri.Builder().scheme("wear").authority(NODE_ID).path(path).build();
    }

    static void attach(GoogleApiClient client, Context context) {
        Context application = context.getApplicationContext();
        if (sState == null || sOwner.get() != application) {
            sState = new State();
            sOwner = new WeakReference<>(application);
        }
        sState.mClients.add(client);
    }

    static void detach(GoogleApiClient client) {
        State state = stateOf(client);
        if (state != null) {
            state.mClients.remove(client);
            state.mDataListeners.values().removeIf(c -> c == client);
            state.mMessageListeners.values().removeIf(c -> c == client);
        }
    }

    /** The state the client is connected to, or null when it is not connected. */
    private static State stateOf(GoogleApiClient client) {
        return sState != null && sState.mClients.contains(client) ? sState : null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Applies the change to the client's state when the client is connected. */
    private static PendingResult<Status> change(GoogleApiClient client, Consumer<State> change) {
        State state = stateOf(client);
        if (state == null) {
            return answer(NOT_CONNECTED);
        }
        change.accept(state);
        return answer(Status.SUCCESS);
    }

    private static <R extends Result> PendingResult<R> answer(R result) {
        return callback -> post(() -> callback.onResult(result));
    }

    // ================================ DataApi ================================

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        return change(client, state -> state.mDataListeners.put(listener, client));
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        return change(client, state -> state.mDataListeners.remove(listener));
    }

    @Override
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        State state = stateOf(client);
        if (state == null) {
            return answer(FAILED);
        }
        // Only this node's authority is looked up, whereas the real service also returns items
        // that another node put.
        byte[] data = NODE_ID.equals(uri.getAuthority()) ? state.mItems.get(uri.getPath()) : null;
        DataItem item = data == null ? null : new DataItem(itemUri(uri.getPath()), data);
        return answer(new Answer(Status.SUCCESS, item, -1, Collections.emptyList()));
    }

    @Override
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        State state = stateOf(client);
        if (state == null) {
            return answer(FAILED);
        }
        Uri uri = itemUri(request.getPath());
        byte[] data = request.getData().clone();
        DataItem item = new DataItem(uri, data);
        if (!Arrays.equals(state.mItems.put(uri.getPath(), data), data)) {
            post(() -> {
                for (DataListener listener : new ArrayList<>(state.mDataListeners.keySet())) {
                    listener.onDataChanged(new DataEventBuffer(
                            Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item))));
                }
            });
        }
        return answer(new Answer(Status.SUCCESS, item, -1, Collections.emptyList()));
    }

    // =============================== MessageApi ===============================

    @Override
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
                                                        byte[] data) {
        State state = stateOf(client);
        if (state == null) {
            return answer(FAILED);
        }
        if (!NODE_ID.equals(nodeId)) { // no such node is connected
            return answer(new Answer(new Status(4000), null, -1, Collections.emptyList()));
        }
        int requestId = ++state.mLastRequestId;
        byte[] copy = data == null ? null : data.clone();
        post(() -> {
            for (MessageListener listener : new ArrayList<>(state.mMessageListeners.keySet())) {
                listener.onMessageReceived(new MessageEvent(path, copy, NODE_ID, requestId));
            }
        });
        return answer(new Answer(Status.SUCCESS, null, requestId, Collections.emptyList()));
    }

    @Override
    public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
        return change(client, state -> state.mMessageListeners.put(listener, client));
    }

    @Override
    public PendingResult<Status> removeListener(GoogleApiClient client, MessageListener listener) {
        return change(client, state -> state.mMessageListeners.remove(listener));
    }

    // ================================ NodeApi =================================

    @Override
    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return answer(nodesAnswer(client));
    }

    @Override
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return answer(nodesAnswer(client));
    }

    private static Answer nodesAnswer(GoogleApiClient client) {
        return stateOf(client) == null
                ? FAILED : new Answer(Status.SUCCESS, null, -1, Collections.singletonList(LOCAL_NODE));
    }

    /** One result type for every call of this data layer. */
    private static final class Answer implements DataItemResult, SendMessageResult, GetLocalNodeResult,
                                                 GetConnectedNodesResult {
        private final Status mStatus;
        private final DataItem mDataItem;
        private final int mRequestId;
        private final List<Node> mNodes;

        Answer(Status status, DataItem dataItem, int requestId, List<Node> nodes) {
            mStatus = status;
            mDataItem = dataItem;
            mRequestId = requestId;
            mNodes = nodes;
        }

        @Override
        public Status getStatus() {
            return mStatus;
        }

        @Override
        public DataItem getDataItem() {
            return mDataItem;
        }

        @Override
        public int getRequestId() {
            return mRequestId;
        }

        @Override
        public Node getNode() {
            return mNodes.isEmpty() ? null : mNodes.get(0);
        }

        @Override
        public List<Node> getNodes() {
            return new ArrayList<>(mNodes);
        }
    }
}
