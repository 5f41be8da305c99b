/*
 * Tests the block list: matching URLs and hosts against its domain and click rules, scanning JSON
 * for matches, and keeping a fetched list in its store. BLOCK_LIST holds one plain domain rule,
 * one object rule with its own bcid and send flag, and one click rule.
 */
package p.haeg.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mibefen.sdk.engine.AdBlockReason;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockListTest {
    /**
     * The odd.example rule is an object: "ver" carries the rule string, "bcid" an id read back as
     * odd.bcid, and "send" is false.
     */
    private static final String BLOCK_LIST = "{\"domains\":{\"bad.example\":\"1.0#" + AdBlockReason.MALICIOUS_URL.getId() + "\","
            + "\"odd.example\":{\"ver\":\"0.1#" + AdBlockReason.HEAVY_AD.getId() + "\",\"bcid\":\"c-9\",\"send\":false}},"
            + "\"clkDomains\":{\"click.example\":\"1.2#" + AdBlockReason.MALICIOUS_URL.getId() + "\"}}";

    /** A rule covers its domain's subdomains; click targets have their own rules; other hosts don't match. */
    @Test
    public void rulesMatchDomainsSubdomainsAndClickTargets() throws Exception {
        EngineFixture.startBehindTheCheck("{}", BLOCK_LIST);
        AdBlockRules rules = new AdBlockRules();

        // A subdomain URL matches its parent's rule and reports the parent domain as bdmn.
        BlockMatch cdn = rules.match("https://cdn.bad.example/creative.js");
        assertEquals("bad.example", cdn.bdmn);
        assertEquals(BlockAction.BLOCK_AND_SEND, cdn.getAction());
        // A bare host with no scheme or path matches as well.
        BlockMatch odd = rules.match("odd.example");
        assertEquals(BlockAction.REPORT_ONLY, odd.getAction());
        assertEquals("c-9", odd.bcid);
        assertEquals("click.example", rules.match("https://click.example/go").bdmn);
        // A blocked domain that appears only in the path does not count, and null input gives no
        // match.
        assertFalse(rules.match("https://good.example/bad.example").isMatch());
        assertFalse(rules.match(null).isMatch());

        List<String> domains = new ArrayList<>();
        for (BlockMatch match : rules.findMatches(new JSONObject("{\"ad\":{\"img\":\"https://img.odd.example/a.png\",\"urls\":[\"see https://bad.example/x\",\"https://good.example/\"]}}"))) {
            domains.add(match.bdmn);
        }
        domains.sort(null);
        assertEquals(List.of("bad.example", "odd.example"), domains);
    }

    /** Two URLs on one blocked host each get a match that names its own URL. */
    @Test
    public void eachMatchNamesItsOwnUrl() {
        EngineFixture.startBehindTheCheck("{}", BLOCK_LIST);
        AdBlockRules rules = new AdBlockRules();
        assertEquals("https://bad.example/a.js", rules.match("https://bad.example/a.js").originalUrl);
        assertEquals("https://bad.example/b.js", rules.match("https://bad.example/b.js").originalUrl);
    }

    /** A fetched block list is cached and read back on the next start, until the key is refused. */
    @Test
    public void fetchedBlockListIsCachedUntilTheKeyIsRefused() {
        EngineFixture.startBehindTheCheck("{}", "{}");
        BlacklistConfigStore store = SdkConfigHolder.INSTANCE.getBlockListConfig();
        store.applyRawData(BLOCK_LIST);
        // After the raw list is applied, saving new data and then null still leaves its two
        // domains and one click domain readable.
        store.saveData("{\"domains\":{}}");
        store.saveData(null);
        assertEquals(2, store.getDomains().length());
        assertEquals(1, store.getClkDomains().length());

        // After setFailureAndStop the same two saves leave no domains.
        store.setFailureAndStop();
        store.saveData("{\"domains\":{}}");
        store.saveData(null);
        assertEquals(0, store.getDomains().length());
    }
}
