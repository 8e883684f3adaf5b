/*
 * Tests Main against the in-process data layer: phone registers a node whose reply to
 * /scw/getEvents is one put of items built from text lines, and those items reach whatever DataApi
 * listeners exist at that moment. start then resumes Main, joins the threads that resuming spawned
 * and drains the main looper, so rows and confirm can read the settled screen. Nodes live in the
 * static Wearable.NodeApi, so each test clears them first and must connect its phones before
 * calling start.
 */
package de.prinomex.calendarWidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /** Connects a stand-in phone that answers /scw/getEvents by putting the items of lines in one batch. */
    static void phone(String id, String... lines) {
        // Putting into the node map replaces any earlier node with the same id, and any path other
        // than /scw/getEvents is ignored.
        Wearable.NodeApi.connectNode(id, path -> {
            if (path.equals("/scw/getEvents")) {
                // The put runs synchronously inside sendMessage, on the thread that sent the
                // message.
                Wearable.DataApi.putDataItems(items(lines));
            }
        });
    }

    /** Data items of lines, each ID;DATE;EVENT;EVENT... or a status path such as /scw/empty. */
    static DataItem[] items(String... lines) {
        DataItem[] items = new DataItem[lines.length];
        for (int i = 0; i < items.length; i++) {
            String[] fields = lines[i].split(";");
            DataMap map = new DataMap();
            // A line starting with "/" becomes a status item with an empty map. For "1;Mon
            // 1;Standup;Lunch" the id is 1, the date is "Mon 1" and the events are Standup and
            // Lunch. For "3;Wed 3" the events array is empty because copyOfRange(fields, 2, 2) is
            // used. A lone id throws at fields[1].
            if (!fields[0].startsWith("/")) {
                map.putInt("id", Integer.parseInt(fields[0]));
                map.putString("date", fields[1]);
                map.putStringArray("events", Arrays.copyOfRange(fields, 2, fields.length));
                // The path is set only after fields[0] has been parsed as the id.
                fields[0] = "/scw/day";
            }
            items[i] = new DataItem(fields[0], map);
        }
        return items;
    }

    /** Starts and resumes Main, waits for the thread that it starts, then idles the main looper. */
    static Main start(ActivityController<Main> controller) throws InterruptedException {
        // The snapshot lets only threads started by resume be joined, for up to 5 s each; a thread
        // that already ended is simply not found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        controller.start().resume();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(5000);
            }
        }
        // Idling runs the UI work those threads posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The rows of Main's list as its adapter's row views show them: the date, a newline, the events. */
    static List<String> rows(Main main) {
        ListView list = main.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.date)).getText() + "\n"
                    + ((TextView) row.findViewById(R.id.events)).getText());
        }
        return rows;
    }

    /** Shows the screen that Main started, if any, until it returns, and hands its result to Main. */
    static ConfirmationActivity confirm(Main main) {
        // Each call consumes one started intent, so a second call returns the next one or null.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class, started.intent).setup().get();
        // Five seconds outlasts the stub's 1500 ms delay, so its posted finish has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        if (screen.isFinishing()) {
            // This delivers the screen's result code and intent back to Main.
            shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    /** The message that the confirmation screen shows. */
    static String shown(ConfirmationActivity screen) {
        // The stub's content is a single TextView, so child 0 is the message.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Before
    public void noPhone() {
        // Without this, phones from an earlier test would stay connected.
        Wearable.NodeApi.disconnectNodes();
    }

    @Test
    public void showsThePhonesDaysSortedById() throws InterruptedException {
        phone("phone", "2;Tue 2;Dentist", "1;Mon 1;Standup;Lunch", "3;Wed 3");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        // Before start, the content is expected to be only a progress bar.
        assertTrue(((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);

        Main main = start(controller);
        // The items arrive in the order 2, 1, 3 and are expected sorted by id; a day without
        // events keeps an empty line after its date.
        assertEquals(Arrays.asList("Mon 1\nStandup\nLunch", "Tue 2\nDentist", "Wed 3\n"), rows(main));
        // A later put, here with id 0, is expected to add no row.
        Wearable.DataApi.putDataItems(items("0;Sun"));
        assertEquals(3, rows(main).size());
    }

    @Test
    public void aStatusShowsItsFailureAndClosesMain() throws InterruptedException {
        String[][] statuses = {{"/scw/empty", "No events"},
                {"/scw/nowidget", "Please setup and configure a widget on your phone first"},
                {"/scw/permission", "No permission to access calendar data"}};
        for (String[] status : statuses) {
            // Reusing the id "phone" replaces the node from the previous round.
            phone("phone", status[0]);
            Main main = start(Robolectric.buildActivity(Main.class).create());
            ConfirmationActivity screen = confirm(main);
            assertEquals(ConfirmationActivity.FAILURE_ANIMATION,
                    screen.getIntent().getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
            assertEquals(status[1], shown(screen));
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void withoutAPhoneMainCannotConnect() throws InterruptedException {
        Main main = start(Robolectric.buildActivity(Main.class).create());
        assertEquals("Could not connect to Android device", shown(confirm(main)));
        // Without a phone, Main is expected never to build its list.
        assertNull(main.findViewById(R.id.list));
    }

    @Test
    public void afterStopAndStartEachDayShowsOnce() throws InterruptedException {
        String[] days = {"2;Tue;B", "1;Mon;A"};
        phone("phone", days);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        Main main = start(controller);
        controller.pause().stop();
        // These items arrive while Main is stopped and are expected to show nothing.
        Wearable.DataApi.putDataItems(items(days));
        assertEquals(0, rows(main).size());
        // The restart asks the phone again and is expected to give two rows, not four.
        assertEquals(Arrays.asList("Mon\nA", "Tue\nB"), rows(start(controller)));
    }

    @Test
    public void aStatusPathEndsItsBatch() throws InterruptedException {
        // The status comes before the day in the same put, and the day is expected never to show.
        phone("phone", "/scw/empty", "1;Mon;A");
        Main main = start(Robolectric.buildActivity(Main.class).create());
        assertEquals(0, rows(main).size());
        assertEquals("No events", shown(confirm(main)));
    }

    @Test
    public void bothPhonesAreAskedIntoOneList() throws InterruptedException {
        phone("one", "3;Wed;C", "1;Mon;A");
        phone("two", "2;Tue;B");
        // The days from both nodes are expected merged into one list sorted by id.
        assertEquals(Arrays.asList("Mon\nA", "Tue\nB", "Wed\nC"), rows(start(Robolectric.buildActivity(Main.class).create())));
    }
}
