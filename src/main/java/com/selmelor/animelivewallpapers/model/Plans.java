/*
 * Gson target for the subscription list. Each entry keeps its currency, price and android value as
 * strings, exactly as the server sends them.
 */
package com.selmelor.animelivewallpapers.model;

import java.util.List;

public class Plans {

    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {

        private String currency;
        private String price;
        private String android;

        public String getCurrency() {
            return currency;
        }

        public String getPrice() {
            return price;
        }

        public String getAndroid() {
            return android;
        }
    }
}
