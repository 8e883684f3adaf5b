/*
 * Stand-in for the wearable support library's ConfirmationActivity, which no registry serves: it
 * shows the message it is started with, then finishes by itself, as the real screen does after
 * its animation.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class ConfirmationActivity extends Activity {

    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final String EXTRA_MESSAGE = "message";
    public static final int FAILURE_ANIMATION = 3;
    private static final long SHOWN_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only the text; the real screen also animates.
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        setContentView(message);
        new Handler().postDelayed(this::finish, SHOWN_MILLIS);
    }
}
