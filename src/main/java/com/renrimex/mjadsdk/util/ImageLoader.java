/*
 * Loads an image from a URL into an ImageView through Glide, with optional rounded corners, and
 * reports success or failure to an optional listener. A single lazily created instance holds the
 * application context that every Glide request is started from. Calls with a null target or an
 * empty URL return at once, without a request and without any listener callback.
 */
package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {

    private Context mContext;
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static ImageLoader mInstance;

    public static ImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageLoader(context);
        }
        return mInstance;
    }

    private ImageLoader(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not retain a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    public interface ImageLoadListener {

        void onLoadImageSuccess(ImageView imageView);

        /**
         * loadImage always passes -1 as errorCode.
         */
        void onLoadImageFail(ImageView imageView, int errorCode);

    }

    /**
     * size is the corner radius given to RoundedCorners; 0 means no rounding transform is applied.
     */
    public void loadImage(final ImageView target, String url, int size,
                          final ImageLoadListener imageLoadListener) {
        if (target == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (size != 0) {
            options = options.transform(new RoundedCorners(size));
        }
        LogUtils.d("load image url " + url);
        try {
            Glide.with(mContext).load(url).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> t, boolean isFirstResource) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadImageFail(target, -1);
                    }
                    // Returning false lets Glide go on with its own failure handling for the
                    // target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> t, DataSource dataSource, boolean isFirstResource) {
                    if (imageLoadListener != null) {
                        imageLoadListener.onLoadImageSuccess(target);
                    }
                    // Returning false lets Glide still set the loaded drawable into the target
                    // itself.
                    return false;
                }
            }).into(target);
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are only logged, and the
            // listener is not notified.
            LogUtils.w("load image url :  " + url + " , err: " + e.getMessage());
        }
    }

    public void loadImage(ImageView target, String url,
                          final ImageLoadListener imageLoadListener) {
        // Passes size 0, so the image is loaded without rounded corners.
        loadImage(target, url, 0, imageLoadListener);
    }

}
