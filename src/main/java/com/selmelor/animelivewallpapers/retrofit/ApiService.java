/*
 * Retrofit description of the backend: three reads and one POST that counts a download, each
 * sending the caller's key in the unique-key header. Paths are relative to RetrofitClient's base
 * URL.
 */
package com.selmelor.animelivewallpapers.retrofit;

import com.selmelor.animelivewallpapers.model.AppSettings;
import com.selmelor.animelivewallpapers.model.Plans;
import com.selmelor.animelivewallpapers.model.Wallpaper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiService {

    @GET("api/settings")
    Call<AppSettings> getAppSettings(@Header("unique-key") String key);

    @GET("api/wallpapers")
    Call<Wallpaper> getAllWallpapers(@Header("unique-key") String key);

    @GET("api/subscriptions")
    Call<Plans> getAllSubscription(@Header("unique-key") String key);

    /**
     * The answer is the counted wallpaper, wrapped in a one-item data list.
     */
    @POST("api/download/{id}")
    Call<Wallpaper> increaseDownloadCount(@Header("unique-key") String key, @Path("id") int id);
}
