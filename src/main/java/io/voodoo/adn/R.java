package io.voodoo.adn;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int xenoss__button_progress=0x7f0601cb;
        public static final int xenoss__cta_bgd=0x7f0601cc;
        public static final int xenoss__fullscreen_ad_bgd=0x7f0601cd;
        public static final int xenoss__player_button_bgd=0x7f0601ce;
        public static final int xenoss__player_button_tint=0x7f0601cf;
        public static final int xenoss__player_progress_bar=0x7f0601d0;
        public static final int adn__end_screen_bgd=0x7f0601d1;

        private color() {
        }
    }

    public static final class dimen {
        public static final int xenoss__button_left_right_margin=0x7f07026e;
        public static final int xenoss__button_size=0x7f07026f;
        public static final int xenoss__button_top_bottom_margin=0x7f070270;
        public static final int xenoss__countdown_padding=0x7f070271;
        public static final int xenoss__countdown_size=0x7f070272;
        public static final int xenoss__text_button_height=0x7f070273;
        public static final int xenoss_player_button_margin=0x7f070274;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int xenoss__circular_progressbar=0x7f08032f;
        public static final int xenoss__ic_close=0x7f080330;
        public static final int xenoss__ic_info=0x7f080331;
        public static final int xenoss__ic_skip=0x7f080332;
        public static final int xenoss__ic_volume_off=0x7f080333;
        public static final int xenoss__ic_volume_up=0x7f080334;
        public static final int xenoss__icon_button_bgd=0x7f080335;
        public static final int xenoss__progress_bar=0x7f080336;
        public static final int xenoss__text_button_bgd=0x7f080337;
        public static final int adn__ic_pause=0x7f080338;
        public static final int adn__ic_play=0x7f080339;

        private drawable() {
        }
    }

    public static final class id {
        public static final int xenoss__companionCloseButton=0x7f0a040f;
        public static final int xenoss__companionContentLayout=0x7f0a0410;
        public static final int xenoss__companionPrivacyButton=0x7f0a0411;
        public static final int xenoss__companionRenderer=0x7f0a0412;
        public static final int xenoss__countdownButtonIcon=0x7f0a0413;
        public static final int xenoss__countdownButtonProgress=0x7f0a0414;
        public static final int xenoss__countdownButtonText=0x7f0a0415;
        public static final int xenoss__countdownClickZone=0x7f0a0416;
        public static final int xenoss__ctaButton=0x7f0a0417;
        public static final int xenoss__genericButtonClickZone=0x7f0a0418;
        public static final int xenoss__genericButtonIcon=0x7f0a0419;
        public static final int xenoss__linearClickThroughView=0x7f0a041a;
        public static final int xenoss__linearMuteButton=0x7f0a041b;
        public static final int xenoss__linearPrivacyButton=0x7f0a041c;
        public static final int xenoss__linearProgressBar=0x7f0a041d;
        public static final int xenoss__linearRenderer=0x7f0a041e;
        public static final int xenoss__linearSkipButton=0x7f0a041f;
        public static final int xenoss__linearVideoView=0x7f0a0420;
        public static final int xenoss__mraidCloseButton=0x7f0a0421;
        public static final int xenoss__mraidContentLayout=0x7f0a0422;
        public static final int xenoss__mraidInfoButton=0x7f0a0423;
        public static final int xenoss__mraidLayout=0x7f0a0424;
        public static final int xenoss__staticCloseButton=0x7f0a0425;
        public static final int xenoss__staticContentLayout=0x7f0a0426;
        public static final int xenoss__staticInfoButton=0x7f0a0427;
        public static final int xenoss__staticLayout=0x7f0a0428;
        public static final int xenoss__vastLayout=0x7f0a0429;
        public static final int adn__compositeAdCloseButton=0x7f0a042a;
        public static final int adn__compositeAdContentLayout=0x7f0a042b;
        public static final int adn__compositeAdPrivacyButton=0x7f0a042c;
        public static final int adn__compositeAdRender=0x7f0a042d;
        public static final int adn__endScreeIcon=0x7f0a042e;
        public static final int adn__endScreeName=0x7f0a042f;
        public static final int adn__endScreenClickThroughView=0x7f0a0430;
        public static final int adn__endScreenCloseButton=0x7f0a0431;
        public static final int adn__endScreenCtaButton=0x7f0a0432;
        public static final int adn__endScreenRender=0x7f0a0433;
        public static final int adn__nativeMediaContentContainer=0x7f0a0434;
        public static final int adn__nativeMediaPreviewContainer=0x7f0a0435;
        public static final int adn__nativeMediaPreviewContentContainer=0x7f0a0436;
        public static final int adn__nativeVideoMuteButton=0x7f0a0437;
        public static final int adn__nativeVideoPlayButton=0x7f0a0438;
        public static final int adn__nativeVideoView=0x7f0a0439;
        public static final int adn__videoClickThroughView=0x7f0a043a;
        public static final int adn__videoMuteButton=0x7f0a043b;
        public static final int adn__videoPlayerView=0x7f0a043c;
        public static final int adn__videoProgressBar=0x7f0a043d;
        public static final int adn__webStreamAdRender=0x7f0a043e;

        private id() {
        }
    }

    public static final class layout {
        public static final int xenoss__activity_mraid=0x7f0d010c;
        public static final int xenoss__activity_static_ad=0x7f0d010d;
        public static final int xenoss__activity_vast=0x7f0d010e;
        public static final int xenoss__view_companion_renderer=0x7f0d010f;
        public static final int xenoss__view_countdown_button=0x7f0d0110;
        public static final int xenoss__view_icon_button=0x7f0d0111;
        public static final int xenoss__view_linear_renderer=0x7f0d0112;
        public static final int adn__activity_compositead=0x7f0d0113;
        public static final int adn__activity_webstreamad=0x7f0d0114;
        public static final int adn__view_composite_ad_renderer=0x7f0d0115;
        public static final int adn__view_endscreen_renderer=0x7f0d0116;
        public static final int adn__view_native_media=0x7f0d0117;
        public static final int adn__view_native_video=0x7f0d0118;
        public static final int adn__view_video=0x7f0d0119;

        private layout() {
        }
    }

    public static final class string {
        public static final int xenoss__learn_more=0x7f120272;

        private string() {
        }
    }

    public static final class style {
        public static final int FullscreenAdActivity=0x7f130132;

        private style() {
        }
    }

}
