/*
 * Drives the clear-log confirmation round trip between the noti screen and the alert screen. Setup
 * posts one message, presses Clear, checks that an alert is started for result, and builds the
 * alert from that same intent. Each test then presses one alert button and feeds the alert's
 * result code back to the main screen.
 */
package pririra.com.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {

    private noti main;
    private String log;
    private IntentForResult asked;
    private alert question;

    @Before
    public void askToClearALog() {
        main = Robolectric.buildActivity(noti.class).setup().get();
        // A non-empty log is needed so that clearing it can be observed.
        NotiTest.post(main, "keep me");
        log = main.ReadTextFile();
        NotiTest.click(main, "Clear");
        asked = shadowOf(main).getNextStartedActivityForResult();
        // The confirmation is expected to be started for result with request code 100.
        assertEquals(100, asked.requestCode);
        question = Robolectric.buildActivity(alert.class, asked.intent).setup().get();
        assertEquals("Do you want to clear notification log",
                ((TextView) question.findViewById(R.id.txt)).getText().toString());
    }

    private void answer(String label) {
        NotiTest.click(question, label);
        assertTrue(question.isFinishing());
        // Hands the alert's result code, with no data intent, back to the main screen as the reply
        // to the request made in setup.
        shadowOf(main).receiveResult(asked.intent, shadowOf(question).getResultCode(), null);
    }

    @Test
    public void cancelLeavesTheLog() {
        answer("Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
        assertEquals(log, main.ReadTextFile());
    }

    @Test
    public void okEmptiesTheLog() {
        answer("OK");
        assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
        // File.length gives 0 both for an empty file and for a missing one, so either outcome
        // passes.
        assertEquals(0, main.getFileStreamPath("file.txt").length());
        assertEquals("Log is clear now", ShadowToast.getTextOfLatestToast());
    }
}
