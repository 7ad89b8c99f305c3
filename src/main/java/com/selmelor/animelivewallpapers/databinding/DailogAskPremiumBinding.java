/*
 * Binds the dialog that asks for premium, exposing its cancel and go-pro rows, found by id under
 * the given root, as final fields.
 */
package com.selmelor.animelivewallpapers.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.selmelor.animelivewallpapers.R;

/** Binding of layout/dailog_ask_premium, as data binding would generate it. */
public final class DailogAskPremiumBinding extends ViewDataBinding {

    public final LinearLayout lnrCancel;
    public final LinearLayout lnrGoPro;

    public DailogAskPremiumBinding(View root) {
        super(root);
        lnrCancel = root.findViewById(R.id.lnrCancel);
        lnrGoPro = root.findViewById(R.id.lnrGoPro);
    }
}
