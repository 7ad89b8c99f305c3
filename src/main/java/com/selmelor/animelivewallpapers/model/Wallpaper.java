/*
 * Gson target for wallpaper answers: a data list whose items hold an id, a display name, image and
 * video file names, a type string, an integer wallpaperType and a download count. Both the list
 * answer and the download answer use this shape; the download answer carries only the one counted
 * wallpaper.
 */
package com.selmelor.animelivewallpapers.model;

import java.util.List;

public class Wallpaper {

    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {

        private int id;
        private String name;
        private String image;
        private String video;
        /**
         * A string such as "Free", separate from the integer wallpaperType below.
         */
        private String type;
        /**
         * MainActivity sends this as the "type" extra. The tests treat 1 as a video wallpaper.
         */
        private int wallpaperType;
        private int download;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getVideo() {
            return video;
        }

        public String getType() {
            return type;
        }

        public int getWallpaperType() {
            return wallpaperType;
        }

        public int getDownload() {
            return download;
        }
    }
}
