/*
 * Gson target for the settings answer: a nested miscs object carrying the Play licence key and the
 * terms address. SessionManager stores the whole object as JSON.
 */
package com.selmelor.animelivewallpapers.model;

public class AppSettings {

    private Miscs miscs;

    public Miscs getMiscs() {
        return miscs;
    }

    public static class Miscs {

        private String googlePlayLicenseKey;
        private String terms;

        public String getGooglePlayLicenseKey() {
            return googlePlayLicenseKey;
        }

        public String getTerms() {
            return terms;
        }
    }
}
