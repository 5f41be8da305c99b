package p.haeg.mediation;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson exclusion strategy that keeps only the first "creativeId" field it sees
 * and always skips "jumpResult" fields.
 */
public class CreativeIdExclusionStrategy implements ExclusionStrategy {

    /**
     * Counts across the whole lifetime of the strategy, so a reused instance skips every
     * "creativeId" field after the first.
     */
    public int creativeIdSkipCount = 0;

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        if (f.getName().equals("creativeId")) {
            creativeIdSkipCount++;
            if (creativeIdSkipCount > 1) {
                return true;
            }
        }
        // Skipped wherever it appears, at any depth.
        if (f.getName().equals("jumpResult"))
            return true;
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
