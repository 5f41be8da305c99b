/*
 * Carries one mediation outcome: a success flag, the AdObjectType it came from and its payload,
 * all fixed at construction, plus an optional extra that stays null until setExtra.
 */
package p.haeg.mediation;

public class MediationResult {

    public final boolean success;
    public final Object payload;
    public final AdObjectType source;
    public Object extra;

    public MediationResult(boolean success, AdObjectType source, Object payload) {
        this.success = success;
        this.source = source;
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
