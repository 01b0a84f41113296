/*
 * Resolves the package's launcher intent, loads the activity class it names by reflection, and
 * starts it with that intent, expecting the noti screen with its message field shown.
 */
package pririra.com.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its host does: the package's launcher intent, resolved through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentStartsNotiWithItsMessageField() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pririra.com.noti");
        // Fails if the manifest's launcher entry points at any class other than noti.
        assertEquals(noti.class.getName(), launch.getComponent().getClassName());

        // Loading by the resolved name rather than by noti.class exercises the same lookup the
        // host makes.
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        assertTrue(activity instanceof noti);
        assertTrue(activity.findViewById(R.id.txtMessage).getVisibility() == View.VISIBLE);
    }
}
