/*
 * Image loader handed to the banner slider. Each loadImage call has Picasso fetch the URL
 * asynchronously into the given ImageView, using the Context kept from construction.
 */
package br.com.lannorio.avivausa.banners;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoadingService;

/**
 * Loads the banner pictures with Picasso.
 */
public class ImageBannerLoadingService implements ImageLoadingService {
    private final Context context;

    public ImageBannerLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.with(context).load(url).into(imageView);
    }
}
