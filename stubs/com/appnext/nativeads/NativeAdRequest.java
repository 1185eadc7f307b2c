// Stand-in for the Appnext SDK's NativeAdRequest (not served).
package com.appnext.nativeads;

/**
 * Every setter ignores its argument and only returns this, while the SDK keeps each setting for
 * the request.
 */
public class NativeAdRequest {

    public enum CachingPolicy { ALL }

    public enum CreativeType { ALL }

    public enum VideoLength { SHORT }

    public enum VideoQuality { DEFAULT }

    public NativeAdRequest setPostback(String postback) {
        return this;
    }

    public NativeAdRequest setCategories(String categories) {
        return this;
    }

    public NativeAdRequest setCachingPolicy(CachingPolicy policy) {
        return this;
    }

    public NativeAdRequest setCreativeType(CreativeType type) {
        return this;
    }

    public NativeAdRequest setVideoLength(VideoLength length) {
        return this;
    }

    public NativeAdRequest setVideoQuality(VideoQuality quality) {
        return this;
    }
}
