package fr.braratec.watchfacelibrary;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import fr.braratec.watchfacelibrary.specific.ConfigurationKeys;

import java.util.List;

/**
 * Access to the config data item of this device (ConfigurationKeys.PATH_WITH_FEATURE) and to the
 * connected nodes, through the Wearable data layer. Every answer comes back asynchronously.
 */
public final class WatchFaceUtils {

    public interface FetchConfigDataMapCallback {
        /**
         * The stored config, or an empty DataMap when the item does not exist yet.
         */
        void onConfigDataMapFetched(DataMap config);
    }

    public interface NodesListener {
        void onNodesReady(List<Node> nodes);
    }

    private WatchFaceUtils() {
    }

    /**
     * Reads the config data item that the local node owns.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(@NonNull NodeApi.GetLocalNodeResult localNodeResult) {
                Uri uri = new Uri.Builder()
                        .scheme("wear")
                        .path(ConfigurationKeys.PATH_WITH_FEATURE)
                        .authority(localNodeResult.getNode().getId())
                        .build();
                Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(@NonNull DataApi.DataItemResult dataItemResult) {
                        DataItem configDataItem = dataItemResult.getDataItem();
                        if (dataItemResult.getStatus().isSuccess() && configDataItem != null) {
                            callback.onConfigDataMapFetched(DataMapItem.fromDataItem(configDataItem).getDataMap());
                        } else {
                            callback.onConfigDataMapFetched(new DataMap());
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes the given keys over the stored config; keys it does not hold keep their values.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap configKeysToOverwrite) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                DataMap overwrittenConfig = new DataMap();
                overwrittenConfig.putAll(currentConfig);
                overwrittenConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, overwrittenConfig);
            }
        });
    }

    /**
     * Replaces the config data item with newConfig.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(ConfigurationKeys.PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    public static void resolveNodes(GoogleApiClient client, final NodesListener listener) {
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(@NonNull NodeApi.GetConnectedNodesResult connectedNodesResult) {
                listener.onNodesReady(connectedNodesResult.getNodes());
            }
        });
    }

    /**
     * Sends one message on path to each node; a null list (nodes not resolved yet) sends nothing.
     */
    public static void sendMessage(List<Node> nodes, GoogleApiClient client, String path, byte[] data) {
        if (nodes != null) {
            for (Node node : nodes) {
                Wearable.MessageApi.sendMessage(client, node.getId(), path, data);
            }
        }
    }
}
