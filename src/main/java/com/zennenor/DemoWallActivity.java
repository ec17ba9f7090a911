/*
 * On a fresh start it asks the system for any image. It decodes the chosen one scaled to fit
 * within the screen, stores it in the static thumbnail field and starts ImageActivity. That intent
 * carries no extras, so ImageActivity reaches the photo only through this field. A cancelled pick,
 * missing data or an unreadable image finishes this activity instead.
 */
package com.zennenor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: asks for a photo, keeps it scaled down to the screen as thumbnail and opens the
 * photo screen on it.
 */
public class DemoWallActivity extends AppCompatActivity {
    private static final int PICK_PHOTO = 1;
    /**
     * Static, so it is shared with ImageActivity and outlives this screen; each successful pick
     * replaces it.
     */
    public static Bitmap thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only on a fresh start, because after recreation the pending pick result is still
        // delivered and asking again would open a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO) {
            return;
        }
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getData() != null
                ? decode(data) : null;
        if (photo == null) {
            finish();
            return;
        }
        thumbnail = photo;
        startActivity(new Intent(this, ImageActivity.class));
    }

    /** The picked photo, scaled to fit the screen; null when it can't be read. */
    private Bitmap decode(Intent data) {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        try (InputStream bounds = getContentResolver().openInputStream(data.getData())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            // Shrinks but never enlarges. A 4000x3000 photo on a 1080x1920 screen gives min(1,
            // min(0.27, 0.64)) = 0.27, so the target is 1080x810.
            float scale = Math.min(1f, Math.min(screen.widthPixels / (float) options.outWidth,
                    screen.heightPixels / (float) options.outHeight));
            int width = Math.max(1, Math.round(options.outWidth * scale));
            int height = Math.max(1, Math.round(options.outHeight * scale));
            options.inJustDecodeBounds = false;
            // Takes the largest power of two not above 1/scale. For 1/0.27 the cast gives 3 and
            // this gives 2, so the photo decodes at 2000x1500, still above the target that
            // createScaledBitmap then makes exact.
            options.inSampleSize = Math.max(1, Integer.highestOneBit((int) (1 / scale)));
            Bitmap photo;
            // The first stream was used up reading only the size, so the pixels are read from a
            // second stream.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                photo = BitmapFactory.decodeStream(in, null, options);
            }
            return photo == null ? null : Bitmap.createScaledBitmap(photo, width, height, true);
        } catch (IOException e) {
            Log.d("DemoWallActivity", "photo not read", e);
            return null;
        }
    }
}
