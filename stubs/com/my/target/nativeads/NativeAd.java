// Stand-in for the myTarget SDK (closed ad SDK): a native ad and the banner data it holds.
package com.my.target.nativeads;

import com.my.target.common.BaseAd;
import com.my.target.common.models.ImageData;

/**
 * Keeps whatever banner setBanner gives, null before that; unlike myTarget's native ad, it never
 * loads an ad itself.
 */
public class NativeAd extends BaseAd {
    public static class Banner {
        private final String title;
        private final String description;
        private final String category;
        private final String domain;
        private final String ctaText;
        private final boolean video;
        private final ImageData icon;
        private final ImageData image;

        public Banner(String title, String description, String category, String domain, String ctaText,
                      boolean video, ImageData icon, ImageData image) {
            this.title = title;
            this.description = description;
            this.category = category;
            this.domain = domain;
            this.ctaText = ctaText;
            this.video = video;
            this.icon = icon;
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCategory() {
            return category;
        }

        public String getDomain() {
            return domain;
        }

        public String getCtaText() {
            return ctaText;
        }

        public boolean hasVideo() {
            return video;
        }

        public ImageData getIcon() {
            return icon;
        }

        public ImageData getImage() {
            return image;
        }
    }

    private Banner banner;

    public NativeAd(int slotId) {
        super(slotId);
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }
}
