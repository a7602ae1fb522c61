/*
 * Robolectric tests that walk the app the way a user does: from the splash screen, through picking
 * a photo and the intermediate screen, into filter_activity. They then check what the filter
 * screen shows and does. open() feeds each screen's next started intent into the next controller,
 * so every filter-screen test begins on the same path. ImageAdjuster is also checked directly on a
 * single pixel. The main looper's clock moves only through waitMillis from SplashActivityTest.
 */
package com.quavarix.android.birthdaycard;

import static com.quavarix.android.birthdaycard.SplashActivityTest.waitMillis;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavarix.android.birthdaycard.image.ImageAdjuster;
import com.quavarix.android.birthdaycard.util.FilterFactory;
import com.quavarix.android.birthdaycard.util.FilterFactory.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The home screen and the filter screen, reached from the app's start as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest {

    /** The media scanner as the host runs it: it answers each scan. */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringScanner {
        /**
         * The field is static so the test can read the path after the static shadow method has
         * run. Being static, it also keeps its value from one test to the next in the same JVM.
         */
        static String scanned;

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            scanned = paths[0];
            // The callback runs at once with a null Uri, so the screen's completion code finishes
            // before scanFile returns.
            callback.onScanCompleted(paths[0], null);
        }
    }

    /** A 4x3 photo whose pixels all differ. */
    private static Bitmap photo() {
        // Pixel i is opaque, with red 20*i, green 230-15*i and blue 120. For i=11 that gives red
        // 220 and green 65, so every channel stays within 0..255, and red alone makes each pixel
        // distinct.
        int[] pixels = new int[12];
        for (int i = 0; i < 12; i++) {
            pixels[i] = 0xff000000 | (20 * i) << 16 | (230 - 15 * i) << 8 | 120;
        }
        // Pixels are read row by row: 4 per row, 3 rows.
        return Bitmap.createBitmap(pixels, 4, 3, Bitmap.Config.ARGB_8888);
    }

    private static MainActivity openHome() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The splash starts MainActivity only after a delay, so 3000 ms must pass before that
        // intent can be taken.
        waitMillis(3000);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Chooses the photo on the home screen; the app then opens the filter screen. */
    private static ActivityController<filter_activity> open(Bitmap photo) throws Exception {
        MainActivity home = openHome();
        home.findViewById(R.id.choose_photo).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The picked image is written as a PNG to a real temp file, so the file Uri handed back
        // can be opened through the content resolver.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file Uri to onActivityResult, which writes filterimg and
        // then starts stickerTestActivity.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent step = shadowOf(home).getNextStartedActivity();
        // setup() runs stickerTestActivity.onCreate, which starts filter_activity and finishes;
        // that started intent is the one used next.
        stickerTestActivity sticker = Robolectric.buildActivity(stickerTestActivity.class, step).setup().get();
        // Returns the controller rather than the activity, so lifecycle tests can drive pause,
        // resume and destroy.
        return Robolectric.buildActivity(filter_activity.class, shadowOf(sticker).getNextStartedActivity()).setup();
    }

    private static Bitmap shown(filter_activity screen) {
        // The image the screen's GPUImage currently holds; assertions compare it pixel by pixel
        // with sameAs.
        return screen.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
    }

    private static void assertSizeOfPhoto(Bitmap image) {
        assertEquals(4, image.getWidth());
        assertEquals(3, image.getHeight());
    }

    @Test
    public void chosenPhotoOpensInFilterScreenWithTitleFont() throws Exception {
        Bitmap photo = photo();
        filter_activity screen = open(photo).get();
        // Right after opening, the shown image must match the chosen photo exactly, so the PNG
        // trip through filterimg has to lose nothing.
        assertTrue(shown(screen).sameAs(photo));
        TextView title = (TextView) screen.findViewById(R.id.txt_title);
        assertEquals(Typeface.createFromAsset(screen.getAssets(), "fonts/chubby.ttf"), title.getTypeface());
    }

    @Test
    public void cancelledPickOpensNothing() {
        MainActivity home = openHome();
        home.findViewById(R.id.choose_photo).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A null here means onActivityResult started nothing after the cancel.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bannerFollowsTheScreensLifecycle() throws Exception {
        ActivityController<filter_activity> controller = open(photo());
        final List<String> calls = new ArrayList<String>();
        // The banner is swapped in after setup, so only lifecycle calls made from this point on
        // are recorded.
        controller.get().adView = new AdView(controller.get(), null) {
            @Override public void pause() { calls.add("pause"); }
            @Override public void resume() { calls.add("resume"); }
            @Override public void destroy() { calls.add("destroy"); }
        };
        controller.pause().resume().pause().stop().destroy();
        // stop() adds no entry, so the expected list holds the pause, resume, pause and destroy
        // calls in the order they were made.
        assertEquals(Arrays.asList("pause", "resume", "pause", "destroy"), calls);
    }

    /** Scrolls the item into view and taps it: down, then up 50 ms later. Gives the filter set. */
    private static GPUImageFilter tap(filter_activity screen, int position) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Scrolling and then draining the looper lets the list lay out the target item, so
        // findViewByPosition can find it.
        list.scrollToPosition(position);
        waitMillis(0);
        View item = list.getLayoutManager().findViewByPosition(position);
        // The touch point is the item's centre, in the list's coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a single tap for ItemClickHelper's
        // GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Reads the private field that the screen sets when an item is tapped.
        return ReflectionHelpers.getField(screen, "currentFilter");
    }

    private static Class<?> classFor(FilterType type) {
        // Passes a null context; the filter's class depends only on the type.
        return FilterFactory.createFilterForType(null, type).getClass();
    }

    @Test
    public void tapsSwitchAndResetTheFilter() throws Exception {
        filter_activity screen = open(photo()).get();
        assertEquals(18, ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Position 3 maps to I_BRANNAN, 9 to I_LORDKELVIN and 11 to I_RISE, while position 0 gives
        // the plain GPUImageFilter.
        assertEquals(classFor(FilterType.I_BRANNAN), tap(screen, 3).getClass());
        assertEquals(classFor(FilterType.I_LORDKELVIN), tap(screen, 9).getClass());
        assertEquals(classFor(FilterType.I_RISE), tap(screen, 11).getClass());
        GPUImageFilter plain = tap(screen, 0);
        assertEquals(GPUImageFilter.class, plain.getClass());
        // Tapping an item that is already selected keeps the same instance, both for the plain
        // filter and for a typed one.
        assertSame(plain, tap(screen, 0));
        GPUImageFilter brannan = tap(screen, 3);
        assertSame(brannan, tap(screen, 3));
    }

    @Test
    public void everyTypeGetsAFilterOfItsOwnClass() {
        Set<Class<?>> classes = new HashSet<Class<?>>();
        for (FilterType type : FilterType.values()) {
            classes.add(classFor(type));
        }
        // Equal sizes mean no two types share a filter class.
        assertEquals(FilterType.values().length, classes.size());
    }

    /** Opens the control and moves the bar; gives the image shown before, the base. */
    private static Bitmap adjust(filter_activity screen, int control, int progress) {
        // The base is captured before the click, so each adjustment is checked against the image
        // as it stood after the previous step.
        Bitmap base = shown(screen);
        // The click picks which adjustment sb_brightness drives; every control moves that same
        // bar.
        screen.findViewById(control).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_brightness)).setProgress(progress);
        return base;
    }

    @Test
    public void eachControlShowsItsAdjustmentOfTheBaseImage() throws Exception {
        Bitmap photo = photo();
        filter_activity screen = open(photo).get();
        // A filter is applied first, so the brightness base already contains it.
        tap(screen, 3);
        adjust(screen, R.id.bright_layout, 40);
        // The base already holds the filter, so the view shows it with a plain one.
        assertEquals(GPUImageFilter.class, ReflectionHelpers.getField(screen, "currentFilter").getClass());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbar_relative).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_recycler_view).getVisibility());
        // Brightness progress passes straight through: progress 40 is expected to show
        // adjustBrightness with value 40.
        assertTrue(shown(screen).sameAs(ImageAdjuster.adjustBrightness(photo, 40)));
        ((SeekBar) screen.findViewById(R.id.sb_brightness)).setProgress(0);
        // Progress 0 adds nothing and the photo returns unchanged, which shows each move is
        // applied to the base rather than stacked on the last result.
        assertTrue(shown(screen).sameAs(photo));

        Bitmap base = adjust(screen, R.id.contrast_layout, 4);
        // Contrast progress 4 is expected to show contrast 2 applied to the base.
        assertTrue(shown(screen).sameAs(ImageAdjuster.adjustContrast(2f, base)));
        base = adjust(screen, R.id.saturation_relative, 40);
        // Saturation progress passes through as is: 40 gives a factor of 40/25 = 1.6.
        assertTrue(shown(screen).sameAs(ImageAdjuster.adjustSaturation(base, 40)));
        base = adjust(screen, R.id.explosure_layout, 3);
        // Exposure progress 3 is expected to show exposure 2 applied to the base.
        assertTrue(shown(screen).sameAs(ImageAdjuster.adjustExposure(base, 2f)));

        // Going back to effects hides the bar and shows the filter list again.
        screen.findViewById(R.id.effect_layout).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.seekbar_relative).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_recycler_view).getVisibility());
    }

    @Test
    public void adjustmentsChangePixelsAndLeaveTheSource() {
        int pixel = Color.rgb(100, 150, 50);
        Bitmap src = Bitmap.createBitmap(new int[] {pixel}, 1, 1, Bitmap.Config.ARGB_8888);
        // Brightness 40 adds 40 to each channel, so 100, 150 and 50 become 140, 190 and 90.
        assertEquals(Color.rgb(140, 190, 90), ImageAdjuster.adjustBrightness(src, 40).getPixel(0, 0));
        // Contrast spreads the channels from mid-grey 128, clamped at 0 and 255.
        assertEquals(Color.rgb(72, 172, 0), ImageAdjuster.adjustContrast(2f, src).getPixel(0, 0));
        // Saturation 0 is the pixel's grey; 50 doubles its distance from grey.
        assertEquals(Color.rgb(124, 124, 124), ImageAdjuster.adjustSaturation(src, 0).getPixel(0, 0));
        // Grey is 0.299*100 + 0.587*150 + 0.114*50 = 123.65, which rounds to 124 at saturation 0.
        // At 50 the factor is 2: red 123.65 - 23.65*2 = 76.35 becomes 76, green 176.35 becomes
        // 176, and blue -22.65 clamps to 0.
        assertEquals(Color.rgb(76, 176, 0), ImageAdjuster.adjustSaturation(src, 50).getPixel(0, 0));
        // Exposure 2 doubles each channel, and green 300 clamps to 255.
        assertEquals(Color.rgb(200, 255, 100), ImageAdjuster.adjustExposure(src, 2f).getPixel(0, 0));
        // The source pixel is unchanged after all four calls.
        assertEquals(pixel, src.getPixel(0, 0));
    }

    @Test
    @Config(shadows = AnsweringScanner.class)
    public void saveWritesTheJpegThenOpensHome() throws Exception {
        filter_activity screen = open(photo()).get();
        // AsyncTask work now runs on the calling thread, so saving completes as the looper is
        // drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.findViewById(R.id.txt_save).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving...", shadowOf(dialog).getMessage().toString());
        // Draining the looper lets the finished task dismiss the dialog.
        waitMillis(0);
        assertFalse(dialog.isShowing());

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Birthday Card").listFiles();
        // Only one file may exist under Pictures/Birthday Card, and its name must be digits
        // followed by .jpg.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("\\d+\\.jpg"));
        // The saved file's path is the one passed to the media scanner.
        assertEquals(saved[0].getPath(), AnsweringScanner.scanned);
        assertSizeOfPhoto(BitmapFactory.decodeFile(saved[0].getPath()));
        assertEquals("Image saved successfully!", ShadowToast.getTextOfLatestToast());
        // Once the save completes, the screen opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheStoreLinkAndTheImage() throws Exception {
        filter_activity screen = open(photo()).get();
        screen.findViewById(R.id.share_icon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.quavarix.android.birthdaycard",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The streamed Uri must open through the content resolver and decode to a 4x3 image.
        assertSizeOfPhoto(BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void backImageFinishesWithTheSlide() throws Exception {
        filter_activity screen = open(photo()).get();
        screen.findViewById(R.id.back_txt).performClick();
        // Back finishes the screen, with slide_in_left as the enter animation and slide_out_right
        // as the exit animation.
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }
}
