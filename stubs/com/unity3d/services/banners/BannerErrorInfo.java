// Stand-in for the closed Unity Ads SDK (com.unity3d.services): a banner load error.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
