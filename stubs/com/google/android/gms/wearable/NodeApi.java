/*
 * Stand-in for Google Play services' NodeApi: the nodes connected at the moment, each connected by
 * a caller that plays that phone and handles the messages sent to it.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class NodeApi {

    final Map<String, Consumer<String>> nodes = new ConcurrentHashMap<>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> connected = new ArrayList<>();
        for (String id : nodes.keySet()) {
            connected.add(() -> id);
        }
        return () -> () -> connected;
    }

    /** Stand-in only: connects a node under id; onMessage gets the path of each message sent to it. */
    public void connectNode(String id, Consumer<String> onMessage) {
        nodes.put(id, onMessage);
    }

    /** Stand-in only: drops every connected node. */
    public void disconnectNodes() {
        nodes.clear();
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
