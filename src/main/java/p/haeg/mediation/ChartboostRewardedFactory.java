package p.haeg.mediation;

/**
 * Makes the handler of a Chartboost rewarded ad.
 */
public class ChartboostRewardedFactory implements AdFactory {
    @Override
    public AdNetworkHandler create(AdSession adSession) {
        return new ChartboostRewardedAdapter(adSession);
    }
}
