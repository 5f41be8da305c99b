package p.haeg.mediation;

import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

/** What the app hears: its own listener's calls and the verdicts its AHListener is told, in order. */
final class AdEvents implements AHListener {
    final List<String> got = new ArrayList<>();

    synchronized void add(String event) {
        got.add(event);
    }

    @Override
    public void onAdVerified(Object ad, AdSdk adSdk, AdFormat adFormat, AdResult adResult) {
        add("verified " + adSdk + " " + adFormat);
    }

    @Override
    public void onAdBlocked(Object ad, AdSdk adSdk, AdFormat adFormat, AdResult adResult) {
        add("blocked " + adSdk + " " + adFormat + " " + adResult.blockReasons);
    }

    /** The app's own listener of a network's interface: each call is heard as "app <method>". */
    <T> T app(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? (Object) (proxy == args[0]) : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "app";
            }
            add("app " + method.getName());
            return null;
        }));
    }

    /** What was heard, in no order: verdicts come from the engine's threads, app calls from the test's. */
    synchronized Set<String> heard() {
        return new HashSet<>(got);
    }

    static Set<String> set(String... events) {
        return new HashSet<>(Arrays.asList(events));
    }

    /** Runs the main looper until the event came (or 5 s passed); returns everything heard. */
    synchronized List<String> awaiting(String event) throws InterruptedException {
        for (int i = 0; i < 300 && !got.contains(event); i++) {
            wait(100);
            ShadowLooper.idleMainLooper();
        }
        return new ArrayList<>(got);
    }
}
