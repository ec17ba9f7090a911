/*
 * Lets the user place a photo under a frame, move, scale and rotate the photo with touch gestures,
 * add a styled text sticker, swap frames, apply color effects, and save or share the composed
 * result as a JPEG. The photo in image1 comes from DemoWallActivity.thumbnail, while image2 holds
 * the frame drawable and receives the touches that transform image1. Save, Share and frame
 * selection each store an Action in the shared action field before calling showInterstitial. That
 * method either runs the action at once or shows a loaded interstitial ad whose close callback
 * runs it. Save and Share check storage permissions first, and a granted permission result resumes
 * the same stored action.
 */
package com.zennenor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zennenor.adapter.EffectAdapter;
import com.zennenor.adapter.FontAdapter;
import com.zennenor.adapter.MyAdapter;
import com.zennenor.constants.AppConstants;
import com.zennenor.effect.ImageFilters;
import com.zennenor.session.Session;
import com.zennenor.stickerview.StickerTextView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ImageActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    ImageView image1, image2;
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int PERMISSION_REQUEST_CODE = 201;
    ApplicationPrefs ap;
    /**
     * matrix is the transform applied to image1; savedMatrix is its snapshot at the start of each
     * gesture, so every move recomputes the transform from that snapshot instead of adding up
     * per-event deltas.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    /**
     * Gesture state: NONE ignores moves, DRAG translates with one finger, ZOOM scales and rotates
     * with two.
     */
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger spacing and angle captured when the second finger touches down; later moves compare
     * against these to get the total scale and turn of the gesture.
     */
    private float oldDist = 1f;
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * Set to an array when a second finger goes down and cleared on any up; only whether it is
     * null is read, as the condition for rotating.
     */
    private float[] lastEvent = null;
    private String m_Text = "";
    private InterstitialAd interstitialAd;
    Session session;
    Typeface tf, tf1;
    /**
     * resId lists frame drawables, effeId effect thumbnails and fontId font previews; positions
     * tapped in the dialogs index straight into these arrays.
     */
    int[] resId, effeId, fontId;
    HorizontalScrollView horizontal;
    ImageView localImageView;
    StickerTextView tv_sticker;
    ListView listView;
    ImageView menueffect1;
    Integer[] menu1IDs;
    FrameLayout textFrame, framelayout;
    LinearLayout btnlayout;
    File root = new File(AppConstants.GT_FOLDER_PATH);
    String fileName;
    /**
     * Pending operation set by a button or a frame pick and run later by showInterstitial, the ad
     * close callback or the permission result, so it must be assigned before any of those is
     * triggered.
     */
    private Action action = Action.NONE;
    /**
     * Becomes true after the first ad shown for a frame pick, so later frame picks in this
     * activity skip the ad.
     */
    private boolean shouldAdsOnSelectFrame = false;
    /**
     * Frame drawable recorded on a frame pick and applied again when the ad closes.
     */
    private int selectedResId = 0;

    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_view);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        session = Session.getInstance();
        tf = Typeface.createFromAsset(ImageActivity.this.getAssets(), "c.otf");
        Bundle extras = getIntent().getExtras();
        btnlayout = findViewById(R.id.btnlayout);

        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());

        ap = ApplicationPrefs.getInstance(getApplicationContext());
        // Without extras the default frame list is used; with extras the caller's SELECTIMAGE
        // array replaces it, while effects and fonts always come from AppConstants.
        if (extras == null) {
            resId = AppConstants.Frame;
            effeId = AppConstants.Effect;
            fontId = AppConstants.Fontimg;
        } else {
            resId = extras.getIntArray("SELECTIMAGE");
            effeId = AppConstants.Effect;
            fontId = AppConstants.Fontimg;

        }

        // init indexes resId, so it must run after resId is assigned above.
        init();

        //fab menu buttons
        FloatingActionMenu fabMenu = findViewById(R.id.menu_yellow);
        // Tapping outside closes the menu; each button below also closes it before running its
        // action.
        fabMenu.setClosedOnTouchOutside(true);

        findViewById(R.id.fabText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                TextAdd();
            }
        });
        findViewById(R.id.fabEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                EffectAdd();
            }
        });
        findViewById(R.id.fabSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);

                // The action is stored first because showInterstitial, the ad callback and
                // onRequestPermissionsResult all read it to decide what to run.
                ImageActivity.this.action = Action.SAVE;

                // With permissions missing, the request is made and the save waits for
                // onRequestPermissionsResult; nothing is saved here.
                if (checkPermission()) {
                    showInterstitial();
                } else requestPermission();
            }
        });
        findViewById(R.id.fabShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);

                ImageActivity.this.action = Action.SHARE;

                // Same permission gate as Save; the share runs only once permissions are held.
                if (checkPermission()) {
                    showInterstitial();
                } else requestPermission();
            }
        });
        findViewById(R.id.fabFrame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                FrameAdd();
            }
        });
    }

    /**
     * Each successful load replaces interstitialAd, so the newest loaded ad is the one shown.
     * init, onResume and every dismissal start a new load, and a failed load leaves the field
     * null, which makes showInterstitial run actions without an ad.
     */
    private void loadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ImageActivity.this, getResources().getString(R.string.Interstitial_ID),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        interstitialAd = loadedAd;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Cleared first because a shown interstitial cannot be shown
                                // again; the next one comes from the reload at the end of this
                                // callback.
                                interstitialAd = null;
                                // Runs the operation that was waiting for the ad: SAVE writes the
                                // file, SHARE opens the chooser, SELECTED_FRAME reapplies the
                                // chosen frame, and NONE does nothing.
                                switch (action) {
                                    case SAVE:
                                        save(true);
                                        break;
                                    case SHARE:
                                        share();
                                        break;
                                    case SELECTED_FRAME:
                                        image2.setImageResource(selectedResId);
                                        break;
                                }
                                loadInterstitialAds();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                                // The stored action still runs, as after a dismissed ad.
                                onAdDismissedFullScreenContent();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Opens a text dialog: OK places the typed text as the sticker, Style picks a font and Color
     * picks a text color.
     */
    void TextAdd() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Text");
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        alert.setView(input);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Empty input only shows a toast and leaves the sticker untouched.
                if (input.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Any Name...", Toast.LENGTH_SHORT).show();
                } else {
                    // Marks that text was added, which enables the Style button the next time this
                    // dialog opens; onDestroy and onBackPressed reset it to 0.
                    ap.setInside(1);

                    m_Text = input.getText().toString();
                    tv_sticker.setText(m_Text);
                    tv_sticker.setTextSize(4000);
                    tv_sticker.setTypeface(tf);
                    // A view can have only one parent, so the sticker is detached before being
                    // added again; without this a second OK would throw.
                    if (tv_sticker.getParent() != null)
                        ((ViewGroup) tv_sticker.getParent()).removeView(tv_sticker);
                    framelayout.addView(tv_sticker);
                }
            }
        });
        alert.setNegativeButton("Style", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                AlertDialog.Builder fontAlert = new AlertDialog.Builder(ImageActivity.this);

                fontAlert.setTitle("Font Style");

                final FontAdapter adapter = new FontAdapter(getApplicationContext(), fontId);
                fontAlert.setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                fontAlert.setAdapter(adapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AppConstants.FontStyle must list font assets in the same order as
                        // fontId, since the tapped preview's position picks the asset. A later OK
                        // applies tf again, replacing the font chosen here.
                        tf1 = Typeface.createFromAsset(
                                ImageActivity.this.getAssets(), AppConstants.FontStyle[which]);
                        tv_sticker.setTypeface(tf1);
                    }
                });
                fontAlert.show();
            }
        });
        alert.setNeutralButton("Color", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showColorPickerDialogDemo();

            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();

        // Style stays disabled until text has been placed once, as recorded by setInside(1); the
        // button is looked up after show() because an AlertDialog creates its buttons only then.
        if (ap.getInside() == 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }

    }

    private void showColorPickerDialogDemo() {
        // The picker starts at white, and the chosen color goes straight to the sticker text.
        new ColorPickerDialog(this, Color.WHITE, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                tv_sticker.setTextColor(color);
            }
        }).show();
    }

    /**
     * Shows effect thumbnails; tapping one applies the matching filter and displays the result in
     * image1.
     */
    void EffectAdd() {
        AlertDialog.Builder effectAlert = new AlertDialog.Builder(this);

        effectAlert.setTitle("Effect");

        final EffectAdapter adapter = new EffectAdapter(getApplicationContext(), effeId);
        effectAlert.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        effectAlert.setAdapter(adapter, new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageFilters imageFilters = new ImageFilters();
                // Every filter starts from DemoWallActivity.thumbnail, the unmodified photo, so
                // effects do not stack: grayscale chosen after sepia gives plain grayscale. An id
                // with no branch below leaves the image as it is.
                if (effeId[which] == R.drawable.effect_black) {
                    showBitmap(imageFilters.applyBlackFilter(DemoWallActivity.thumbnail), "effect_black");
                } else if (effeId[which] == R.drawable.effect_boost_1) {
                    showBitmap(imageFilters.applyBoostEffect(DemoWallActivity.thumbnail, 1, 40.f), "effect_boost_1");
                } else if (effeId[which] == R.drawable.effect_boost_3) {
                    showBitmap(imageFilters.applyBoostEffect(DemoWallActivity.thumbnail, 3, 67.f), "effect_boost_3");
                } else if (effeId[which] == R.drawable.effect_brightness) {
                    showBitmap(imageFilters.applyBrightnessEffect(DemoWallActivity.thumbnail, 80), "effect_brightness");
                } else if (effeId[which] == R.drawable.effect_color_depth_32) {
                    showBitmap(imageFilters.applyDecreaseColorDepthEffect(DemoWallActivity.thumbnail, 32), "effect_color_depth_32");
                } else if (effeId[which] == R.drawable.effect_color_red) {
                    showBitmap(imageFilters.applyColorFilterEffect(DemoWallActivity.thumbnail, 255, 0, 0), "effect_color_red");
                } else if (effeId[which] == R.drawable.effect_contrast) {
                    showBitmap(imageFilters.applyContrastEffect(DemoWallActivity.thumbnail, 70), "effect_contrast");
                } else if (effeId[which] == R.drawable.effect_gamma) {
                    showBitmap(imageFilters.applyGammaEffect(DemoWallActivity.thumbnail, 1.8, 1.8, 1.8), "effect_gamma");
                } else if (effeId[which] == R.drawable.effect_grayscale) {
                    showBitmap(imageFilters.applyGreyscaleEffect(DemoWallActivity.thumbnail), "effect_grayscale");
                } else if (effeId[which] == R.drawable.effect_hue) {
                    showBitmap(imageFilters.applyHueFilter(DemoWallActivity.thumbnail, 2), "effect_hue");
                } else if (effeId[which] == R.drawable.effect_invert) {
                    showBitmap(imageFilters.applyInvertEffect(DemoWallActivity.thumbnail), "effect_invert");
                } else if (effeId[which] == R.drawable.effect_mean_remove) {
                    showBitmap(imageFilters.applyMeanRemovalEffect(DemoWallActivity.thumbnail), "effect_mean_remove");
                } else if (effeId[which] == R.drawable.effect_saturation) {
                    showBitmap(imageFilters.applySaturationFilter(DemoWallActivity.thumbnail, 1), "effect_saturation");
                } else if (effeId[which] == R.drawable.effect_sepia_blue) {
                    showBitmap(imageFilters.applySepiaToningEffect(DemoWallActivity.thumbnail, 10, 1.2, 0.87, 2.1), "effect_sepia_blue");
                } else if (effeId[which] == R.drawable.effect_sheding_cyan) {
                    showBitmap(imageFilters.applyShadingFilter(DemoWallActivity.thumbnail, Color.CYAN), "effect_sheding_cyan");
                } else if (effeId[which] == R.drawable.effect_sheding_green) {
                    showBitmap(imageFilters.applyShadingFilter(DemoWallActivity.thumbnail, Color.GREEN), "effect_sheding_green");
                } else if (effeId[which] == R.drawable.effect_sheding_yellow) {
                    showBitmap(imageFilters.applyShadingFilter(DemoWallActivity.thumbnail, Color.YELLOW), "effect_sheding_yellow");
                } else if (effeId[which] == R.drawable.effect_smooth) {
                    showBitmap(imageFilters.applySmoothEffect(DemoWallActivity.thumbnail, 100), "effect_smooth");
                } else if (effeId[which] == R.drawable.effect_tint) {
                    showBitmap(imageFilters.applyTintEffect(DemoWallActivity.thumbnail, 100), "effect_tint");
                }
            }
        });
        effectAlert.show();
    }

    /**
     * Lists frames in a dialog; a pick shows the frame at once and then goes through
     * showInterstitial with SELECTED_FRAME.
     */
    void FrameAdd() {
        final Dialog dialog = new Dialog(ImageActivity.this);
        dialog.setTitle("Frame");
        dialog.setContentView(R.layout.dialog_frame_selection);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MyAdapter adapter = new MyAdapter(getApplicationContext(), resId);

        ListView listView = dialog.findViewById(R.id.listViewFrames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();

                // The frame is set here already, so it is visible even when showInterstitial skips
                // the ad or no ad is loaded.
                image2.setImageResource(resId[position]);

                ImageActivity.this.action = Action.SELECTED_FRAME;
                ImageActivity.this.selectedResId = resId[position];

                showInterstitial();
            }
        });
        dialog.show();
    }

    /**
     * Creates the text sticker, shows the photo and the frame chosen in the session, and attaches
     * the touch listener to image2, while onTouch transforms image1.
     */
    public void init() {
        framelayout = findViewById(R.id.frameview);

        tv_sticker = new StickerTextView(this);

        // session.getImageResId() is used as a position in resId, so it must lie within the
        // array's bounds.
        image2.setImageResource(resId[session.getImageResId()]);
        BitmapDrawable drawable = new BitmapDrawable(
                DemoWallActivity.thumbnail);
        image1.setImageDrawable(drawable);
        image2.setOnTouchListener(this);

        loadInterstitialAds();
    }

    /**
     * Gestures arrive from image2 but are applied to image1's matrix, so the frame stays still
     * while the photo moves.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = image1;
        float scale;

        // Masking strips the pointer index bits, so second-finger down and up events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            // Zoom only starts when the fingers are more than 10 pixels apart; otherwise the mode
            // stays DRAG from ACTION_DOWN, though the angle is still recorded.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }

                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRot = rotation(event);
                break;

            // Lifting any finger ends the gesture: with one finger still down, moves are ignored
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_MOVE:
                // Translation is measured from the first touch, not the previous event: a finger
                // moved from (100,100) to (130,90) gives dx 30 and dy -10, applied to savedMatrix.
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Scale is relative to the starting spacing: fingers 200 pixels apart that
                        // spread to 300 give 1.5, applied around the starting midpoint.
                        scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                    if (lastEvent != null && event.getPointerCount() == 2) {
                        newRot = rotation(event);
                        // oldRot is fixed at ACTION_POINTER_DOWN, so r is the total turn of the
                        // gesture: fingers at 30° and now at 75° rotate by 45°.
                        float r = newRot - oldRot;
                        // Rotation pivots on image1's measured center, not on the fingers; width
                        // and height are halved with integer division, so a width of 1081 gives
                        // 540.
                        float xc = view.getMeasuredWidth() / 2;
                        float yc = view.getMeasuredHeight() / 2;
                        matrix.postRotate(r, xc, yc);
                    }
                }
                break;
        }

        // The matrix is pushed to image1 on every event, and returning true keeps the rest of the
        // gesture coming to this listener.
        view.setImageMatrix(matrix);
        return true;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Example: fingers at (0,0) and (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Example: fingers at (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Calculate the degree to be rotated by.
     *
     * @return Degrees
     */
    private float rotation(MotionEvent event) {
        // The angle is that of the line from the second finger to the first, in degrees from -180
        // to 180; fingers at (0,0) and (100,100) give atan2(-100,-100), which is -135.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Operations that can wait for an interstitial ad to close; NONE is the initial value and runs
     * nothing.
     */
    public enum Action {
        SAVE,
        SHARE,
        SELECTED_FRAME,
        NONE
    }

    /**
     * With an ad loaded, the stored action runs when the ad closes or fails to show. Frame selection
     * shows an ad once per activity instance; later selections skip the ad, and FrameAdd has
     * already shown their frame. With no ad loaded, the action runs at once.
     */
    private void showInterstitial() {
        if (interstitialAd != null) { // if Ad is not loaded then showing ad runs error
            // if action is Selected Frame than we want to show ad for once
            if (action.equals(Action.SELECTED_FRAME) && !shouldAdsOnSelectFrame) {
                interstitialAd.show(ImageActivity.this);
                shouldAdsOnSelectFrame = true;
            } else if (!action.equals(Action.SELECTED_FRAME)) {
                interstitialAd.show(ImageActivity.this);
            }
        } else {
            // No ad loaded, so the action runs immediately; for SELECTED_FRAME this reapplies the
            // frame FrameAdd already set.
            switch (action) {
                case SAVE:
                    save(true);
                    break;
                case SHARE:
                    share();
                    break;
                case SELECTED_FRAME:
                    image2.setImageResource(selectedResId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Captures the frame layout through its drawing cache, writes it as a quality-100 JPEG in a
     * public pictures folder, then registers it with the gallery and the media scanner.
     */
    private void save(Boolean showAd) {
        // HideEdit(1) is called before the capture, as share() does before drawing.
        tv_sticker.HideEdit(1);
        Bitmap bitmap = null;
        framelayout.setDrawingCacheEnabled(true);
        framelayout.buildDrawingCache();
        bitmap = framelayout.getDrawingCache();

        File root = null;
        // From Android R the folder sits in the public Pictures directory; on older versions it
        // sits at the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = new File(Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES) + "/New Year Photo Frame");
        } else {
            root = new File(Environment.getExternalStorageDirectory()
                    + "/New Year Photo Frame");
        }

        // mkdir creates only the last folder level; if the folder is still missing, the file
        // creation below throws and the catch reports it.
        root.mkdir();
        FileOutputStream out = null;
        try {
            Random generator = new Random();
            int n = 10000;
            // The name is a random number from 0 to 9999; a name already in use is drawn again.
            n = generator.nextInt(n);
            String fileName = n + ".jpg";
            File file = new File(root, fileName);
            while (file.exists()) file = new File(root, generator.nextInt(10000) + ".jpg");
            String strMyImagePath = file.getAbsolutePath();
            System.err.print("Path of saved image." + strMyImagePath);
            Log.d("Path", strMyImagePath);
            file.createNewFile();
            out = new FileOutputStream(file);

            // Quality 100 is the highest JPEG setting; compress writes into the stream before the
            // flush and close below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The gallery row is inserted and the toast shown before the stream is closed; the
            // media scan runs only after the close.
            addImageToGallery(file.getAbsolutePath(), ImageActivity.this);
            Toast.makeText(this,
                    "save image...",
                    Toast.LENGTH_SHORT).show();

            out.flush();
            out.close();

            MediaScannerConnection.scanFile(this,
                    new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            // Any failure, from file creation to compression, is logged and reported with a toast,
            // and there is no retry.
            Log.d("Error", "save failed", e);
            Toast.makeText(this, "could not save image", Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the file when writing it failed; a second close after success does nothing.
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Inserts a MediaStore row pointing at the file's path, with the current time as date taken
     * and JPEG as type, so gallery apps can list it.
     */
    public static void addImageToGallery(final String filePath, final Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Draws the frame layout into a new bitmap, writes it as a JPEG in the app's external files
     * folder and opens a share chooser for it.
     */
    private void share() {
        tv_sticker.HideEdit(1);
        // The bitmap is sized to the layout as laid out; createBitmap throws if the width or
        // height is zero, so the layout must already be measured.
        Bitmap bitmap = Bitmap.createBitmap(framelayout.getWidth(), framelayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        framelayout.draw(canvas);

        // getExternalFilesDir(null) is storage specific to this app; mkdirs creates every missing
        // level.
        File shareRoot = new File(getExternalFilesDir(null).getAbsolutePath() + "/BirthdayPhotoFrame/");
        shareRoot.mkdirs();

        Random generator = new Random();
        int n = 10000;
        // The name is a random number from 0 to 9999 with no existence check, so a name drawn
        // again overwrites the earlier share file.
        n = generator.nextInt(n);
        String fileName = n + ".jpg";
        File shareFile = new File(shareRoot, fileName);
        String strMyImagePath = shareFile.getAbsolutePath();
        System.err.print("Path of saved image." + strMyImagePath);

        try (FileOutputStream out = new FileOutputStream(shareFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            // Nothing is shared when the file could not be written.
            tv_sticker.HideEdit(2);
            Toast.makeText(this, "could not share image", Toast.LENGTH_SHORT).show();
            return;
        }

        // HideEdit(2) runs after the bitmap is drawn, on the failure path above as well as here.
        tv_sticker.HideEdit(2);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The read grant lets the receiving app open the content URI that FileProvider produces.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/*");
        // From Android N a FileProvider content URI is sent, and the authority string must match a
        // provider declared in the manifest or getUriForFile throws; below N a plain file URI is
        // sent, which the StrictMode policy set in onCreate lets through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(ImageActivity.this,
                            "com.pt.Happy.New.Year.Photo.Frame2020.provider",
                            shareFile));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
        }
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }

    /**
     * Builds an ImageView from the Bitmap in the "wall_id" extra, gives it id 1 and routes its
     * clicks to onClick; this method does not place the view in any layout.
     */
    public void gatedata(Intent dataIntent) {
        ImageView imgView = new ImageView(this);

        Bitmap wallBitmap = (Bitmap) dataIntent.getExtras().get("wall_id");
        imgView.setImageBitmap(wallBitmap);
        imgView.setId(1);
        imgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Replaces image1's picture with the filtered bitmap; any exception is printed rather than
     * thrown.
     */
    private void showBitmap(Bitmap bmp, String filename) {

        try {
            image1.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Resets the flag so the Style button starts disabled the next time the text dialog opens.
        ap.setInside(0);
        super.onDestroy();
    }

    /**
     * This class is to scan the specific file to make its state as
     * MediaScannerConnection.scanCompleted.
     */
    public class SingleMediaScanner implements
            MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;

        /**
         * Scanning happens in steps: the constructor connects, onMediaScannerConnected scans the
         * file once the connection is up, and onScanCompleted disconnects. scanFile must not run
         * before the connection callback.
         */
        public SingleMediaScanner(Context context, File f) {
            mFile = f;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFile.getAbsolutePath(), null);

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            mMs.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh ad load starts each time the activity resumes, including right after the load
        // that init starts during onCreate.
        loadInterstitialAds();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Also reset on back press, matching onDestroy.
        ap.setInside(0);
        super.onBackPressed();
    }

    private boolean checkPermission() {
        return AppConstants.hasPermissions(ImageActivity.this, AppConstants.getRequiredPermissions());
    }

    private void requestPermission() {
        requestPermissions(AppConstants.getRequiredPermissions(), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allowed = false;

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // Only the first grant result is checked; when granted, the stored action resumes
                // through showInterstitial, and a denial leaves it unrun with no message.
                if (grantResults.length > 0) {
                    allowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }

                if (allowed) {
                    showInterstitial();
                }
                break;
            default:
                break;
        }
    }

}
