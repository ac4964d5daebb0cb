package requests;

import com.google.android.gms.internal.ads.e71;

/**
 * Builder for RequestComponents.
 *
 */
public interface RequestBuilder {
    /**
     * Set ad configuration.
     * @param adConfig ad configuration to set
     * @return this RequestBuilder
     */
    RequestBuilder setAdConfig(e71 adConfig);

    /**
     * Set Request configuration.
     * @param requestConfig request configuration to set.
     * @return this RequestBuilder.
     */
    RequestBuilder setRequestConfig(RequestConfig requestConfig);

    /**
     * Build the RequestComponents
     * @return the built RequestComponents
     */
    RequestComponents build();
}
