/* Stand-in for the ss.com.bannerslider library (not served by any registry): loads an image
 * url into a slide's ImageView. */
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);
}
