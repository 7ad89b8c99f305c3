/*
 * Binds the premium screen's layout to code. The constructor looks up the two plan rows and their
 * four price and label texts once, by id under the given root, and keeps them in final fields. The
 * other clickable views are fetched from getRoot() only when a listener is set on them. Each
 * setter replaces whatever listener that view had, so calling one twice keeps only the second.
 */
package com.selmelor.animelivewallpapers.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.selmelor.animelivewallpapers.R;

/** Binding of layout/activity_premium_activity, as data binding would generate it. */
public final class ActivityPremiumActivityBinding extends ViewDataBinding {

    public final LinearLayout loutMonth;
    public final LinearLayout loutYear;
    public final TextView tvMonthPrice;
    public final TextView tvMonthly;
    public final TextView tvYearPrice;
    public final TextView tvYearly;

    /**
     * The root must be the inflated activity_premium_activity layout. An id it lacks leaves that
     * field null rather than failing here.
     */
    public ActivityPremiumActivityBinding(View root) {
        super(root);
        loutMonth = root.findViewById(R.id.loutMonth);
        loutYear = root.findViewById(R.id.loutYear);
        tvMonthPrice = root.findViewById(R.id.tvMonthPrice);
        tvMonthly = root.findViewById(R.id.tvMonthly);
        tvYearPrice = root.findViewById(R.id.tvYearPrice);
        tvYearly = root.findViewById(R.id.tvYearly);
    }

    /**
     * The view is looked up on every call, so a missing id fails only when this setter runs.
     */
    public void setOnCheckNowClick(View.OnClickListener listener) {
        getRoot().findViewById(R.id.tvCheckNow).setOnClickListener(listener);
    }

    /**
     * The whole year row is the click target, not just its text, and the same holds for the month
     * row.
     */
    public void setOnYearlyClick(View.OnClickListener listener) {
        loutYear.setOnClickListener(listener);
    }

    public void setOnMonthlyClick(View.OnClickListener listener) {
        loutMonth.setOnClickListener(listener);
    }

    public void setOnInfoClick(View.OnClickListener listener) {
        getRoot().findViewById(R.id.imgInfo).setOnClickListener(listener);
    }

    public void setOnCloseClick(View.OnClickListener listener) {
        getRoot().findViewById(R.id.imgClose).setOnClickListener(listener);
    }

    public void setOnContinueClick(View.OnClickListener listener) {
        getRoot().findViewById(R.id.btnContinue).setOnClickListener(listener);
    }
}
