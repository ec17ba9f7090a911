package com.zennenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its users do, with Robolectric as the host: the launcher asks for a photo,
 * the host answers with the file named by -Dphoto, and what the photo screen then shows is
 * written as a PNG to -Dpng. Run by name only (see README); the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        File photo = new File(System.getProperty("photo"));
        File png = new File(System.getProperty("png", "screen.png"));
        DemoWallActivity launcher = Robolectric.buildActivity(DemoWallActivity.class).setup().get();
        Intent request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo.getAbsoluteFile())));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ImageActivity screen = Robolectric.buildActivity(ImageActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }
}
