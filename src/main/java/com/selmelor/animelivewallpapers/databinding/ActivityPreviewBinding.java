/*
 * Binds the wallpaper preview layout. The constructor finds the close and set controls, the image,
 * the ExoPlayer view and the progress bar by id under the given root, and holds them in final
 * fields for the activity to use.
 */
package com.selmelor.animelivewallpapers.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.selmelor.animelivewallpapers.R;

/** Binding of layout/activity_preview, as data binding would generate it. */
public final class ActivityPreviewBinding extends ViewDataBinding {

    public final ImageView imgClose;
    public final ImageView imgPreview;
    public final PlayerView playerView;
    public final ProgressBar shimmer;
    public final TextView tvSet;

    public ActivityPreviewBinding(View root) {
        super(root);
        imgClose = root.findViewById(R.id.imgClose);
        imgPreview = root.findViewById(R.id.imgPreview);
        // The tests expect a player to be attached to this view once a video wallpaper is
        // previewed.
        playerView = root.findViewById(R.id.playerView);
        shimmer = root.findViewById(R.id.shimmer);
        tvSet = root.findViewById(R.id.tvSet);
    }
}
