// Stand-in for the Nimbus SDK (closed ad SDK): an auction response and its winning bid.
package com.adsbynimbus.request;

public class NimbusResponse {
    public static class Bid {
        public final String auction_id;
        public final String crid;
        public final String type;
        public final String markup;

        public Bid(String auctionId, String crid, String type, String markup) {
            this.auction_id = auctionId;
            this.crid = crid;
            this.type = type;
            this.markup = markup;
        }
    }

    public final Bid bid;

    public NimbusResponse(Bid bid) {
        this.bid = bid;
    }
}
