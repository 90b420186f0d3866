package com.milatec.frame.image;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Stand-in for the frame library's image loader: shows a URL in an ImageView through x.image().
 */
public class ImageLoader {
    private ImageOptions imageOptions = ImageOptions.DEFAULT;

    public void setImageOptions(ImageOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    public void disPlay(ImageView imageView, String url) {
        x.image().bind(imageView, url, imageOptions);
    }
}
