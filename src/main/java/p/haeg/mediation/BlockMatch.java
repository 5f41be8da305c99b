/*
 * Carries the result of checking an ad against a block list: the match flag, checked URL, bdmn,
 * ver, bcid, rdType and needToSend. The constructor stores these, lets setVer parse a reason out
 * of ver, and finally calls resolveResult, which maps getAction's choice onto an AdStateResult.
 * getAction reads only the first character of ver: '0' means report, '1' means block, and any
 * other value or a non-match gives VERIFIED.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdStateResult;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlockMatch {
    public final Boolean match;
    public final String originalUrl;
    public final String bdmn;
    public final Boolean needToSend;
    public String ver;
    public String bcid;
    public Integer rdType;
    public AdStateResult result;
    public AdBlockReason reason;

    /**
     * Leaves ver null, so getAction returns VERIFIED without reading the null needToSend.
     */
    public BlockMatch(Boolean match) {
        this(match, null, null, null, null, null, null);
    }

    public BlockMatch(Boolean match, String url, String bdmn, String ver, boolean needToSend) {
        this(match, url, bdmn, ver, null, null, needToSend);
    }

    public BlockMatch(Boolean match, String url, String bdmn, String ver, String bcid, boolean needToSend) {
        this(match, url, bdmn, ver, bcid, null, needToSend);
    }

    public BlockMatch(Boolean match, String url, String bdmn, String ver, String bcid, Integer rdType, Boolean needToSend) {
        this.match = match;
        this.originalUrl = url;
        this.bdmn = bdmn;
        // Runs before resolveResult because the action depends on ver; it also sets reason.
        setVer(ver);
        this.bcid = bcid;
        this.rdType = rdType;
        this.needToSend = needToSend;
        // throws if match is null
        match.booleanValue();
        // Called last so it sees every field already assigned.
        resolveResult();
    }

    public BlockAction getAction() {
        return getAction(false);
    }

    /**
     * Example: ver "1.2#3" with needToSend true gives BLOCK_AND_SEND, or REPORT_AND_SEND when
     * deprecated is true, which turns each block into a report. needToSend is unboxed here, so it
     * must be non-null whenever a matched ver starts with '0' or '1'.
     */
    public BlockAction getAction(boolean deprecated) {
        if (match != null && match && ver != null && !ver.isEmpty()) {
            switch (ver.charAt(0)) {
                case '0':
                    if (needToSend) {
                        return BlockAction.REPORT_AND_SEND;
                    } else {
                        return BlockAction.REPORT_ONLY;
                    }
                case '1':
                    if (needToSend) {
                        if (deprecated) {
                            return BlockAction.REPORT_AND_SEND;
                        } else {
                            return BlockAction.BLOCK_AND_SEND;
                        }
                    } else {
                        if (deprecated) {
                            return BlockAction.REPORT_ONLY;
                        } else {
                            return BlockAction.BLOCK_ONLY;
                        }
                    }
            }
        }
        return BlockAction.VERIFIED;
    }

    /**
     * Reverses the characters of bdmn, e.g. "abc" becomes "cba"; bdmn must be non-null.
     */
    public String getReversedBdmn() {
        return new StringBuilder(bdmn).reverse().toString();
    }

    /**
     * A null or empty ver leaves the current ver and reason untouched.
     */
    public final void setVer(String ver) {
        if (TextUtils.isEmpty(ver)) {
            return;
        }
        this.ver = ver;
        parseReason();
    }

    public final void resolveResult() {

        if (!isMatch()) {
            this.result = AdStateResult.VERIFIED;
        } else {
            BlockAction action = getAction(false);

            switch (action) {
                case BLOCK_ONLY:
                case BLOCK_AND_SEND:
                    this.result = AdStateResult.BLOCKED;
                    break;
                case REPORT_ONLY:
                case REPORT_AND_SEND:
                    this.result = AdStateResult.REPORTED;
                    break;
                default:
                    this.result = AdStateResult.VERIFIED;
            }
        }
    }

    public final void parseReason() {

        // Finds the first run of digits and dots followed by '#' and digits. Example: ver
        // "x2.5#7y" matches "2.5#7", splits into "2.5" and "7", and passes 7 to
        // AdBlockReason.valueOf. Without a match reason keeps its value; a number too large for
        // int makes parseInt throw.
        Pattern pattern = Pattern.compile("([0-9]|\\.)+#\\d+");
        Matcher matcher = pattern.matcher(ver);

        if (matcher.find()) {

            String matchedSequence = matcher.group(0);

            if (matchedSequence != null) {
                String[] parts = matchedSequence.split("#");
                this.reason = AdBlockReason.valueOf(Integer.valueOf(Integer.parseInt(parts[1])));
            }

        }
    }

    public AdStateResult getResult() {
        return result;
    }

    public AdBlockReason getReason() {
        return reason;
    }

    public boolean isMatch() {
        return match != null && match;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BlockMatch blMatch = (BlockMatch) o;
        // needToSend and result take no part here or in hashCode, so the two stay consistent.
        return Objects.equals(match, blMatch.match) &&
                Objects.equals(bdmn, blMatch.bdmn) &&
                Objects.equals(ver, blMatch.ver) &&
                Objects.equals(bcid, blMatch.bcid) &&
                Objects.equals(rdType, blMatch.rdType) &&
                Objects.equals(originalUrl, blMatch.originalUrl) &&
                reason == blMatch.reason;
    }

    @Override
    public int hashCode() {
        return Objects.hash(match, bdmn, ver, bcid, rdType, originalUrl, reason);
    }

    @Override
    public String toString() {
        return "BLMatch{" +
                "match=" + match +
                ", bdmn='" + bdmn + '\'' +
                ", ver='" + ver + '\'' +
                ", bcid='" + bcid + '\'' +
                ", rdType=" + rdType +
                ", needToSend=" + needToSend +
                ", originalCheckedUrl='" + originalUrl + '\'' +
                ", reason=" + reason +
                '}';
    }
}
