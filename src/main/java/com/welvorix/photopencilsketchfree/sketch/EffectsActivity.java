/*
 * Runs a photo-effects editor. An image arrives either as a file path, decoded against the screen
 * size, or as a bitmap held by CropActivity, and is shown in a GL view. Group buttons fill a
 * horizontal strip with preview tiles, each rendered by ImageEffects on a bundled sample picture.
 * Tapping a tile makes its string resource id the current effect and sets the GL filter; for
 * adjustable effects it also shows a seek bar whose value rebuilds the filter at that strength.
 * Saving or sharing re-renders the current effect onto the full source bitmap and reports the
 * outcome through a URI callback. Banner and interstitial ads try Facebook first and fall back to
 * AdMob on error.
 */
package com.welvorix.photopencilsketchfree.sketch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.welvorix.photopencilsketchfree.R;
import com.welvorix.photopencilsketchfree.effects.UriCallback;
import com.welvorix.photopencilsketchfree.effects.ImageEffects;
import com.welvorix.photopencilsketchfree.crop.CropActivity;
import com.welvorix.photopencilsketchfree.gles.MyGLESView;
import com.welvorix.photopencilsketchfree.photocollage.AdRequestFactory;

import java.util.Hashtable;
import java.util.Vector;

public class EffectsActivity extends Activity
{

    private long pendingRequestId = -1;

    private MyGLESView glView;
    private HorizontalScrollView effectPreviewScroll;
    /**
     * Static, so the image outlives this instance. showBitmap sets it, and saveOrShareImage
     * renders the saved file from it rather than from what the GL view displays.
     */
    static Bitmap sourceBitmap;
    /**
     * Strength passed to ImageEffects when a filter is built or an image is saved. Each tile tap
     * resets it to 30. After that, only non-zero seek bar values a user drags to replace it.
     */
    private int effectStrength = 50;
    /**
     * Holds the string resource id of the selected effect, the same id the tapped tile carries as
     * its view id. It stays -1 until the first tile tap.
     */
    private int currentEffect = -1;
    private SeekBar effectSeekBar;
    private int effectIndex = 0;
    /**
     * A string resource id used as the key into groupEffects. buttonClicked overwrites it before
     * populateEffectPreviews reads it. If the view id matches no case, the previous value stays in
     * use.
     */
    private int selectedGroup = R.string.group_blends;
    private Uri sharedImageUri;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Stays null unless the Facebook interstitial reports an error, so every use checks for null
     * first.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;
    private AdView bannerAdView;
    private HorizontalScrollView effectCategoryScroll;
    private LinearLayout topSeekbarAndBackLayout;

    /**
     * Frees the screen's views and image memory when the user leaves with back. It empties the
     * preview strip, releases the GL view, recycles the static source bitmap and CropActivity's
     * cropped image, then requests a garbage collection.
     */
    private void releaseResources()
    {
        effectSeekBar = null;
        if (effectPreviewScroll != null)
        {
            effectPreviewScroll.removeAllViews();
        }
        effectPreviewScroll = null;
        if (glView != null)
        {
            glView.release();
        }
        glView = null;
        if (sourceBitmap != null)
        {
            sourceBitmap.recycle();
        }
        // The cropped bitmap lives in CropActivity's static state, so it is cleared through
        // CropActivity rather than through a field here.
        CropActivity.recycleCroppedImage();
        System.gc();
    }

    /**
     * Maps each group's string resource id to an ordered vector of effect string ids, and that
     * order is the order of the tiles. initEffectGroups replaces this initial empty table in
     * onCreate.
     */
    private Hashtable<Integer, Vector<Integer>> groupEffects = new Hashtable<Integer, Vector<Integer>>();

    /**
     * Steps run in dependency order: ads, effect groups, views, seek bar listener, then the image.
     * The image comes last because showBitmap needs glView and hideEffects needs the two scroll
     * views and the top layout found earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch);
        setupBannerAd();
        setupInterstitialAd();


        initEffectGroups();

        effectPreviewScroll = (HorizontalScrollView) findViewById(R.id.effectPreviewMainLayout);
        effectCategoryScroll = (HorizontalScrollView) findViewById(R.id.effectCategoryHolderLayout);

        topSeekbarAndBackLayout = (LinearLayout) findViewById(R.id.topSeekbarAndBack);

        // INVISIBLE rather than GONE, so the top bar keeps its space in the layout while the
        // category strip is showing.
        topSeekbarAndBackLayout.setVisibility(View.INVISIBLE);

        // sourceBitmap briefly holds the app icon. The showBitmap call later in this method,
        // reached by both branches below, replaces it with the loaded image.
        sourceBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);


        effectSeekBar = (SeekBar) findViewById(R.id.seekbarEffect);

        effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
            {
                // A progress of 0 is ignored, so the seek bar never sets a zero strength. The
                // check on fromUser skips the setProgress call in updateSeekBarForEffect. For
                // example, dragging to 70 sets effectStrength to 70, and applyEffect(false)
                // rebuilds the filter with createFilterWithStrength at 70.
                if (progress != 0 && fromUser)
                {
                    effectStrength = progress;
                    Log.d("DEBUG", "Changing Effect....." + currentEffect);
                    applyEffect(false);
                }
            }
        });

        // The bar stays hidden until a tile tap picks an effect that updateSeekBarForEffect lists
        // as adjustable.
        effectSeekBar.setVisibility(View.GONE);

        glView = (MyGLESView) findViewById(R.id.myGlesView);

        // When "isCropped" is false or missing, the launch intent carries a file path under
        // "aviary_image", which is decoded to screen size.
        if (!getIntent().getBooleanExtra("isCropped", false))
        {
            loadImageFromPath(getIntent().getStringExtra("aviary_image"));
        }
        else
        {

            // An "image" extra of RESULT_OK selects the bitmap held in CropActivity.croppedImage.
            // Any other value, including a missing extra (default 0), uses CropActivity.imagePath.
            if (getIntent().getIntExtra("image", 0) == RESULT_OK)
            {
                showBitmap(CropActivity.croppedImage);
            }
            else
            {
                loadImageFromPath(CropActivity.imagePath);
            }
        }
    }

    private void setupBannerAd()
    {
        final LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.llForAd);
        // Starts with a Facebook banner of height 50. The listener below swaps in an AdMob smart
        // banner if this one fails.
        bannerAdView = new AdView(this, getResources().getString(R.string.facebook_banner_sketch), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(bannerAdView);
        bannerAdView.setAdListener(new AdListener()
        {
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // Fall back to an AdMob banner when the Facebook banner fails
                final com.google.android.gms.ads.AdView adMobAdView = new com.google.android.gms.ads.AdView(EffectsActivity.this);
                adMobAdView.setAdUnitId(getResources().getString(R.string.admob_banner_id));
                adMobAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                // Detaches and destroys the failed Facebook view and empties the container before
                // the AdMob view takes its place, so only one banner is ever attached.
                bannerAdView.setAdListener(null);
                bannerContainer.removeAllViews();
                bannerAdView.destroy();
                bannerContainer.addView(adMobAdView);
                adMobAdView.setAdListener(new com.google.android.gms.ads.AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                        super.onAdLoaded();
                        // The banner container is made visible only from load callbacks, both here
                        // and in the Facebook path below. A banner that never loads leaves the
                        // container's visibility unchanged.
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });
                adMobAdView.loadAd(AdRequestFactory.createAdRequest(getApplicationContext()));
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }
        });
        bannerAdView.loadAd();
    }

    /**
     * Starts loading a Facebook interstitial when the screen is created. Only its error callback
     * does anything: it starts the AdMob interstitial as a fallback. showInterstitialAd later
     * checks which of the two is ready.
     */
    private void setupInterstitialAd()
    {
        facebookInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial_sketch));
        facebookInterstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(Ad ad)
            {

            }

            @Override
            public void onInterstitialDismissed(Ad ad)
            {

            }

            @Override
            public void onError(Ad ad, AdError adError)
            {
                setupAdMobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad)
            {

            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }
        });

        facebookInterstitialAd.loadAd();
    }

    /**
     * Creates and loads the AdMob interstitial. It is not shown here; showInterstitialAd displays
     * it once it reports loaded.
     */
    private void setupAdMobInterstitial()
    {
        adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        adMobInterstitialAd.loadAd(AdRequestFactory.createAdRequest(this));
    }

    /**
     * Swaps the category strip for the tile strip and reveals the top bar holding the seek bar and
     * back control.
     */
    public void showPreviewPanel()
    {
        topSeekbarAndBackLayout.setVisibility(View.VISIBLE);
        effectCategoryScroll.setVisibility(View.GONE);
        effectPreviewScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPreviewPanel. The View argument is never read, so internal callers pass null.
     */
    public void hideEffects(View v)
    {
        topSeekbarAndBackLayout.setVisibility(View.INVISIBLE);
        effectPreviewScroll.setVisibility(View.GONE);
        effectCategoryScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Builds eight groups. Each vector starts with effect_original, so every tile strip opens with
     * the unfiltered image. The keys are the same group ids that buttonClicked stores in
     * selectedGroup.
     */
    private void initEffectGroups()
    {
        groupEffects = new Hashtable<Integer, Vector<Integer>>();

        Vector<Integer> cartoons = new Vector<Integer>();

        cartoons.add(R.string.effect_original);
        cartoons.add(R.string.effect_smooth_toon);
        cartoons.add(R.string.effect_new_poster_sketch);
        cartoons.add(R.string.effect_toon);
        cartoons.add(R.string.effect_sobel_alpha_10);
        cartoons.add(R.string.effect_doll_9);
        cartoons.add(R.string.effect_sis_12);
        cartoons.add(R.string.effect_new_toon_sketch);

        groupEffects.put(
                R.string.group_cartoons,
                cartoons);

        Vector<Integer> photoArt = new Vector<Integer>();
        photoArt.add(R.string.effect_original);
        photoArt.add(R.string.effect_sketch);
        photoArt.add(R.string.effect_new_weak_sk);
        photoArt.add(R.string.effect_new_lap_sketch);
        photoArt.add(R.string.effect_new_toon_sketch_two);
        photoArt.add(R.string.effect_new_weak_sk2);
        photoArt.add(R.string.effect_crosshatch);
        photoArt.add(R.string.effect_new_sharp_sobel);
        photoArt.add(R.string.effect_new_sketch_weak);
        photoArt.add(R.string.effect_sketch_paper);
        photoArt.add(R.string.effect_pencil_sketch);

        groupEffects.put(
                R.string.group_sketches,
                photoArt);


        Vector<Integer> blurs = new Vector<Integer>();
        blurs.add(R.string.effect_original);
        blurs.add(R.string.effect_box_blur);
        blurs.add(R.string.effect_pixelate);
        blurs.add(R.string.effect_sharpen);
        blurs.add(R.string.effect_poster);


        groupEffects.put(R.string.group_blurs, blurs);

        Vector<Integer> ghost = new Vector<Integer>();
        ghost.add(R.string.effect_original);
        ghost.add(R.string.effect_mix_blend_5);
        ghost.add(R.string.effect_sobel_blend_7);
        ghost.add(R.string.effect_invert);
        ghost.add(R.string.effect_blue_divide_3);
        ghost.add(R.string.effect_neon);

        groupEffects.put(R.string.group_ghost, ghost);

        Vector<Integer> brush = new Vector<Integer>();
        brush.add(R.string.effect_original);
        brush.add(R.string.effect_green_sketch);
        brush.add(R.string.effect_blue_sketch);
        brush.add(R.string.effect_crayon);
        brush.add(R.string.effect_kuwahara);
        brush.add(R.string.effect_red_sketch);
        brush.add(R.string.effect_flash);
        brush.add(R.string.effect_charcoal);

        groupEffects.put(R.string.group_brush, brush);

        Vector<Integer> colorSplash = new Vector<Integer>();
        colorSplash.add(R.string.effect_original);
        colorSplash.add(R.string.effect_red);
        colorSplash.add(R.string.effect_magenta);
        colorSplash.add(R.string.effect_green);
        colorSplash.add(R.string.effect_yellow);
        colorSplash.add(R.string.effect_blue);
        colorSplash.add(R.string.effect_black_white);
        colorSplash.add(R.string.effect_blue_sky);
        colorSplash.add(R.string.effect_blaze);
        colorSplash.add(R.string.effect_ice_cool);
        colorSplash.add(R.string.effect_lavendar);


        groupEffects.put(R.string.group_paint_job, colorSplash);


        Vector<Integer> filters = new Vector<>();
        filters.add(R.string.effect_original);
        filters.add(R.string.effect_sunlight);
        filters.add(R.string.effect_grayscale);
        filters.add(R.string.effect_crisp);
        filters.add(R.string.effect_eve);
        filters.add(R.string.effect_lemon);
        filters.add(R.string.effect_lush);
        filters.add(R.string.effect_mustard);
        filters.add(R.string.effect_peas);
        filters.add(R.string.effect_plum);
        filters.add(R.string.effect_sunflower);
        filters.add(R.string.effect_autumn);
        filters.add(R.string.effect_circular_frame);
        filters.add(R.string.effect_hue_11);
        filters.add(R.string.effect_sepia);

        groupEffects.put(R.string.group_filters, filters);

        Vector<Integer> newFilters = new Vector<Integer>();
        newFilters.add(R.string.effect_original);
        newFilters.add(R.string.effect_new_1);
        newFilters.add(R.string.effect_new_2);
        newFilters.add(R.string.effect_new_3);
        newFilters.add(R.string.effect_new_4);
        newFilters.add(R.string.effect_new_5);
        newFilters.add(R.string.effect_new_6);
        newFilters.add(R.string.effect_new_7);
        newFilters.add(R.string.effect_new_8);
        newFilters.add(R.string.effect_new_9);
        newFilters.add(R.string.effect_new_10);
        newFilters.add(R.string.effect_new_11);
        newFilters.add(R.string.effect_new_12);
        newFilters.add(R.string.effect_new_13);
        newFilters.add(R.string.effect_new_14);
        newFilters.add(R.string.effect_new_15);
        newFilters.add(R.string.effect_new_16);
        newFilters.add(R.string.effect_new_17);
        newFilters.add(R.string.effect_new_18);
        newFilters.add(R.string.effect_new_19);
        newFilters.add(R.string.effect_new_20);
        newFilters.add(R.string.effect_new_21);
        newFilters.add(R.string.effect_new_22);
        newFilters.add(R.string.effect_new_23);
        newFilters.add(R.string.effect_new_24);
        newFilters.add(R.string.effect_new_28);
        newFilters.add(R.string.effect_new_29);
        // Tiles follow insertion order, so this group ends with 24, 28, 29 and then 27, not in
        // numeric order. It holds 28 effects in all.
        newFilters.add(R.string.effect_new_27);

        groupEffects.put(R.string.group_new_filters, newFilters);

    }

    /**
     * Prefers the Facebook interstitial and uses AdMob only if it exists and has loaded. If
     * neither is ready, nothing is shown and the caller carries on. Back navigation and saving
     * both call this before their own work.
     */
    public void showInterstitialAd()
    {

        if (facebookInterstitialAd.isAdLoaded())
        {
            facebookInterstitialAd.show();
        }
        else if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded())
        {

            if (adMobInterstitialAd.isLoaded())
            {
                adMobInterstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The first back press while tiles are showing returns to the category strip. Only a back
        // press from the category strip leaves the screen. Resources are released after
        // super.onBackPressed has started finishing the activity.
        if (this.effectPreviewScroll.getVisibility() == View.VISIBLE)
        {
            hideEffects(null);
        }
        else
        {
            showInterstitialAd();
            super.onBackPressed();
            releaseResources();
        }
    }

    /**
     * Destroys whichever banner view bannerAdView currently refers to when the activity ends.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (bannerAdView != null)
        {
            bannerAdView.destroy();
        }
    }

    /**
     * Every image change goes through here. The bitmap becomes sourceBitmap and is handed to the
     * GL view's GPUImage. forceLayout and requestLayout make the view lay itself out again for the
     * new image, and the UI returns to the category strip.
     */
    private void showBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
        glView.getGPUImage().setImage(sourceBitmap);
        glView.forceLayout();
        glView.requestLayout();
        hideEffects(null);
    }

    /**
     * Reads the display's pixel width and height and passes them to
     * ImageEffects.decodeSampledBitmap as the requested size for the file at the given path.
     */
    private void loadImageFromPath(String path)
    {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap image = ImageEffects
                .decodeSampledBitmap(
                        path,
                        metrics.widthPixels,
                        metrics.heightPixels);

        showBitmap(image);

    }

    /**
     * Sends the last URI stored by saveOrShareImage. The share button's own handler is
     * shareImageClicked, which saves first and then sends the saved image through here.
     */
    public void share(View v)
    {

        // Sends whatever sharedImageUri holds as the stream of an ACTION_SEND intent, typed
        // image/jpeg, through a chooser titled "Sharing Image".
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, sharedImageUri);
        share.setType("image/jpeg");
        startActivity(Intent.createChooser(share,
                "Sharing Image"));


    }

    /**
     * Share saves a new file first, because share only sends a URI that a completed save has
     * produced.
     */
    public void shareImageClicked(View view)
    {
        saveOrShareImage(true);
    }


    /**
     * Re-renders the current effect at the current strength onto the full source bitmap, then
     * saves the result. Sharing saves as "Shared_<millis>.jpg" instead of "Sketch_<millis>.jpeg"
     * and then opens the share chooser for the saved image.
     */
    private void saveOrShareImage(final boolean isSharedImage)
    {
        // The interstitial is offered before rendering, so it can appear while the full-size
        // effect is computed and written.
        showInterstitialAd();
        // Renders at full source resolution with the same effect id and strength the seek bar last
        // produced, independent of the GL preview.
        Bitmap effectBitmap = ImageEffects
                .applyEffect(
                        currentEffect,
                        sourceBitmap,
                        getApplicationContext(),
                        effectStrength);
        String fileName = isSharedImage ? "Shared_" + System.currentTimeMillis() + ".jpg" : "Sketch_" + System.currentTimeMillis() + ".jpeg";
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Please Wait....", "Saving Image",
                true);
        // The dialog can be cancelled, so the user may close it before the save finishes. The
        // isShowing check in the callback allows for that.
        progressDialog.setCancelable(true);
        progressDialog.show();
        ImageEffects.saveImage(
                "PhotoSketch_PhotoEditor",
                fileName,
                effectBitmap,
                getApplicationContext(), new UriCallback()
                {
                    @Override
                    public void onUriReceived(Uri uri)
                    {
                        // share() sends this URI, so it holds the most recently saved image and is
                        // null until the first save. A null URI means the save or its scan failed.
                        sharedImageUri = uri;
                        // The callback's thread is not controlled here, so all dialog work is
                        // posted to the UI thread.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (progressDialog.isShowing())
                                {
                                    progressDialog.dismiss();
                                }
                                // A single alert serves both outcomes, and its title and message
                                // depend only on whether the URI is null.
                                AlertDialog dialog = new AlertDialog.Builder(EffectsActivity.this).create();
                                dialog.setMessage(uri != null ? "Image Saved to Gallery..."
                                        : "Unable to save this Image...Try again later");
                                dialog.setTitle(uri != null ? "Picture Saved" : "Not Saved");
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                // Sharing follows only a successful save. The chooser opens on top
                                // of the "Picture Saved" alert, which still needs its Ok button
                                // afterwards.
                                if (isSharedImage && uri != null)
                                {
                                    share(null);
                                }
                            }
                        });

                    }
                });


    }

    /**
     * Opens CropActivity to pick a new image. "from camera" false selects the gallery, and the
     * result comes back to onActivityResult under request code 658.
     */
    public void pickFromGallery(View view)
    {
        Intent intent = new Intent(EffectsActivity.this, CropActivity.class);
        intent.putExtra("from camera", false);
        intent.putExtra("change image", true);
        startActivityForResult(intent, 658);

    }

    /**
     * Same as pickFromGallery except "from camera" is true, so the same result handling applies.
     */
    public void pickFromCamera(View view)
    {
        Intent intent = new Intent(EffectsActivity.this, CropActivity.class);
        intent.putExtra("from camera", true);
        intent.putExtra("change image", true);
        startActivityForResult(intent, 658);
    }

    /**
     * Saving without sharing, which names the file "Sketch_<millis>.jpeg".
     */
    public void saveImage(View view)
    {
        saveOrShareImage(false);
    }

    /**
     * Rebuilds the tile strip for selectedGroup. It looks up the group's effect vector, renders
     * each effect on a bundled sample image at strength 30, and labels each tile with the effect's
     * name. All rendering runs synchronously on the calling thread, so the 28-effect new-filters
     * group performs 28 renders before the strip appears.
     */
    private void populateEffectPreviews()
    {
        // Hides the strip while it is refilled. If the group turns out to be empty, it stays
        // hidden.
        if (this.effectPreviewScroll.getVisibility() == View.VISIBLE)
        {
            this.effectPreviewScroll.setVisibility(View.GONE);
        }
        int whichHolder = 0;
        Vector<Integer> effectsVector = null;
        if (selectedGroup == R.string.group_brush)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_brush);

        }
        else if (selectedGroup == R.string.group_cartoons)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_cartoons);
        }
        else if (selectedGroup == R.string.group_blurs)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_blurs);
        }
        else if (selectedGroup == R.string.group_sketches)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_sketches);
        }
        else if (selectedGroup == R.string.group_ghost)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_ghost);
        }
        else if (selectedGroup == R.string.group_filters)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_filters);
        }
        else if (selectedGroup == R.string.group_paint_job)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_paint_job);
        }
        else if (selectedGroup == R.string.group_new_filters)
        {
            whichHolder = R.id.effectPreviewHolderLayout;
            effectsVector = this.groupEffects
                    .get(R.string.group_new_filters);
        }

        final LinearLayout effectHolder = (LinearLayout) findViewById(whichHolder);

        Log.d("Effect Activity TAG", "addEffectViewsTo: " + effectsVector);

        // An unknown or empty group returns here, before the sample image is decoded, leaving the
        // old tiles in the hidden strip.
        if (effectsVector == null || effectsVector.size() == 0)
        {
            return;
        }
        Bitmap previewBase = BitmapFactory.decodeResource(getResources(),
                R.drawable.preview_image);
        final LayoutInflater inflater = this.getLayoutInflater();
        // One listener serves every tile. It identifies the effect from the tapped view's id,
        // which the loop below sets to the effect's string id.
        View.OnClickListener effectClickedListener = new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Resets the strength to 30, the same strength the tile preview was
                        // rendered at. The seek bar, if shown, then starts from 30, and
                        // applyEffect(true) uses createFilter, which takes no strength argument.
                        effectStrength = 30;
                        currentEffect = v.getId();
                        updateSeekBarForEffect();
                        applyEffect(true);
                    }
                });

            }
        };
        // Removes the previous group's tiles so switching groups does not stack them.
        effectHolder.removeAllViews();

        boolean isEven = false;

        for (Integer effectId : effectsVector)
        {
            RelativeLayout tile = ((RelativeLayout) inflater
                    .inflate(R.layout.preview_palette_layout, null));
            isEven = !isEven;
            ((ImageView) tile.findViewById(R.id.imageViewPreview))
                    .setImageBitmap(ImageEffects.applyEffect(effectId,
                            previewBase, getApplicationContext(), 30));
            TextView textView = ((TextView) tile
                    .findViewById(R.id.textViewEffectName));
            // setText with an int treats it as a string resource id, so the label shows the
            // effect's name from resources.
            textView.setText(effectId);
            textView.setTextColor(Color.BLACK);
            tile.setOnClickListener(effectClickedListener);
            // The tile's view id is the effect's string id, which effectClickedListener reads back
            // as currentEffect.
            tile.setId(effectId);
            effectHolder.addView(tile);
        }

        showPreviewPanel();

    }

    // Effects with an adjustable strength show the seek bar, the others hide it
    private void updateSeekBarForEffect()
    {
        // Ids in neither list, such as the initial -1, fall to default and leave the bar as it
        // was. For example, tapping effect_sketch shows the bar at 30, while tapping
        // effect_grayscale hides it.
        switch (currentEffect)
        {
            case R.string.effect_original:
            case R.string.effect_smooth_toon:
            case R.string.effect_sketch_sub_8:
            case R.string.effect_strong_pixel:
            case R.string.effect_grayscale:
            case R.string.effect_eve:
            case R.string.effect_crisp:
            case R.string.effect_sunlight:
            case R.string.effect_sunflower:
            case R.string.effect_plum:
            case R.string.effect_peas:
            case R.string.effect_mustard:
            case R.string.effect_lush:
            case R.string.effect_lavendar:
            case R.string.effect_lemon:
            case R.string.effect_ice_cool:
            case R.string.effect_blue_sky:
            case R.string.effect_black_white:
            case R.string.effect_cga_colorspace:
            case R.string.effect_autumn:
            case R.string.effect_blaze:
            case R.string.effect_blue_divide_3:
            case R.string.effect_crayon:
            case R.string.effect_doll_9:
            case R.string.effect_flash:
            case R.string.effect_invert:
            case R.string.effect_mix_blend_5:
            case R.string.effect_new_1:
            case R.string.effect_new_2:
            case R.string.effect_new_3:
            case R.string.effect_new_4:
            case R.string.effect_new_7:
            case R.string.effect_new_8:
            case R.string.effect_new_17:

                if (effectSeekBar.getVisibility() != View.GONE)
                {
                    effectSeekBar.setVisibility(View.GONE);
                }
                break;

            case R.string.effect_blue_sketch:
            case R.string.effect_hue_11:
            case R.string.effect_laplacian:
            case R.string.effect_magenta:
            case R.string.effect_sobel_blend_7:
            case R.string.effect_toon:
            case R.string.effect_sobel_alpha_10:
            case R.string.effect_sepia:
            case R.string.effect_sketch_paper:
            case R.string.effect_green_sketch:
            case R.string.effect_sketch:
            case R.string.effect_red_sketch:
            case R.string.effect_red:
            case R.string.effect_weak_pixel:
            case R.string.effect_poster:
            case R.string.effect_pencil_sketch:
            case R.string.effect_sharpen:
            case R.string.effect_charcoal:
            case R.string.effect_green:
            case R.string.effect_blue:
            case R.string.effect_neon:
            case R.string.effect_oil:
            case R.string.effect_box_blur:
            case R.string.effect_kuwahara:
            case R.string.effect_pixelate:
            case R.string.effect_crosshatch:
            case R.string.effect_yellow:
            case R.string.effect_sis_12:

            case R.string.effect_new_5:
            case R.string.effect_new_6:
            case R.string.effect_new_9:
            case R.string.effect_new_10:
            case R.string.effect_new_11:
            case R.string.effect_new_12:
            case R.string.effect_new_13:
            case R.string.effect_new_14:
            case R.string.effect_new_15:
            case R.string.effect_new_16:
            case R.string.effect_new_18:
            case R.string.effect_new_19:
            case R.string.effect_new_20:
            case R.string.effect_new_21:
            case R.string.effect_new_22:
            case R.string.effect_new_23:
            case R.string.effect_new_24:
            case R.string.effect_new_27:
            case R.string.effect_new_28:
            case R.string.effect_new_29:

            case R.string.effect_new_lap_sketch:
            case R.string.effect_new_poster_sketch:
            case R.string.effect_new_toon_sketch:
            case R.string.effect_new_toon_sketch_two:
            case R.string.effect_new_weak_sk:
            case R.string.effect_new_weak_sk2:
            case R.string.effect_new_sharp_sobel:
            case R.string.effect_new_sketch_weak:
            case R.string.effect_circular_frame:

                if (effectSeekBar.getVisibility() != View.VISIBLE)
                {
                    effectSeekBar.setVisibility(View.VISIBLE);
                }
                // Moves the bar to the current strength, 30 right after a tap. Because this call
                // is programmatic, the listener's fromUser is false, so it does not trigger a
                // second render.
                effectSeekBar.setProgress(effectStrength);
                effectSeekBar.invalidate();

                break;

            default:
                break;
        }
    }

    /**
     * first is true on a tile tap and builds the effect's filter through createFilter. A seek bar
     * change passes false and builds it through createFilterWithStrength with effectStrength.
     * Either way the filter is built from the image the GPUImage currently holds, then the view is
     * refreshed and a redraw is posted.
     */
    private void applyEffect(boolean first)
    {
        if (first)
        {
            glView.setFilter(ImageEffects
                    .createFilter(currentEffect, this,
                            this.glView.getGPUImage().getImage()));

        }
        else
        {
            glView.setFilter(ImageEffects
                    .createFilterWithStrength(currentEffect, this,
                            this.glView.getGPUImage().getImage(), effectStrength));

        }
        glView.refresh();
        glView.postInvalidate();

    }

    /**
     * Maps each group button's view id to its group string id, then rebuilds and shows the tile
     * strip. A view id outside these cases keeps the previously selected group.
     */
    public void buttonClicked(View v)
    {
        switch (v.getId())
        {
            case R.id.groupButtonFilter:
                selectedGroup = R.string.group_filters;
                break;
            case R.id.groupButtonBlurs:
                selectedGroup = R.string.group_blurs;
                break;
            case R.id.groupButtonBrush:
                selectedGroup = R.string.group_brush;
                break;
            case R.id.groupButtonCartoons:
                selectedGroup = R.string.group_cartoons;
                break;
            case R.id.groupButtonGhost:
                selectedGroup = R.string.group_ghost;
                break;
            case R.id.groupButtonPaintJob:
                selectedGroup = R.string.group_paint_job;
                break;
            case R.id.groupButtonPencilArt:
                selectedGroup = R.string.group_sketches;
                break;
            case R.id.groupButtonNewFilters:
                selectedGroup = R.string.group_new_filters;
                break;
        }

        populateEffectPreviews();
        showPreviewPanel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 658 is the request code used by both pickFromGallery and pickFromCamera. Any other
        // result leaves the current image in place.
        if (requestCode == 658)
        {
            if (resultCode == RESULT_OK)
            {
                // The result extras are read the same way as the launch intent in onCreate:
                // "isCropped" chooses between a file path and the CropActivity image, and "image"
                // == RESULT_OK chooses croppedImage.
                if (!data.getBooleanExtra("isCropped", false))
                {
                    // The GPUImage's current image is deleted before the new one is decoded and
                    // handed over by showBitmap. The cropped branch below does the same.
                    glView.getGPUImage().deleteImage();
                    loadImageFromPath(data.getStringExtra("aviary_image"));
                }
                else
                {
                    int cropResult = data.getIntExtra("image", 0);
                    glView.getGPUImage().deleteImage();
                    if (cropResult == RESULT_OK)
                    {
                        showBitmap(CropActivity.croppedImage);
                    }
                    else
                    {
                        loadImageFromPath(CropActivity.imagePath);
                    }
                }
            }
        }
    }
}
