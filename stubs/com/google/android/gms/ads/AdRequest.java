// Stand-in for the Google Mobile Ads request and its builder (a(id) adds a test device).
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {

        private final List<String> testDevices = new ArrayList<String>();

        public final Builder a(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public final AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
