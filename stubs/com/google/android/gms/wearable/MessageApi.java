/*
 * Stand-in for Google Play services' MessageApi: hands a message's path to the connected node's
 * handler; a node that is not connected gets nothing.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.function.Consumer;

public class MessageApi {

    public PendingResult<Void> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Consumer<String> node = Wearable.NodeApi.nodes.get(nodeId);
        if (node != null) {
            // Handled within the call; real sending is asynchronous.
            node.accept(path);
        }
        return () -> null;
    }
}
