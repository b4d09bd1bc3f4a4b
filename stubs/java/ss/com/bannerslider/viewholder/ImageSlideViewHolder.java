/* Stand-in for the ss.com.bannerslider library (not served by any registry): holds one slide's
 * ImageView and loads an image url into it through the Slider's ImageLoadingService. */
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

public class ImageSlideViewHolder {

    private final ImageView mImageView;
    private final ImageLoadingService mImageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        mImageView = imageView;
        mImageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String imageUrl) {
        if (mImageLoadingService != null) {
            mImageLoadingService.loadImage(imageUrl, mImageView);
        }
    }
}
