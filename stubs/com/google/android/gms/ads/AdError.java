// Stand-in for the ads SDK's ad error, so that BaseAdActivity builds and runs without the SDK.
package com.google.android.gms.ads;

public class AdError {

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
