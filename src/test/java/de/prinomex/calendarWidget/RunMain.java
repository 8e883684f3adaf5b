package de.prinomex.calendarWidget;

import android.support.wearable.activity.ConfirmationActivity;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: runs Main in Robolectric with a stand-in phone for each file named in -Dphone and
 * prints what the screen shows. mvn -q test -Dtest=RunMain -Dphone=FILE[,FILE...]
 */
@RunWith(RobolectricTestRunner.class)
public class RunMain {

    @Test
    public void run() throws Exception {
        Wearable.NodeApi.disconnectNodes();
        // Without -Dphone the split gives one empty name, which is skipped, so Main runs with no
        // phone. Each file's name is also its node id.
        for (String file : System.getProperty("phone", "").split(",")) {
            if (!file.isEmpty()) {
                MainTest.phone(file, Files.readAllLines(Paths.get(file)).toArray(new String[0]));
            }
        }
        Main main = MainTest.start(Robolectric.buildActivity(Main.class).create());
        // The list exists only when Main shows days.
        if (main.findViewById(R.id.list) != null) {
            for (String row : MainTest.rows(main)) {
                System.out.println(row + "\n");
            }
        }
        ConfirmationActivity screen = MainTest.confirm(main);
        if (screen != null) {
            System.out.println(MainTest.shown(screen));
            System.out.println(main.isFinishing() ? "Main finishes" : "Main goes on");
        }
    }
}
