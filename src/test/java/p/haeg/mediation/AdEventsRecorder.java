package p.haeg.mediation;

import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHListener;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's side of a network test: listeners that record each call (with the ad format, if any). */
final class AdEventsRecorder implements InvocationHandler {
    final List<String> events = new CopyOnWriteArrayList<>();

    <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    AHListener outcome() {
        return listener(AHListener.class);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
        }
        String event = method.getName();
        for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof AdFormat) event += " " + arg;
        }
        events.add(event);
        return null;
    }

    /** Runs the main looper until the event came (the engine reports from its workers). */
    void await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(event + " in " + events, events.contains(event));
    }
}
