/*
 * Contract for an ad wrapper that holds its ad weakly, records tracking and exposes its data.
 */
package p.haeg.mediation;

import java.lang.ref.WeakReference;

public interface AdContainer<T> {

	void track();

	void setAdRef(WeakReference<T> ref);

	Object getData();

}
