package p.haeg.mediation;

import java.util.concurrent.Callable;

/**
 * A task the executors run, which drops what it holds once done with.
 */
public interface ResourceTask<T> extends Callable<T> {
    void releaseResources();
}
