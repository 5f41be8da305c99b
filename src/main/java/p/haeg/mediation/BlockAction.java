package p.haeg.mediation;

/**
 * What a matched block rule asks for: only report or block the ad, and whether the match is sent
 * to the backend.
 */
public enum BlockAction {
    VERIFIED, REPORT_ONLY, REPORT_AND_SEND, BLOCK_ONLY, BLOCK_AND_SEND
}
