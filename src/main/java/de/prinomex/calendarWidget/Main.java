/*
 * Shows calendar days on a wearable: it asks every connected phone node for events and lists what
 * comes back, sorted by id. onStart connects the API client. Once connected, the activity
 * registers itself as a data listener, then a background thread looks up nodes and either shows a
 * failure screen or switches to the list layout and sends a request to each node. Replies reach
 * onDataChanged, which either shows a failure screen for one of three status paths or turns data
 * items into EventEntry objects that the main-thread handler merges into the shared list. onStop
 * unregisters, disconnects and empties the list.
 */
package de.prinomex.calendarWidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Main activity showing all available events
 */
public class Main extends Activity implements DataApi.DataListener {

    private GoogleApiClient apiClient;
    /**
     * Shared by onDataChanged and the adapter. It is changed only in Runnables posted to the
     * handler and in onStop, which keeps reads and writes on the main thread.
     */
    private List<EventEntry> events = new LinkedList<>();
    private BaseAdapter adapter;
    /**
     * Created in onCreate on the main thread, so posts from the listener and the worker thread run
     * there.
     */
    private Handler handler;

    /**
     * Gets a list of node IDs of all connected nodes
     *
     * @return list with all IDs of connected nodes
     */
    private List<String> getConnectedNodeIds() {
        // await() blocks until the node query finishes, so this must not run on the main thread;
        // onConnected calls it from a separate thread.
        final List<String> nodes = new LinkedList<>();
        try {
            NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(apiClient).await();
            for (Node node : result.getNodes()) {
                nodes.add(node.getId());
            }
        } catch (Exception e) {
            // On any failure the list is returned empty or partly filled, and the caller treats an
            // empty list as no phone connected.
            e.printStackTrace();
        }
        return nodes;
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        final List<EventEntry> added = new LinkedList<>();
        for (DataEvent e : dataEvents) {
            // A status path stops the whole buffer at the first match. Event items read earlier in
            // the same buffer are dropped, because the return skips the post that merges them.
            if (e.getDataItem().getUri().getPath().equals("/scw/empty")) {
                // no events
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Main.this, ConfirmationActivity.class);
                        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                                ConfirmationActivity.FAILURE_ANIMATION);
                        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, "No events");
                        // Request code 1; onActivityResult finishes the activity whatever the
                        // result, so this screen ends the app.
                        Main.this.startActivityForResult(intent, 1);
                    }
                });
                return;
            } else if (e.getDataItem().getUri().getPath().equals("/scw/nowidget")) {
                // no widget configured
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Main.this, ConfirmationActivity.class);
                        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                                ConfirmationActivity.FAILURE_ANIMATION);
                        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                                "Please setup and configure a widget on your phone first");
                        Main.this.startActivityForResult(intent, 1);
                    }
                });
                return;
            } else if (e.getDataItem().getUri().getPath().equals("/scw/permission")) {
                // missing permission
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Main.this, ConfirmationActivity.class);
                        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                                ConfirmationActivity.FAILURE_ANIMATION);
                        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                                "No permission to access calendar data");
                        Main.this.startActivityForResult(intent, 1);
                    }
                });
                return;
            }
            // Any path that is not one of the three status paths is read as a day entry with the
            // keys "id", "date" and "events".
            DataMapItem item = DataMapItem.fromDataItem(e.getDataItem());
            added.add(new EventEntry(item.getDataMap().getInt("id"), item.getDataMap()
                    .getString("date"), item.getDataMap().getStringArray("events")));
        }
        // onDataChanged runs off the UI thread, so the list must be changed and the adapter
        // notified through the handler created in onCreate on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // addAll appends without looking at ids, so the list grows with each delivery
                // until onStop clears it.
                events.addAll(added);
                // Collections.sort is stable, so entries with equal ids keep their arrival order.
                Collections.sort(events, new Comparator<EventEntry>() {
                    @Override
                    public int compare(EventEntry one, EventEntry two) {
                        // Entries end up sorted by ascending id.
                        return Integer.compare(one.id, two.id);
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirmation screens are started for a result, so closing one always closes
        // this activity too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading layout stays until the node lookup finds at least one phone.
        setContentView(R.layout.loading);
        handler = new Handler();
        adapter = new EventAdapter();
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // The listener is added before any request is sent, so a reply cannot arrive while
                // nothing is listening.
                Wearable.DataApi.addListener(apiClient, Main.this);

                // The node lookup and the sends block on await(), so they run on this thread and
                // not on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final List<String> nodes = getConnectedNodeIds();
                        // getConnectedNodeIds never returns null, so in practice this branch is
                        // taken only when the list is empty.
                        if (nodes == null || nodes.isEmpty()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Main.this, ConfirmationActivity.class);
                                    intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                                            ConfirmationActivity.FAILURE_ANIMATION);
                                    intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE,
                                            "Could not connect to Android device");
                                    Main.this.startActivityForResult(intent, 1);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Replaces the loading layout and binds the list to the
                                    // adapter, which may already hold entries.
                                    setContentView(R.layout.round);
                                    ((ListView) Main.this.findViewById(R.id.list)).setAdapter(adapter);
                                }
                            });
                            for (String node : nodes) {
                                // Sends the request with no payload to each node in turn and waits
                                // for each send. The send results are not checked; replies come
                                // back as data items.
                                Wearable.MessageApi.sendMessage(apiClient, node, "/scw/getEvents", null).await();
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        }).addApi(Wearable.API).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // connect() returns at once; the rest of the work continues in onConnected.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        // Listener removal happens only when connected; disconnect also cancels a connection still
        // under way. The connection callbacks registered in onCreate stay for the next onStart.
        if (apiClient != null && apiClient.isConnected()) {
            Wearable.DataApi.removeListener(apiClient, this);
        }
        apiClient.disconnect();
        // Emptied so that the next onStart rebuilds the list from fresh replies.
        events.clear();
        super.onStop();
    }

    /**
     * Entry for one day in the list
     */
    private class EventEntry {

        /**
         * Shown as the heading of the row.
         */
        private final String date;
        /**
         * Joined into one line per event in getView.
         */
        private final String[] eventNames;
        /**
         * Used only to order the list.
         */
        private final int id;

        private EventEntry(int id, String date, String[] eventNames) {
            this.date = date;
            this.eventNames = eventNames;
            this.id = id;
        }

    }

    /**
     * List adapter providing a list of event entries
     */
    private class EventAdapter extends BaseAdapter {

        /**
         * Inflates each row layout with the activity as its context.
         */
        private final LayoutInflater inflater = LayoutInflater.from(Main.this);

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself is returned, as in getItemId; getView reads the entry straight
            // from events.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A position past the end of the list leaves the row view untouched and returns it as
            // it was passed in.
            if (position < events.size()) {
                EventViewHolder holder;
                if (v == null) {
                    // Inflated views get their two TextViews looked up once and kept in a holder
                    // set as the tag. Recycled views reuse that holder instead of searching the
                    // layout again.
                    v = inflater.inflate(R.layout.event, null);
                    holder = new EventViewHolder();
                    holder.dateView = v.findViewById(R.id.date);
                    holder.eventsView = v.findViewById(R.id.events);
                    v.setTag(holder);
                } else {
                    holder = (EventViewHolder) v.getTag();
                }
                holder.dateView.setText(events.get(position).date);
                StringBuilder ev = new StringBuilder();
                for (String event : events.get(position).eventNames) {
                    ev.append(event + "\n");
                }
                // This removes the trailing newline, e.g. {"A","B"} becomes "A\nB" and not
                // "A\nB\n". An empty array leaves nothing to remove.
                if (ev.length() > 0) {
                    ev.deleteCharAt(ev.lastIndexOf("\n"));
                }
                holder.eventsView.setText(ev.toString());
            }
            return v;
        }

        /**
         * Holds the two TextViews of one row so recycled rows skip findViewById.
         */
        private class EventViewHolder {
            TextView dateView;
            TextView eventsView;
        }
    }
}
