/*
 * Shows the server's wallpapers as a plain list of names and opens PreviewActivity for the one
 * tapped. onCreate makes a bare ListView the whole screen, then asks the API for every wallpaper.
 * When a response carries a list, showWallpapers fills an adapter and wires the click handler. The
 * click lambda keeps that same list, so a position in the adapter picks the matching item from it.
 */
package com.selmelor.animelivewallpapers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selmelor.animelivewallpapers.model.Wallpaper;
import com.selmelor.animelivewallpapers.retrofit.RetrofitClient;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        // The call is asynchronous, and Retrofit on Android runs the callback on the main thread,
        // so the list view can be touched there. A missing body or data list leaves the screen
        // empty, with nothing logged.
        RetrofitClient.getService().getAllWallpapers("123").enqueue(new Callback<Wallpaper>() {
            @Override
            public void onResponse(@NotNull Call<Wallpaper> call, @NotNull Response<Wallpaper> response) {
                Wallpaper data = response.body();
                if (data != null && data.getData() != null) {
                    showWallpapers(data.getData());
                }
            }

            @Override
            public void onFailure(@NotNull Call<Wallpaper> call, @NotNull Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
            }
        });
    }

    private void showWallpapers(List<Wallpaper.DataItem> wallpapers) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (Wallpaper.DataItem wallpaper : wallpapers) {
            adapter.add(wallpaper.getName());
        }
        listView.setAdapter(adapter);
        // Names were added in list order, so position picks the matching DataItem. The item
        // travels as Gson JSON under "wallpaper" and its integer wallpaperType under "type"; in
        // the test, position 3 gives "Nyan" with type 1.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, PreviewActivity.class)
                .putExtra("wallpaper", new Gson().toJson(wallpapers.get(position)))
                .putExtra("type", wallpapers.get(position).getWallpaperType())));
    }
}
