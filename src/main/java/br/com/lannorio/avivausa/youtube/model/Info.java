/*
 * Channel data read from a response, with nested snippet, branding, colour, banner image and view,
 * video and subscriber counts; RealmController.addInfo copies the title, description, medium
 * thumbnail URL, mobile banner URL and video count into a RealmInfo row.
 */
package br.com.lannorio.avivausa.youtube.model;

import java.io.Serializable;

public class Info implements Serializable {
    public String kind;
    public Snippet snippet;
    public BrandingSettings brandingSettings;
    public Statistics statistics;

    /**
     * Non-static inner class, so each instance is tied to an enclosing Info object.
     */
    public class Snippet {
        public String title;
        public String description;
        public Thumbnail thumbnails;
    }

    public class BrandingSettings {
        public Channel channel;
        public Image image;
    }

    public class Channel {
        public String profileColor;
    }

    public class Image {
        public String bannerMobileImageUrl;
    }

    public class Statistics {
        public long viewCount;
        public long videoCount;
        public long subscriberCount;
    }

}
