// Stand-in for the ads SDK's ad request, so that BaseAdActivity builds and runs without the SDK.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
