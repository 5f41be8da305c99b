// Stand-in for the AppLovin SDK's video view interface (closed SDK).
package com.applovin.impl.adview;

public interface cp {
    void setVideoSize(int width, int height);
}
