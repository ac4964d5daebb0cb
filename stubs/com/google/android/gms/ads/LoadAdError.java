// Stand-in for the ads SDK's load error, so that BaseAdActivity builds and runs without the SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
