/*
 * Exercises the noti screen through its buttons, found by label: Notify posts a notification and
 * appends to file.txt, Share sends the log, and Close finishes and exits. It also covers saved
 * instance state and the storage permission check. The static click and post helpers are reused by
 * AlertTest and ReportTest.
 */
package pririra.com.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotiTest {

    /**
     * JUnit makes a new NotiTest for each test method, so every test gets a fresh, resumed
     * activity; the controller is kept so a test can drive later lifecycle steps.
     */
    private final ActivityController<noti> controller = Robolectric.buildActivity(noti.class).setup();
    private final noti activity = controller.get();

    /** Clicks the screen's button that shows the label. */
    static void click(Activity screen, String label) {
        // android.R.id.content is the root of the activity's own layout, and getTouchables lists
        // its touchable descendants; the first Button whose text equals the label exactly is
        // clicked.
        ViewGroup root = screen.findViewById(android.R.id.content);
        for (View v : root.getTouchables()) {
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        // Reached only when no button carries the label, so a renamed button fails loudly here.
        fail("no button " + label);
    }

    static void post(noti screen, String message) {
        ((TextView) screen.findViewById(R.id.txtMessage)).setText(message);
        click(screen, "Notify");
    }

    @Test
    public void notifyPostsEachMessageAndLogsItInOrder() throws Exception {
        // An empty message is expected to post nothing and to leave file.txt uncreated.
        post(activity, "");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertFalse(activity.fileExists("file.txt"));

        post(activity, "first");
        post(activity, "second");
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        // A bracketed stamp: two digits, a run of non-space characters, two digits, a space, then
        // two digits, a colon and two digits.
        String time = "\\[\\d\\d\\S+\\d\\d \\d\\d:\\d\\d\\]";
        List<String> texts = new ArrayList<>();
        for (Notification n : posted) {
            assertEquals("my_notification_channel", n.getChannelId());
            assertTrue(n.extras.getString(Notification.EXTRA_TITLE).matches("Reminder " + time + ":"));
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        // Sorted because the test doesn't rely on the order in which the shadow returns
        // notifications; the logging order is checked on the file instead.
        Collections.sort(texts);
        assertEquals(Arrays.asList("first", "second"), texts);
        assertTrue(activity.fileExists("file.txt"));
        String log = new String(Files.readAllBytes(activity.getFileStreamPath("file.txt").toPath()));
        // Each entry is a newline followed by its stamp and text, so two posts give "\n[...]
        // first\n[...] second" with no trailing newline.
        assertTrue(log, log.matches("\n" + time + " first\n" + time + " second"));
        assertEquals("", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Message saved in notification", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheWholeLogAsPlainText() {
        post(activity, "to share");
        click(activity, "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Sending text", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.ReadTextFile(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared text is the log plus a footer: for one entry, a newline, the stamp, " to
        // share", three newlines, a space and "*** End ***".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).matches("\n\\[.*\\] to share\n\n\n \\*\\*\\* End \\*\\*\\*"));
    }

    @Test
    public void closeFinishesAndEndsTheProcess() {
        // A one-element array lets the anonymous manager record the exit status; -1 means exit was
        // never requested.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check is allowed, so only the exit is intercepted and
            // restoring the old manager in finally is not refused.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            click(activity, "Close");
            fail("exit was not asked for");
        } catch (RuntimeException stopped) {
            // the stopped exit, wrapped by the onClick binding
        } finally {
            // Restored even when the test fails, so later tests run without the intercepting
            // manager.
            System.setSecurityManager(before);
        }
        assertTrue(activity.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void typedTextSurvivesRecreation() {
        ((TextView) activity.findViewById(R.id.txtMessage)).setText("half typed");
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved);
        // onCreate alone, before the views restore their own state
        noti recreated = Robolectric.buildActivity(noti.class).create(saved).get();
        // Passes only if onCreate itself reads the saved bundle back into the message field.
        assertEquals("half typed", ((TextView) recreated.findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void storagePermissionIsAskedForWithCodeOneUntilGranted() {
        ShadowActivity shadow = shadowOf(activity);
        // Denying first makes the check request the permission, which the shadow records.
        shadow.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(activity.isStoragePermissionGranted());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadow.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.isStoragePermissionGranted());
    }
}
