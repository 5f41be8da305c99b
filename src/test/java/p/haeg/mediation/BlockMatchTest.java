/*
 * Checks how a single BlockMatch turns its rule string into an action, a result and a reason. The
 * rule strings put a reason id after "#"; a string with no "#" part yields no reason.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;

import org.junit.Test;

public class BlockMatchTest {

    @Test
    public void blockRuleBlocksAndReportRuleReports() {
        // BLOCK_AND_SEND, BLOCKED and MALICIOUS_URL are all read from this one "1.2#" rule.
        BlockMatch block = new BlockMatch(true, "https://bad.example/x", "bad.example", "1.2#" + AdBlockReason.MALICIOUS_URL.getId(), true);
        assertEquals(BlockAction.BLOCK_AND_SEND, block.getAction());
        assertEquals(AdStateResult.BLOCKED, block.getResult());
        assertEquals(AdBlockReason.MALICIOUS_URL, block.getReason());

        BlockMatch report = new BlockMatch(true, "https://odd.example/x", "odd.example", "0.1#" + AdBlockReason.HEAVY_AD.getId(), false);
        assertEquals(BlockAction.REPORT_ONLY, report.getAction());
        assertEquals(AdStateResult.REPORTED, report.getResult());
        // The reversed domain is the bdmn's characters in reverse order.
        assertEquals("elpmaxe.ddo", report.getReversedBdmn());
    }

    @Test
    public void deprecatedRulesOnlyReportAndNoMatchIsVerified() {
        BlockMatch block = new BlockMatch(true, "u", "bad.example", "1.0", true);
        // getAction(true) on a rule without a reason gives REPORT_AND_SEND rather than a block,
        // even though the match was built with true.
        assertEquals(BlockAction.REPORT_AND_SEND, block.getAction(true));
        assertNull(block.getReason());

        // A non-match is VERIFIED in both its action and its result.
        BlockMatch none = new BlockMatch(false);
        assertEquals(BlockAction.VERIFIED, none.getAction());
        assertEquals(AdStateResult.VERIFIED, none.getResult());
    }
}
