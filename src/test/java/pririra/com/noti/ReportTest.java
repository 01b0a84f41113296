/*
 * Checks the report screen in three cases. Reached from noti's Report button, it renders the log
 * as HTML in its WebView. With no log file, it shows an error toast and an empty page, and its
 * exit button finishes it.
 */
package pririra.com.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private report open(Intent intent) {
        return Robolectric.buildActivity(report.class, intent).setup().get();
    }

    @Test
    public void reportButtonShowsTheLogEscaped() {
        noti main = Robolectric.buildActivity(noti.class).setup().get();
        // The message holds <, > and & to test escaping, and # and % to show they pass through
        // unchanged.
        NotiTest.post(main, "<b>Tom & Jerry</b> #1 50%");
        NotiTest.click(main, "Report");
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(report.class.getName(), started.getComponent().getClassName());

        report screen = open(started);
        String page = shadowOf((WebView) screen.findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data;
        // Expected escaping is &lt;, &gt; and &amp;, with each log line ended by <br/> instead of
        // a newline.
        assertTrue(page, page.contains("] &lt;b&gt;Tom &amp; Jerry&lt;/b&gt; #1 50%<br/>"));
        assertTrue(page, page.contains("<br/><br/><br/> *** End ***</font>"));
        assertTrue(page, !page.contains("\n"));
    }

    @Test
    public void withNoLogItSaysSoAndShowsAnEmptyPage() {
        // Nothing is posted in this test, so the screen is expected to find no log file to read.
        report screen = open(new Intent());
        assertEquals("Error opening file", ShadowToast.getTextOfLatestToast());
        String page = shadowOf((WebView) screen.findViewById(R.id.wb)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.endsWith("face='courier new'></font></body></html>"));
    }

    @Test
    public void exitButtonClosesTheReport() {
        report screen = open(new Intent());
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(screen.isFinishing());
    }
}
