/* Stand-in for the ss.com.bannerslider library (not served by any registry): reports a click
 * on the shown slide. */
package ss.com.bannerslider.event;

public interface OnSlideClickListener {

    void onSlideClick(int position);
}
