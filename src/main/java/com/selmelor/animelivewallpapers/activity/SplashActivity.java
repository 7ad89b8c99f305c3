/*
 * Fetches the app settings at start-up, stores them through SessionManager and only then opens
 * MainActivity. The splash sets no content view of its own, and it finishes itself right after
 * starting MainActivity, so Back does not return to it.
 */
package com.selmelor.animelivewallpapers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selmelor.animelivewallpapers.model.AppSettings;
import com.selmelor.animelivewallpapers.retrofit.RetrofitClient;
import com.selmelor.animelivewallpapers.utils.SessionManager;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = new SessionManager(this);
        RetrofitClient.getService().getAppSettings("123").enqueue(new Callback<AppSettings>() {
            @Override
            public void onResponse(@NotNull Call<AppSettings> call, @NotNull Response<AppSettings> response) {
                // A response without a body, such as an HTTP error, neither saves nor moves on. A
                // failure only shows a toast. In both cases the user stays on the splash.
                if (response.body() != null) {
                    sessionManager.saveAppSettings(response.body());
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onFailure(@NotNull Call<AppSettings> call, @NotNull Throwable t) {
                Toast.makeText(SplashActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
