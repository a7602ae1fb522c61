/*
 * Shows a stored photo in a GPUImageView and lets the user restyle it with preset GPU filters from
 * a horizontal list or with one of four slider adjustments, then save or share the result.
 * onCreate reads the photo and wires the views, ads, slider panels and list taps. List taps go
 * through applyFilter, which swaps the view's filter and records a GpuFilterState. Each slider
 * panel snapshots the current render into its own base bitmap, and onProgressChanged rebuilds the
 * shown image from that base on every move. Saving writes a JPEG on a background task and, after
 * the media scan, opens MainActivity.
 */
package com.quavarix.android.birthdaycard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavarix.android.birthdaycard.adapter.FilterAdapter;
import com.quavarix.android.birthdaycard.adapter.ItemClickHelper;
import com.quavarix.android.birthdaycard.image.ImageAdjuster;
import com.quavarix.android.birthdaycard.image.ImageEffects;
import com.quavarix.android.birthdaycard.util.ActivityUtils;
import com.quavarix.android.birthdaycard.util.FilterFactory;
import com.quavarix.android.birthdaycard.util.FilterFactory.FilterList;
import com.quavarix.android.birthdaycard.util.FilterFactory.FilterType;
import com.quavarix.android.birthdaycard.util.FilterFactory.GpuFilterState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class filter_activity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    GPUImageView gpuImageView;
    Bitmap originalBitmap;
    AdView adView;
    RelativeLayout seekBarLayout, recyclerLayout,frameLayout;
    /**
     * Filled by populateFilterList in onCreate. Tapped positions index its filters directly, so
     * entry 0 ("default") is never looked up, because position 0 gets a plain GPUImageFilter
     * instead.
     */
    private FilterList filterList = new FilterList();
    /**
     * Last filter handed to the view; applyFilter compares classes against it.
     */
    private GPUImageFilter currentFilter;
    private GpuFilterState filterState;
    private String filterTag;
    private InterstitialAd interstitialAd;

    /**
     * The adapter is built from these 18 icons, while filterList holds 24 entries; a tapped
     * position is used unchanged as the index into filterList.filters.
     */
    private int[] filterIcons = {
            R.drawable.f1,
            R.drawable.f2,
            R.drawable.f3,
            R.drawable.f4,
            R.drawable.f5,
            R.drawable.f6,
            R.drawable.f7,
            R.drawable.f8,
            R.drawable.f9,
            R.drawable.f10,
            R.drawable.f11,
            R.drawable.f12,
            R.drawable.f13,
            R.drawable.f14,
            R.drawable.f15,
            R.drawable.f16,
            R.drawable.f17,
            R.drawable.f18,
    };

    SeekBar seekBar;
    /**
     * Snapshots taken when a slider panel opens. Every slider move starts again from the matching
     * base, so repeated moves of one slider do not stack.
     */
    Bitmap brightnessBase,contrastBase,saturationBase,exposureBase;

    private void applyFilter(GPUImageFilter filter) {

        // Replaces the filter only when none is set yet or the new one has a different class. A
        // same-class filter is skipped, and so is a null filter once one exists. For example, with
        // a plain GPUImageFilter current, another new GPUImageFilter() is skipped, so repeated
        // slider moves keep the same filter object.
        if (this.currentFilter == null
                || (filter != null && !this.currentFilter.getClass().equals(filter.getClass()))) {
            this.currentFilter = filter;
            gpuImageView.setFilter(this.currentFilter);
            // Rebuilt on each swap so it always wraps the filter the view is using.
            filterState = new GpuFilterState(this.currentFilter);
        }
    }

    private void loadBannerAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Insertion order defines positions: entry n here is what a tap at recycler position n builds.
     */
    private void populateFilterList() {
        filterList.addFilter("default", FilterType.I_1977);
        filterList.addFilter("1977", FilterType.I_1977);
        filterList.addFilter("Amaro", FilterType.I_AMARO);
        filterList.addFilter("Brannan", FilterType.I_BRANNAN);
        filterList.addFilter("Earlybird", FilterType.I_EARLYBIRD);
        filterList.addFilter("Hefe", FilterType.I_HEFE);
        filterList.addFilter("Hudson", FilterType.I_HUDSON);
        filterList.addFilter("Inkwell", FilterType.I_INKWELL);
        filterList.addFilter("Lomo", FilterType.I_LOMO);
        filterList.addFilter("LordKelvin", FilterType.I_LORDKELVIN);
        filterList.addFilter("Nashville", FilterType.I_NASHVILLE);
        filterList.addFilter("Rise", FilterType.I_RISE);
        filterList.addFilter("Sierra", FilterType.I_SIERRA);
        filterList.addFilter("sutro", FilterType.I_SUTRO);
        filterList.addFilter("Toaster", FilterType.I_TOASTER);
        filterList.addFilter("Valencia", FilterType.I_VALENCIA);
        filterList.addFilter("Walden", FilterType.I_WALDEN);
        filterList.addFilter("Xproll", FilterType.I_XPROII);
        filterList.addFilter("Contrast", FilterType.CONTRAST);
        filterList.addFilter("Brightness", FilterType.BRIGHTNESS);
        filterList.addFilter("Sepia", FilterType.SEPIA);
        filterList.addFilter("Vignette", FilterType.VIGNETTE);
        filterList.addFilter("ToneCurve", FilterType.TONE_CURVE);
        filterList.addFilter("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);
    }

    /**
     * Returns a bitmap made by createBitmap over the full width and height of the filtered GPU
     * render, which both sharing and saving use.
     */
    private Bitmap captureFramedBitmap() {
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        Bitmap rendered = currentBitmap();
        Bitmap bitmap = Bitmap.createBitmap(rendered, 0, 0, rendered.getWidth(), rendered.getHeight());

        frameLayout.destroyDrawingCache();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }

    private Bitmap currentBitmap() {
        // Renders the image with the current filter on demand; slider bases, saving and sharing
        // all read it through here.
        return this.gpuImageView.getGPUImage().getBitmapWithFilterApplied();
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                .build());
    }

    private void showInterstitialAd() {
        // Shows only when loading has finished; otherwise nothing is shown and no retry is made.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        this.finish();
        // Plays the slide animation for the screen change.
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtils.prepare(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.filter_layout);
        try {
            // Reads the private app file named filterimg. On IOException, the trace is printed and
            // originalBitmap stays null, and that null is what setImage receives below.
            FileInputStream in = this.openFileInput("filterimg");
            this.originalBitmap = BitmapFactory.decodeStream(in);
            in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        this.populateFilterList();
        this.adView = (AdView) this.findViewById(R.id.adView);
        // Shows an interstitial held in a static field of stickerTestActivity, which must already
        // be set when this screen opens.
        stickerTestActivity.interstitialAd.show();
        this.gpuImageView = (GPUImageView) this.findViewById(R.id.gpuimage);
        this.seekBarLayout = (RelativeLayout) this.findViewById(R.id.seekbar_relative);
        this.recyclerLayout = (RelativeLayout) this.findViewById(R.id.relative_recycler_view);
        this.frameLayout = (RelativeLayout) this.findViewById(R.id.fram_relative);
        this.seekBar = (SeekBar) this.findViewById(R.id.sb_brightness);
        this.gpuImageView.setImage(this.originalBitmap);
        // This screen's own interstitial is created and loaded here; showInterstitialAd uses it
        // after a save completes.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.interstitial_full_screen_ad));
        this.loadBannerAd();
        this.loadInterstitialAd();

        LinearLayout effect_layout = (LinearLayout) findViewById(R.id.effect_layout);
        LinearLayout bright_layout  = (LinearLayout) findViewById(R.id.bright_layout);
        LinearLayout contrast_layout = (LinearLayout) findViewById(R.id.contrast_layout);
        LinearLayout saturation_layout = (LinearLayout) findViewById(R.id.saturation_relative);
        LinearLayout exposure_layout = (LinearLayout) findViewById(R.id.explosure_layout);

        if(effect_layout != null) {
            effect_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back to the preset list hides the slider panel and shows the recycler.
                    filterTag = "";
                    seekBarLayout.setVisibility(View.GONE);
                    recyclerLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        if(bright_layout != null) {
            bright_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag string "Brightness" must match onProgressChanged exactly. Range is 0
                    // to 50.
                    brightnessBase = currentBitmap();
                    seekBarLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                    seekBar.setTag("Brightness");
                    seekBar.setProgress(0);
                    seekBar.setMax(50);
                    seekBar.setOnSeekBarChangeListener(filter_activity.this);
                }
            });
        }
        if(contrast_layout != null) {
            contrast_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contrastBase = currentBitmap();
                    filterTag = "contr";
                    seekBarLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                    // Base and tag are set before setProgress because, if the listener is still
                    // attached from an earlier panel, a changed progress fires onProgressChanged
                    // at once and must see the new tag and base.
                    seekBar.setTag("Contrast");
                    // onProgressChanged maps progress p to contrast p*0.5, so this 0 to 5 range
                    // gives 0.0 to 2.5 in steps of 0.5.
                    seekBar.setMax(5);
                    seekBar.setProgress(0);
                    seekBar.setOnSeekBarChangeListener(filter_activity.this);
                }
            });
        }
        if(saturation_layout != null) {
            saturation_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saturationBase = currentBitmap();
                    filterTag = "satur";
                    seekBarLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                    seekBar.setTag("Saturation");
                    // Progress goes to adjustSaturation unchanged, from 0 to 50.
                    seekBar.setMax(50);
                    seekBar.setProgress(0);
                    seekBar.setOnSeekBarChangeListener(filter_activity.this);
                }
            });
        }

        if(exposure_layout != null) {
            exposure_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exposureBase = currentBitmap();
                    filterTag = "explo";
                    seekBarLayout.setVisibility(View.VISIBLE);
                    recyclerLayout.setVisibility(View.GONE);
                    seekBar.setTag("Exposure");
                    seekBar.setMax(10);
                    // Starts at 1, which onProgressChanged maps to exposure (1+1)*0.5 = 1.0; the
                    // full 0 to 10 range maps to 0.5 to 5.5.
                    seekBar.setProgress(1);
                    seekBar.setOnSeekBarChangeListener(filter_activity.this);
                }
            });
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recycler_view = (RecyclerView) this.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(layoutManager);
        // The adapter only supplies the icons; taps are handled by the ItemClickHelper below, not
        // by the adapter.
        recycler_view.setAdapter(new FilterAdapter(this, this.filterIcons));
        recycler_view.addOnItemTouchListener(new ItemClickHelper(this, new ItemClickHelper.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                // Position 0 resets to a plain GPUImageFilter. Any other position builds a new
                // filter from the filterList entry at that same index, e.g. position 2 builds
                // Amaro.
                if (position == 0) {
                    filter_activity.this.applyFilter(new GPUImageFilter());
                } else {
                    GPUImageFilter gpufilter = FilterFactory.createFilterForType(filter_activity.this, filter_activity.this.filterList.filters
                            .get(position));
                    filter_activity.this.applyFilter(gpufilter);
                }
                // Redraws so the chosen filter shows at once.
                filter_activity.this.gpuImageView.requestRender();
            }
        }));

        ImageView backImage = (ImageView) this.findViewById(R.id.back_txt);
        ImageView saveImage = (ImageView) this.findViewById(R.id.txt_save);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        // Loads the title font from assets on each onCreate.
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/chubby.ttf"));
        if(backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if(saveImage != null) {
            saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is the current millisecond timestamp plus .jpg, so saves made
                    // in different milliseconds do not collide.
                    String imageName = System.currentTimeMillis() + ".jpg";
                    // The task captures the bitmap in its own constructor, on the UI thread,
                    // before execute; the null passed here is not read.
                    new SaveImageTask(filter_activity.this.getResources().getString(R.string.app_name), imageName,
                            null).execute(new Void[0]);
                }
            });
        }

        ImageView btn_share = (ImageView) this.findViewById(R.id.share_icon);
        if(btn_share != null) {
            btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    // Adds a store listing link built from this app's package name as the share
                    // text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

                    // The shared image is a fresh capture of the current render, turned into a Uri
                    // by ImageEffects.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, ImageEffects.getImageUri
                                (filter_activity.this, filter_activity.this.captureFramedBitmap()));
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is paused, resumed and destroyed along with this activity's lifecycle.
        adView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onProgressChanged(SeekBar changedBar, int progress, boolean fromUser) {


        Bitmap bitmap = null;
        // The tag set by the last opened panel picks the adjustment; the listener is attached only
        // in those four panels, each setting its tag first. Brightness and saturation take
        // progress as is, contrast takes progress*0.5, and exposure takes (progress+1)*0.5, so
        // exposure progress 4 gives 2.5.
        if(changedBar.getTag().toString().equals("Brightness"))
            bitmap  = ImageAdjuster.adjustBrightness(brightnessBase,progress);
        else
        if(changedBar.getTag().toString().equals("Contrast"))
            bitmap = ImageAdjuster.adjustContrast(progress*0.5f,contrastBase);
        else
        if(changedBar.getTag().toString().equals("Saturation"))
            bitmap  = ImageAdjuster.adjustSaturation(saturationBase,progress);
        else
        if(changedBar.getTag().toString().equals("Exposure"))
            bitmap  = ImageAdjuster.adjustExposure(exposureBase,(progress+1)*0.5f);

        // Shows the adjusted copy. The base already holds the filter, so the view gets a plain one.
        // The next move starts again from the same base.
        applyFilter(new GPUImageFilter());
        // setImage replaces the source image, so a later currentBitmap() call, such as opening
        // another panel, renders from this adjusted image.
        gpuImageView.setImage(bitmap);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    /**
     * Touch tracking is not used; all work happens in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    // performed in the background
    private class SaveImageTask extends AsyncTask {
        private final String folderName;
        private final String fileName;
        private final Bitmap bitmap;
        private final Handler handler;
        /**
         * Created with the task on the UI thread, shown in onPreExecute and dismissed in
         * onSaveComplete.
         */
        private ProgressDialog progressDialog = new ProgressDialog(filter_activity.this);

        public SaveImageTask(String folderName, String fileName, int width,
                             int height,
                             Bitmap bitmap) {
            this.folderName = folderName;
            this.fileName = fileName;
            // The bitmap argument is ignored and the current render is captured instead, at
            // construction time on the calling thread; width and height are not read.
            this.bitmap = captureFramedBitmap();
            // Bound to the thread that creates the task, here the main thread, so the scan
            // callback can post UI work back to it.
            this.handler = new Handler();
        }

        public SaveImageTask(String folderName, String fileName,
                             Bitmap bitmap) {
            this(folderName, fileName, 0, 0, bitmap);
        }

        private void saveBitmap(String folderName, String fileName, Bitmap bitmap) {
            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Target is Pictures/folderName/fileName on shared storage; mkdirs creates the app
            // folder on first save.
            File file = new File(path, folderName + "/" + fileName);
            try {
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                // Written as JPEG at quality 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // The scan callback arrives off the main thread, so the toast, navigation and ad
                // are posted to the handler.
                MediaScannerConnection.scanFile(filter_activity.this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String file, Uri uri) {
                                SaveImageTask.this.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(filter_activity.this.getBaseContext(), "Image saved successfully!",
                                                Toast.LENGTH_LONG).show();
                                        // Starts MainActivity without finishing this screen.
                                        startActivity(new Intent(filter_activity.this, MainActivity.class));
                                        filter_activity.this.overridePendingTransition(R.anim.slide_in_left,
                                                R.anim.slide_out_right);
                                        showInterstitialAd();
                                    }
                                });
                            }
                        });
            } catch (IOException e) {
                // A failed write is only logged. No toast, navigation or ad follows.
                e.printStackTrace();
            }
        }

        /**
         * Runs on the worker thread and returns 0 whether or not the write succeeded.
         */
        protected Integer saveInBackground(Void... params) {
            this.saveBitmap(this.folderName, this.fileName, this.bitmap);
            return 0;
        }

        protected void onSaveComplete(Integer result) {
            // Runs on the UI thread after the write, possibly before the scan callback, so the
            // dialog can close before the success toast appears.
            super.onPostExecute(result);
            progressDialog.dismiss();

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask methods forward to the typed helpers; this cast relies on execute
            // being given a Void array, as the save button does.
            return saveInBackground((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onSaveComplete((Integer) o);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage("Saving..."); // Setting Message
            progressDialog.show(); // Display Progress Dialog
            super.onPreExecute();
        }
    }
}
