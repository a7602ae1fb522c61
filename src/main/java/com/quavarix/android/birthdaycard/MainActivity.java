/*
 * Lets the user pick an image through the system content picker, decodes it, and writes it at full
 * quality to the private file "filterimg". Only after that write has gone through does it start
 * stickerTestActivity. A cancelled pick, or a result for any other request, leaves the screen as
 * it is.
 */
package com.quavarix.android.birthdaycard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavarix.android.birthdaycard.util.ActivityUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Home screen. The chosen photo is stored as the internal file "filterimg", which the filter
 * screen reads, and stickerTestActivity leads on to that screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker launch in onCreate to the check in onActivityResult;
     * results with any other code are ignored.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so this comes before
        // super.onCreate and setContentView.
        ActivityUtils.prepare(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back as RESULT_CANCELED and falls through, so nothing is written
        // and no screen opens.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // try-with-resources closes the file even when decoding or compressing throws. The
            // next screen is started only if every step before it in the block succeeded.
            try (OutputStream out = openFileOutput("filterimg", MODE_PRIVATE)) {
                // PNG keeps the decoded pixels as they are.
                BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()))
                        .compress(Bitmap.CompressFormat.PNG, 100, out);
                startActivity(new Intent(this, stickerTestActivity.class));
            } catch (IOException e) {
                // On an IOException the error is only logged, and the user stays on this screen.
                e.printStackTrace();
            }
        }
    }
}
