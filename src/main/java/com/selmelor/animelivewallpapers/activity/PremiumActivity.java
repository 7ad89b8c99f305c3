/*
 * Shows the two subscription plans fetched from the server and buys the selected one through Play
 * billing. onCreate shows a loader that cannot be dismissed and starts the plans request. When a
 * response with a plan list arrives, the prices are written into the layout, billing is set up and
 * the loader closes, so the billing processor exists only after plans have loaded. productId holds
 * the plan the Continue button buys: it starts as the yearly plan, and the monthly and yearly taps
 * switch it. A finished purchase, or a subscription found when billing starts, is saved as the
 * isPremium flag in SessionManager.
 */
package com.selmelor.animelivewallpapers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.selmelor.animelivewallpapers.R;
import com.selmelor.animelivewallpapers.databinding.ActivityPremiumActivityBinding;
import com.selmelor.animelivewallpapers.model.Plans;
import com.selmelor.animelivewallpapers.retrofit.RetrofitClient;
import com.selmelor.animelivewallpapers.utils.SessionManager;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiumActivity extends AppCompatActivity {

    ActivityPremiumActivityBinding binding;
    /**
     * Product id bought by Continue; it stays empty until setPlansData or a plan tap fills it.
     */
    String productId = "";
    private BillingProcessor bp;
    SessionManager sessionManager;
    private Dialog dialog;
    /**
     * Replaced wholesale by the server list; index 0 feeds the monthly views and index 1 the
     * yearly views.
     */
    private ArrayList<Plans.DataItem> plans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why these calls come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium_activity);

        // The loader ignores back presses and outside taps, so only a successful plans response
        // closes it.
        dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.item_loader, null, false);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Retrofit delivers the response on the main thread after onCreate returns, so
        // sessionManager, assigned on the next line, is ready when initBilling uses it.
        callApiForPlans();
        sessionManager = new SessionManager(this);
        Objects.requireNonNull(getSupportActionBar()).hide();
        initListeners();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library consumes results from its own purchase flow; any other result goes
        // to the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void callApiForPlans() {
        RetrofitClient.getService().getAllSubscription("123").enqueue(new Callback<Plans>() {
            @Override
            public void onResponse(@NotNull Call<Plans> call, @NotNull Response<Plans> response) {
                Plans data = response.body();
                // A null body or a missing list leaves the loader on screen and billing unset.
                if (data != null && data.getData() != null) {
                    plans = (ArrayList<Plans.DataItem>) data.getData();
                    Log.d("TAG", "onResponse: " + plans);
                    setPlansData();
                    initBilling();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Plans> call, Throwable t) {

            }
        });
    }

    /**
     * Shows each price as currency followed by amount with no separator; for example currency "$"
     * and price "4.99" display as "$4.99".
     */
    private void setPlansData() {
        Plans.DataItem monthlyPlan = plans.get(0);
        Plans.DataItem yearlyPlan = plans.get(1);

        binding.tvMonthPrice.setText(String.format("%s%s", monthlyPlan.getCurrency(), monthlyPlan.getPrice()));
        binding.tvYearPrice.setText(String.format("%s%s", yearlyPlan.getCurrency(), yearlyPlan.getPrice()));
        // The yearly plan is the default purchase until the user taps the monthly card.
        productId = yearlyPlan.getAndroid();
    }

    public void initBilling() {

        // The license key comes from a string resource.
        bp = new BillingProcessor(this, getResources().getString(R.string.play_lic_key), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                // The flag is saved before finishAffinity closes every activity in the task and
                // SplashActivity starts again, so the new start reads the premium state.
                sessionManager.saveBooleanValue("isPremium", true);
                finishAffinity();
                startActivity(new Intent(PremiumActivity.this, SplashActivity.class));
            }

            @Override
            public void onPurchaseHistoryRestored() {

            }

            @Override
            public void onBillingError(int errorCode, @Nullable Throwable error) {

            }

            @Override
            public void onBillingInitialized() {
                Log.i("BILLING", "Initialized Successfully");

                // Premium stays set as soon as any known plan is subscribed
                for (int i = 0; i < plans.size(); i++) {
                    sessionManager.saveBooleanValue("isPremium", bp.isSubscribed(plans.get(i).getAndroid()));
                    if (sessionManager.isPremium()) {
                        break;
                    }
                }

            }
        });
        bp.initialize();
    }

    /**
     * Starts the Play subscription flow; the result comes back through onActivityResult and then
     * onProductPurchased.
     */
    public void buySubscription(String productId) {
        bp.subscribe(this, productId);
    }


    private void initListeners() {

        // The terms link and the info link both open the terms URL in WebviewActivity and differ
        // only in the title passed.
        binding.setOnCheckNowClick(v -> {
            Intent intent = new Intent(PremiumActivity.this, WebviewActivity.class);
            intent.putExtra("title", "Terms & Condition");
            intent.putExtra("url", sessionManager.getTerms());
            startActivity(intent);
        });

        // Highlights the yearly card, dims the monthly one and points productId at plan index 1.
        binding.setOnYearlyClick(v -> {
            binding.loutMonth.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
            binding.tvMonthly.setTextColor(getResources().getColor(R.color.light_black));

            binding.loutYear.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            binding.tvYearly.setTextColor(getResources().getColor(R.color.white));
            // The size check leaves productId unchanged while fewer than two plans are loaded.
            if (plans.size() > 1) {
                productId = plans.get(1).getAndroid();
            }

        });

        binding.setOnMonthlyClick(v -> {
            binding.loutMonth.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            binding.tvMonthly.setTextColor(getResources().getColor(R.color.white));

            binding.loutYear.setBackgroundColor(getResources().getColor(R.color.very_light_grey));
            binding.tvYearly.setTextColor(getResources().getColor(R.color.light_black));
            // Needs at least one loaded plan; otherwise the current selection is kept.
            if (plans.size() > 0) {
                productId = plans.get(0).getAndroid();
            }

        });

        binding.setOnInfoClick(v -> {
            Intent intent = new Intent(PremiumActivity.this, WebviewActivity.class);
            intent.putExtra("title", "Info");
            intent.putExtra("url", sessionManager.getTerms());
            startActivity(intent);
        });

        binding.setOnCloseClick(v -> onBackPressed());

        // Buys whatever productId holds at tap time, which is the empty string if plans never
        // loaded.
        binding.setOnContinueClick(v -> {
            buySubscription(productId);
        });
    }
}
