/*
 * Supplies the banner slider from the static configuration, reading SplashActivity.appData on
 * every call rather than keeping a copy.
 */
package br.com.lannorio.avivausa.banners;

import br.com.lannorio.avivausa.SplashActivity;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * One slide per configured banner, in the order of Banners.getImages().
 */
public class BannerSliderAdapter extends SliderAdapter {

    @Override
    public int getItemCount() {
        return SplashActivity.appData.getBanners().getImages().length;
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
        // position indexes the same array whose length getItemCount returned, and the slide binds
        // that entry's getImage() value.
        imageSlideViewHolder.bindImageSlide(SplashActivity.appData.getBanners().getImages()[position].getImage());
    }
}
