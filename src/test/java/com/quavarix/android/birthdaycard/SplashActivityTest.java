/*
 * Robolectric tests of SplashActivity: its full-screen view with the app name, its delayed launch
 * of MainActivity, its back handling, and how it answers permission results and one activity
 * result. Delayed runnables on the main looper fire only when waitMillis moves the clock forward,
 * so each test decides exactly when the launch can happen.
 */
package com.quavarix.android.birthdaycard;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static void waitMillis(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // span; 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Nothing is started at once; MainActivity is, 3000 ms later. */
    private static void assertOpensMainLater(ShadowActivity splash) {
        // Checked before any waiting, so a launch made at once would fail here.
        assertNull(splash.getNextStartedActivity());
        waitMillis(3000);
        assertEquals(MainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsSplashThenOpensMainAfterThreeSecondsAndBackMovesTaskBack() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The app name must be the first child of the content view.
        TextView name = (TextView) ((ViewGroup) shadowOf(splash).getContentView()).getChildAt(0);
        assertEquals(splash.getString(R.string.app_name), name.getText().toString());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        splash.onBackPressed();
        // Back sends the task to the back without cancelling the pending launch, which still fires
        // below.
        assertTrue(shadowOf(splash).isTaskMovedToBack());

        // 2900 ms is not enough and 100 ms more is, which pins the delay at 3000 ms.
        waitMillis(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitMillis(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void answersToPermissionsAndCameraResult() {
        // Turned while onCreate's launch is pending, then granted: MainActivity opens once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().recreate().get();
        ShadowActivity shadow = shadowOf(splash);
        // The array the activity requested; each answer below gives one result per entry.
        String[] asked = splash.permissionsToRequest;

        // With all three granted, MainActivity opens after the delay.
        splash.onRequestPermissionsResult(100, asked, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertOpensMainLater(shadow);
        // Only one launch is expected, even though the activity was recreated while its first
        // launch was still pending.
        assertNull(shadow.getNextStartedActivity());

        // A denial that can be explained: the dialog asks again, or is cancelled.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Denying only the camera while a rationale can be shown brings up the dialog.
            splash.onRequestPermissionsResult(100, asked, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("Need Multiple Permissions", title.getText().toString());
            // Either button closes the dialog once the looper runs.
            dialog.getButton(button).performClick();
            waitMillis(0);
            assertFalse(dialog.isShowing());
        }
        // The positive button asked again, with code 100 and the same permissions.
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(asked, shadow.getLastRequestedPermission().requestedPermissions);
        // Removes the intent started by the permission request, so later null checks see only
        // activity launches.
        shadow.getNextStartedActivity(); // the system's permission request

        // A denial with no rationale, and an empty answer: a toast and no launch.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        // A denied camera with no rationale, and an empty results array, both end in the toast.
        for (int[] answer : new int[][] {{PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED}, {}}) {
            // Reset so each pass reads only its own toast.
            ShadowToast.reset();
            splash.onRequestPermissionsResult(100, asked, answer);
            assertEquals("Unable to get Permission", ShadowToast.getTextOfLatestToast());
        }
        // Result 101 launches only with the camera granted.
        splash.onActivityResult(101, 0, null);
        // With the camera not granted, result 101 launches nothing, even after 3000 ms.
        waitMillis(3000);
        assertNull(shadow.getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // Once the camera is granted, the same result starts MainActivity after the delay.
        splash.onActivityResult(101, 0, null);
        assertOpensMainLater(shadow);
    }
}
