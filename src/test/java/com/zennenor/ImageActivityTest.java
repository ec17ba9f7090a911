/*
 * Robolectric tests that drive ImageActivity the way users reach it. start() writes an 800x1200
 * PNG of one colour, hands it to DemoWallActivity as a successful pick and builds ImageActivity
 * from the intent that activity then starts, so the photo travels through
 * DemoWallActivity.thumbnail. The helpers click the floating buttons, answer the dialogs those
 * buttons open and read back the shown bitmap, the frame's resource id, the photo's image matrix
 * and the saved files. idle() runs queued main-looper work after actions whose effects are then
 * read, and leave() tears down the screen the test last started.
 */
package com.zennenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zennenor.constants.AppConstants;
import com.zennenor.stickerview.StickerTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Each feature, started as users start the app: from the launcher, with a picked photo. */
@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * Every pixel of the test photo has this opaque colour, so any sampled pixel of an unchanged
     * photo equals it.
     */
    private static final int PHOTO = Color.rgb(200, 40, 20);
    private ActivityController<ImageActivity> controller;
    private ImageActivity activity;

    /**
     * Runs the tasks queued on the main looper, such as posted dialog and view work, before
     * results are checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() throws Exception {
        File file = File.createTempFile("photo", ".png");
        Bitmap photo = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs onCreate, which asks for a photo. That request is read back here and
        // answered with the file's URI as a successful pick.
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(DemoWallActivity.class).setup().get());
        launcher.receiveResult(launcher.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // Uses the intent that DemoWallActivity started in response, so ImageActivity opens
        // exactly as it does from the launcher.
        controller = Robolectric.buildActivity(ImageActivity.class, launcher.getNextStartedActivity()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void leave() {
        // controller stays null in tests that never call start().
        if (controller != null) controller.pause().stop().destroy();
    }

    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private int frameShown() {
        // The resource id that the frame drawable was created from, compared against entries of
        // AppConstants.Frame.
        return shadowOf(((ImageView) activity.findViewById(R.id.image2)).getDrawable()).getCreatedFromResId();
    }

    private AlertDialog textDialog() {
        activity.findViewById(R.id.fabText).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private StickerTextView addText(String text) {
        AlertDialog dialog = textDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ViewGroup frame = activity.findViewById(R.id.frameview);
        // The new sticker is expected as the third child of frameview. Any other child count is
        // read as no text added and gives null.
        return frame.getChildCount() == 3 ? (StickerTextView) frame.getChildAt(2) : null;
    }

    /**
     * Builds an event with one pointer per x,y pair, with pointer ids 0, 1 and so on in order. For
     * example, touch(ACTION_MOVE, 50, 100, 250, 100) gives two pointers, at (50,100) and
     * (250,100).
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments mean no meta or button state, precision 1, device 0, and no edge
        // flags, source or flags.
        return MotionEvent.obtain(now, now, action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private float[] photoMatrix() {
        float[] values = new float[9];
        ((ImageView) activity.findViewById(R.id.image1)).getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void launcherOpensThePickedPhotoUnderTheFirstFrame() throws Exception {
        start();
        assertEquals(PHOTO, shown(R.id.image1).getPixel(100, 150));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, shown(R.id.image1).getHeight());
        assertEquals(AppConstants.Frame[0], frameShown());
    }

    @Test
    public void launcherFinishesWhenNoPhotoIsPicked() {
        DemoWallActivity launcher = Robolectric.buildActivity(DemoWallActivity.class).setup().get();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void dragOnTheFrameMovesThePhoto() throws Exception {
        start();
        ImageView frame = activity.findViewById(R.id.image2);
        // A one-finger drag from (100,100) to (130,90) must shift the photo by (30, -10).
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 90));
        float[] values = photoMatrix();
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(-10f, values[Matrix.MTRANS_Y], 0.01f);
    }

    @Test
    public void spreadingTwoFingersZoomsThePhoto() throws Exception {
        start();
        ImageView frame = activity.findViewById(R.id.image2);
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 is shifted into the action's index bits, so this is the second finger
        // going down, 100 px from the first.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // The fingers move from 100 px apart to 200 px apart, so the expected zoom is 200 / 100 =
        // 2.
        frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        assertEquals(2f, photoMatrix()[Matrix.MSCALE_X], 0.01f);
    }

    @Test
    public void textIsPutOverThePictureAndEmptyTextIsRefused() throws Exception {
        start();
        // Empty text adds no sticker and shows a toast instead.
        assertEquals(null, addText(""));
        assertEquals("Please Enter Any Name...", ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", addText("Hello").getText().toString());
    }

    @Test
    public void styleIsEnabledOnceTextWasAddedAndSetsTheFont() throws Exception {
        start();
        // The negative button is the style button, and it stays disabled until some text has been
        // added.
        assertFalse(textDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        StickerTextView sticker = addText("Hello");
        Typeface before = sticker.getTypeface();
        AlertDialog dialog = textDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog fonts = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppConstants.Fontimg.length, fonts.getListView().getAdapter().getCount());
        // Picking the second font must give the sticker a different Typeface object.
        shadowOf(fonts).clickOnItem(1);
        assertNotSame(before, sticker.getTypeface());
    }

    @Test
    public void colorPickerColoursTheText() throws Exception {
        start();
        StickerTextView sticker = addText("Hello");
        // The neutral button opens the colour picker.
        textDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        // The picker's swatch row is the first child of the dialog's content frame.
        LinearLayout swatches = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // Swatch 2 is red, because index 0 holds the sticker's current colour and index 1 holds
        // black.
        swatches.getChildAt(2).performClick();
        assertEquals(Color.RED, sticker.getCurrentTextColor());
    }

    @Test
    public void leavingDisablesStyleAgain() throws Exception {
        start();
        addText("Hello");
        // Leaves the screen and tears it down before a fresh start(); leave() later destroys the
        // new controller that start() creates.
        activity.onBackPressed();
        controller.destroy();
        start();
        // Style must be disabled again in the new screen, even though text was added on the
        // previous one.
        assertFalse(textDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
    }

    @Test
    public void everyEffectShowsANewPictureOfThePhoto() throws Exception {
        start();
        // Kept from before any effect, so the photo can be checked as unchanged at the end.
        Bitmap thumbnail = DemoWallActivity.thumbnail;
        for (int i = 0; i < AppConstants.Effect.length; i++) {
            Bitmap before = shown(R.id.image1);
            activity.findViewById(R.id.fabEffect).performClick();
            AlertDialog effects = ShadowAlertDialog.getLatestAlertDialog();
            // 19 is AppConstants.Effect.length, one list row per effect.
            assertEquals(19, effects.getListView().getAdapter().getCount());
            shadowOf(effects).clickOnItem(i);
            // Each pick must replace the shown bitmap with a new object.
            assertNotSame("effect " + i, before, shown(R.id.image1));
        }
        // Picks effect 10 again, from the last dialog opened in the loop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        // Each channel is 255 minus PHOTO's: (255-200, 255-40, 255-20) = (55, 215, 235). This
        // expects the effect to work on the unchanged photo rather than on top of the earlier
        // picks.
        assertEquals(Color.rgb(55, 215, 235), shown(R.id.image1).getPixel(100, 150));
        // The effects must leave DemoWallActivity.thumbnail itself untouched.
        assertEquals(PHOTO, thumbnail.getPixel(100, 150));
    }

    @Test
    public void framesGivenInTheIntentKeepTheEffectAndFontLists() throws Exception {
        // start() is still needed. It fills the static DemoWallActivity.thumbnail, which outlives
        // the destroyed screen and which the screen built from the intent below then works on.
        start();
        controller.pause().stop().destroy();
        // The extra carries all three frame ids under SELECTIMAGE. The effect and font lists must
        // still behave as they do with the launcher's intent.
        controller = Robolectric.buildActivity(ImageActivity.class,
                new Intent().putExtra("SELECTIMAGE", AppConstants.Frame)).setup();
        activity = controller.get();
        activity.findViewById(R.id.fabEffect).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(10);
        assertEquals(Color.rgb(55, 215, 235), shown(R.id.image1).getPixel(100, 150));
        addText("Hello");
        textDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(AppConstants.Fontimg.length, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }

    @Test
    public void frameChoiceShowsThatFrame() throws Exception {
        start();
        for (int pick : new int[]{1, 2}) {
            activity.findViewById(R.id.fabFrame).performClick();
            ListView frames = ShadowDialog.getLatestDialog().findViewById(R.id.listViewFrames);
            assertEquals(AppConstants.Frame.length, frames.getAdapter().getCount());
            // Clicks the row at position pick, with id pick; no row view is passed.
            frames.performItemClick(null, pick, pick);
            assertEquals(AppConstants.Frame[pick], frameShown());
        }
    }

    private File[] saved() {
        // Saved pictures are looked for in a "New Year Photo Frame" folder under the public
        // pictures directory. listFiles gives null when that folder is missing.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "New Year Photo Frame").listFiles();
        return files == null ? new File[0] : files;
    }

    private void answerPermission(int result) {
        // The last permission request must ask for the one permission that getRequiredPermissions
        // names on this SDK.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(AppConstants.getRequiredPermissions()[0], asked[0]);
        // Delivers the answer straight to the activity under request code 201.
        activity.onRequestPermissionsResult(201, asked, new int[]{result});
        idle();
    }

    @Test
    public void refusedPermissionSavesNothing() throws Exception {
        start();
        activity.findViewById(R.id.fabSave).performClick();
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertEquals(0, saved().length);
    }

    @Test
    public void saveWritesTheFramedPictureWithoutTheEditFrame() throws Exception {
        start();
        StickerTextView sticker = addText("Hi");
        activity.findViewById(R.id.fabSave).performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, saved().length);
        Bitmap picture = BitmapFactory.decodeFile(saved()[0].getPath());
        ViewGroup frame = activity.findViewById(R.id.frameview);
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        // Samples one pixel just inside the sticker's left edge, at mid-height. The grey edit
        // frame (136 in each channel) would fail the red-over-170 and green-under-80 check, so the
        // photo's red must show there instead.
        int edge = picture.getPixel(sticker.getLeft() + 1, sticker.getTop() + sticker.getHeight() / 2);
        assertTrue(Integer.toHexString(edge), Color.red(edge) > 170 && Color.green(edge) < 80);
        assertEquals("save image...", ShadowToast.getTextOfLatestToast());
        // Saving must also insert a MediaStore row under the external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(activity.getContentResolver())
                .getInsertStatements().get(0).getUri());
    }

    @Test
    public void shareOffersTheFramedPictureThroughTheFileProvider() throws Exception {
        start();
        // The permission is granted up front, so the share button goes straight to the chooser
        // without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(AppConstants.getRequiredPermissions());
        activity.findViewById(R.id.fabShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture must be offered as a content URI, readable back through the content resolver
        // at frameview's width.
        assertEquals("content", uri.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(activity.findViewById(R.id.frameview).getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
    }
}
