// Stand-in for the BidMachine SDK (closed ad SDK): the format of a served creative.
package io.bidmachine;

public enum CreativeFormat {
    Banner,
    Video,
    Native
}
