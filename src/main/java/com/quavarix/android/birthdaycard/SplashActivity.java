/*
 * Shows a splash layout and, after a 3000 ms delay, starts MainActivity and finishes itself.
 * onCreate schedules that launch unconditionally. The permission callbacks for request codes 100
 * and 101 schedule it again when the permissions they check come back granted. Every scheduling
 * path goes through scheduleMainLaunch, which shares one Handler with onDestroy, so a pending
 * launch is dropped when the screen is destroyed. Back does not close the screen; it moves the
 * whole task to the background.
 */
package com.quavarix.android.birthdaycard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.quavarix.android.birthdaycard.util.ActivityUtils;

public class SplashActivity extends Activity {

    /**
     * Order matters: index 0 is the camera permission checked after request code 101, and indexes
     * 0 to 2 are the three checked for a rationale.
     */
    String[] permissionsToRequest = {android.Manifest.permission.CAMERA,
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private boolean delayStarted = false;
    /**
     * Created on the main thread, so the delayed launch also runs on the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Posts the launch 3000 ms later on this screen's Handler. A launch still pending is removed
     * first, and onDestroy removes it too, so MainActivity is started once.
     */
    private void scheduleMainLaunch() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 3000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled here, and only the camera permission is checked; if it
        // is still denied, nothing is scheduled and the screen stays up.
        if(requestCode == 101) {
            if(ActivityCompat.checkSelfPermission(SplashActivity.this, permissionsToRequest[0])== PackageManager.PERMISSION_GRANTED) {
                scheduleMainLaunch();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so a launch already posted stays
        // pending.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtils.prepare(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        scheduleMainLaunch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every callback and message on this Handler, not only the launch Runnable.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 100) {
            // Starts false, so an empty grantResults counts as not granted. The loop stops at the
            // first denial; for example, {GRANTED, DENIED, GRANTED} ends false.
            boolean allgranted = false;
            for(int i=0;i<grantResults.length;i++) {
                if(grantResults[i]== PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if(allgranted) {
                scheduleMainLaunch();
            }
            else if(ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsToRequest[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsToRequest[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsToRequest[2])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Reuses code 100 so the answer comes back to this same method.
                        ActivityCompat.requestPermissions(SplashActivity.this, permissionsToRequest, 100);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }else {

                Toast.makeText(getBaseContext(),"Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
