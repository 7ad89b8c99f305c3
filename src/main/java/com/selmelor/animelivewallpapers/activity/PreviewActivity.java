/*
 * Previews one wallpaper, received as JSON in the intent, and applies it on request. The type
 * extra picks the preview: 0 loads the still image with Glide, and any other value streams the
 * video in a loop with ExoPlayer. The Set button weighs the wallpaper's type string against the
 * premium flag: Locked items fall back to a rewarded ad, Premium items to an upgrade dialog, and
 * all others apply at once. Applying downloads the file into app storage, either sets it as the
 * still wallpaper or opens the live wallpaper picker, shows an interstitial, and reports the
 * download to the server.
 */
package com.selmelor.animelivewallpapers.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.selmelor.animelivewallpapers.R;
import com.selmelor.animelivewallpapers.databinding.ActivityPreviewBinding;
import com.selmelor.animelivewallpapers.databinding.DailogAskPremiumBinding;
import com.selmelor.animelivewallpapers.model.Wallpaper;
import com.selmelor.animelivewallpapers.retrofit.RetrofitClient;
import com.selmelor.animelivewallpapers.utils.NyanNyanService;
import com.selmelor.animelivewallpapers.utils.SessionManager;
import com.selmelor.animelivewallpapers.utils.ads.MyInterstitialAds;
import com.selmelor.animelivewallpapers.utils.ads.RewardAds;
import com.bumptech.glide.Glide;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewActivity extends AppCompatActivity implements Player.EventListener {

    ActivityPreviewBinding binding;
    private SimpleExoPlayer player;
    /**
     * Preview mode from the intent; downloads instead use the wallpaper's own getWallpaperType
     * value.
     */
    int type;
    SessionManager sessionManager;
    private RewardAds rewardAds;
    /**
     * Parsed once in onCreate and read by the Set logic, the reward callback, the player and the
     * download counter.
     */
    Wallpaper.DataItem wallpaper;
    MyInterstitialAds interstitialAds;
    /**
     * Loader shown for the length of a download and dismissed on both completion and error.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw behind the status bar while keeping the other insets
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            // The default insets are applied first, then only the top inset is dropped, so the
            // content sits under the transparent status bar while the side and bottom insets stay.
            WindowInsets defaultInsets = view.onApplyWindowInsets(insets);
            return defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.getSystemWindowInsetLeft(),
                    0,
                    defaultInsets.getSystemWindowInsetRight(),
                    defaultInsets.getSystemWindowInsetBottom());
        });
        // Asks the system to dispatch insets again so the listener takes effect at once.
        ViewCompat.requestApplyInsets(getWindow().getDecorView());
        getWindow().setStatusBarColor(ContextCompat.getColor(PreviewActivity.this, android.R.color.transparent));

        binding = DataBindingUtil.setContentView(this, R.layout.activity_preview);

        rewardAds = new RewardAds(this);
        // Once a rewarded ad has been watched in full, the wallpaper is applied as if the user
        // were premium: the image path is used for type 0 and the video path otherwise.
        rewardAds.setRewardAdListener(new RewardAds.RewardAdListener() {
            @Override
            public void onEarned() {
                if (wallpaper.getWallpaperType() == 0) {
                    downloadAndSet(wallpaper.getImage(), wallpaper.getWallpaperType());
                } else {
                    downloadAndSet(wallpaper.getVideo(), wallpaper.getWallpaperType());
                }
            }

            @Override
            public void onAdClosed() {

            }
        });

        sessionManager = new SessionManager(this);
        interstitialAds = new MyInterstitialAds(this);

        Objects.requireNonNull(getSupportActionBar()).hide();

        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_loader, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        // A missing type extra defaults to 0, the still image preview.
        type = getIntent().getIntExtra("type", 0);
        String data = getIntent().getStringExtra("wallpaper");
        Gson gson = new Gson();
        wallpaper = gson.fromJson(data, Wallpaper.DataItem.class);

        binding.imgClose.setOnClickListener(v -> {
            onBackPressed();
        });

        if (type == 0) {
            binding.imgPreview.setVisibility(View.VISIBLE);
            binding.playerView.setVisibility(View.GONE);
            // Media paths from the API are relative and are resolved under the server's public
            // storage folder, here and in the downloads and the player.
            Glide.with(this).load(RetrofitClient.BASE_URL + "public/storage/" + wallpaper.getImage()).into(binding.imgPreview);
        } else {
            binding.imgPreview.setVisibility(View.GONE);
            binding.playerView.setVisibility(View.VISIBLE);
            startPlayer();
        }

        binding.tvSet.setOnClickListener(v -> {
            // The type string is compared without regard to case, so "locked" and "LOCKED" also
            // match.
            if (wallpaper.getType().equalsIgnoreCase("Locked")) {
                if (sessionManager.isPremium()) {
                    if (wallpaper.getWallpaperType() == 0) {
                        downloadAndSet(wallpaper.getImage(), wallpaper.getWallpaperType());
                    } else {
                        downloadAndSet(wallpaper.getVideo(), wallpaper.getWallpaperType());
                    }
                } else {
                    // Non-premium users can unlock a Locked wallpaper by watching an ad; the
                    // reward listener finishes the apply.
                    rewardAds.showAd();
                }
            } else if (wallpaper.getType().equalsIgnoreCase("Premium")) {
                if (sessionManager.isPremium()) {
                    if (wallpaper.getWallpaperType() == 0) {
                        downloadAndSet(wallpaper.getImage(), wallpaper.getWallpaperType());
                    } else {
                        downloadAndSet(wallpaper.getVideo(), wallpaper.getWallpaperType());
                    }
                } else {
                    // Premium wallpapers cannot be unlocked by an ad; non-premium users only get
                    // the upgrade prompt.
                    showPremiumDialogue();
                }
            } else {
                // Any other type string applies the wallpaper directly.
                if (wallpaper.getWallpaperType() == 0) {
                    downloadAndSet(wallpaper.getImage(), wallpaper.getWallpaperType());
                } else {
                    downloadAndSet(wallpaper.getVideo(), wallpaper.getWallpaperType());
                }
            }
        });
    }

    private void showPremiumDialogue() {

        final Dialog premiumDialog = new Dialog(PreviewActivity.this);
        DailogAskPremiumBinding binding;
        // Inflating without a parent and binding afterwards yields null if the layout is not a
        // data binding layout, and in that case no dialog is shown.
        binding = DataBindingUtil.bind(LayoutInflater.from(this).inflate(R.layout.dailog_ask_premium, null, false));

        // Wrap the dialog around its content
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied so that only the size changes, to wrap the
        // content in both directions.
        layoutParams.copyFrom(premiumDialog.getWindow().getAttributes());
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

        // A transparent window background lets the dialog layout's own shape and corners show.
        premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        premiumDialog.getWindow().setAttributes(layoutParams);

        if (binding != null) {
            premiumDialog.setContentView(binding.getRoot());

            binding.lnrCancel.setOnClickListener(v -> {
                premiumDialog.dismiss();
            });

            binding.lnrGoPro.setOnClickListener(v -> {
                premiumDialog.dismiss();
                // Opens Premium_activity to buy a subscription.
                startActivity(new Intent(PreviewActivity.this, Premium_activity.class));
            });


            premiumDialog.show();
        }

    }

    /**
     * Uses the app-specific external files directory when external storage is mounted, otherwise
     * internal app storage.
     */
    public File getPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getExternalFilesDir(null);
        } else {
            return getFilesDir();
        }
    }

    private void downloadAndSet(String url, int type) {
        // The file name is fixed per kind, so each new image download replaces image.jpg and each
        // video download replaces video.mp4.
        String ext = "";
        if (type == 0) {
            ext = "image.jpg";
        } else {
            ext = "video.mp4";
        }
        // Built from the same directory and name handed to the downloader, so the completion
        // handler reads back the file just written.
        String path = getPath() + "/" + ext;
        dialog.show();
        PRDownloader.download(RetrofitClient.BASE_URL + "public/storage/" + url, getPath().getAbsolutePath(), ext)
                .build()
                .setOnStartOrResumeListener(() -> {

                })
                .setOnPauseListener(() -> {

                })
                .setOnCancelListener(() -> {

                })
                .setOnProgressListener(progress -> {

                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                if (type == 0) {
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // The downloaded file is decoded to a bitmap and set as the system
                        // wallpaper; any exception shows a failure toast, and the loader closes
                        // and the download count is still reported.
                        wm.setBitmap(BitmapFactory.decodeFile(path));
                        interstitialAds.showAds();
                        Toast.makeText(PreviewActivity.this, "Wallpaper updated successfully", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(PreviewActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // Live wallpapers are applied through the system picker
                    Intent i = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    // The picker is pointed at NyanNyanService as the live wallpaper to apply.
                    i.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(PreviewActivity.this, NyanNyanService.class));
                    interstitialAds.showAds();
                    startActivity(i);
                }

                dialog.dismiss();
                // The server count is raised after each completed download, whichever branch ran.
                callIncreaseDownload();
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On a failed download only the loader closes; the user sees no message.
                Log.d("DOWNLOAD", "onError: " + error.getConnectionException());
                dialog.dismiss();
            }
        });
    }

    private void callIncreaseDownload() {
        // The result is only logged; a failure has no effect on the screen.
        RetrofitClient.getService().increaseDownloadCount("123", wallpaper.getId()).enqueue(new Callback<Wallpaper>() {
            @Override
            public void onResponse(@NotNull Call<Wallpaper> call, @NotNull Response<Wallpaper> response) {
                Wallpaper data = response.body();
                Log.d("TAG", "onResponse: " + data);
            }

            @Override
            public void onFailure(@NotNull Call<Wallpaper> call, @NotNull Throwable t) {
                Log.d("TAG", "onResponse: " + t.getMessage());
            }
        });
    }

    private void startPlayer() {

        // With no video path, no player is created and the player view stays empty.
        if (wallpaper.getVideo() != null) {
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, getResources().getString(R.string.app_name)));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(RetrofitClient.BASE_URL + "public/storage/" + wallpaper.getVideo()));

            binding.playerView.setPlayer(player);
            player.addListener(this);
            player.seekTo(0, 0);
            // Repeat-all loops the single clip forever, and zoom fills the view by cropping
            // instead of letterboxing.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            binding.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            // Playback begins as soon as the source is ready, because playWhenReady is set right
            // after prepare.
            player.prepare(mediaSource);
            player.setVolume(100f);
            player.setPlayWhenReady(true);
        }

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The shimmer covers the player while it buffers. Any other state except ended hides it
        // and mutes the player, so the preview plays without sound once ready.
        if (playbackState == Player.STATE_BUFFERING) {
            binding.shimmer.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_ENDED) {
            // nothing to change when playback ends
        } else {
            binding.shimmer.setVisibility(View.GONE);
            player.setVolume(0f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops and mutes playback; onResume restarts it muted.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.setVolume(0f);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's decoders and network resources when the activity is destroyed.
        if (player != null) player.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setVolume(0f);
            player.setPlayWhenReady(true);
        }
    }
}
