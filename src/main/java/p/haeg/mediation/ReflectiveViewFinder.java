/*
 * Follows a cached chain of field steps by reflection, from a starting object to a target object
 * of a given class, such as a view held inside an ad network's objects. findView loads the step
 * chain for an ad object type and picks one of two walkers. findViewByPath reuses the Field
 * already stored in each step, while findViewRecursive scans the current object's fields for one
 * that the step matches and records it on the step. Both walkers branch into collections, child
 * views, arrays, map keys or values, proxies and weak or atomic references by recursing on the
 * remaining steps for each element. They return the first success with the container attached as
 * extra; failures return an unsuccessful result carrying the starting object.
 */
package p.haeg.mediation;

import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mibefen.sdk.utils.CachedFieldType;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ReflectiveViewFinder {
	public static MediationResult findView(
			AdObjectType adObjectType,
			Class<?> clazz,
			Object parentView,
			FieldPathCache fieldPathCache,
			String compareWith,
			boolean deep) {

		try {
			// The cache gives the field-step chain for this ad object type; no chain or an empty
			// one leaves nothing to follow, so the start object comes back unsuccessful.
			SafeStack<FieldStep> safePath = fieldPathCache.get(adObjectType);
			if (safePath == null || safePath.isEmpty()) {
				return new MediationResult(false, adObjectType, parentView);
			}

			// The search text is lowered with Locale.US once here, and findViewRecursive lowers
			// each candidate string the same way, so the match ignores case and doesn't depend on
			// the device locale.
			if (!TextUtils.isEmpty(compareWith)) {
				compareWith = compareWith.toLowerCase(Locale.US);
			}

			// The first step's isDirect flag picks the walker: a direct chain reuses the Field
			// stored in each step, while any other chain searches the object's fields at every
			// step.
			return isDirectPath(safePath)
					? findViewByPath(adObjectType, clazz, parentView, compareWith, safePath, false)
					: findViewRecursive(adObjectType, clazz, parentView, fieldPathCache, safePath, compareWith, deep);

		} catch (Exception ex) {
			// Any exception is logged and reported, then control falls through to the unsuccessful
			// result below.
			MibeFenLogger.ignoreError(ex);
			CrashReporter.INSTANCE.report(
					ex,
					"saved_exception",
					ErrorType.SDK_EXCEPTION,
					"exception",
					null
			);
		}

		return new MediationResult(false, adObjectType, parentView);
	}

	/**
	 * Walks the steps in order. For each step it lists curInstance's fields, with deep passed to
	 * ActivityProvider.getFields, takes the first field with a non-empty name that the step
	 * matches, and stores it on the step with setField. A plain step moves into that field's
	 * value; a container step instead recurses on each element with the rest of the chain.
	 */
	public static MediationResult findViewRecursive(
			AdObjectType adObjectType,
			Class<?> clazz,
			Object parentView,
			FieldPathCache fieldPathCache,
			SafeStack<FieldStep> fieldSteps,
			String compareWith,
			boolean deep) {

		Object curInstance = parentView;
		int i = 0;

		try {
			for (i = 0; i < fieldSteps.size(); i++) {
				FieldStep fieldStep = fieldSteps.get(i);
				// The label lets each case leave the field scan as soon as it has acted on the
				// first matching field.
				fieldLoop:
				for (Field field : ActivityProvider.getFields(curInstance, deep, null)) {
					if (TextUtils.isEmpty(field.getName()) || !fieldStep.matches(field)) {
						continue;
					}
					fieldStep.setField(field);
					// collect remaining steps
					SafeStack<FieldStep> safePath = new SafeStack<>();

					switch (fieldStep.getFieldType()) {
						case REGULAR:
							// A MessageQueue is never descended into; reaching one as the current
							// object ends the search unsuccessfully.
							if (curInstance instanceof MessageQueue) {
								return new MediationResult(false, adObjectType, curInstance);
							}
							curInstance = ActivityProvider.getFieldValue(curInstance, field);
							break fieldLoop;

						case COLLECTION: {
							Collection<?> collection = (Collection<?>) ActivityProvider.getFieldValue(curInstance, field);
							// curInstance becomes null here, and since clazz.isInstance(null) is
							// false, the walk ends unsuccessful if it stays null.
							if (collection == null) {
								curInstance = null;
								continue;
							}
							// The steps after i form the sub-path for each element; for example,
							// with steps [a, list, b] and a match on list at i = 1, subList(2, 3)
							// gives [b], and each element is searched with that alone.
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							for (Object object : collection) {
								MediationResult result = findViewRecursive(adObjectType, clazz, object, fieldPathCache, safePath, compareWith, deep);
								if (result.getSuccess()) {
									// The first successful element gets the container attached as
									// extra and is returned, so later elements are not searched.
									result.setExtra(collection);
									return result;
								}
							}
							break fieldLoop;
						}

						case CHILD_VIEW: {
							ViewGroup view = (ViewGroup) ActivityProvider.getFieldValue(curInstance, field);
							if (view == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							// Child views are visited by index, and null children are skipped.
							for (int j = 0; j < view.getChildCount(); j++) {
								View v = view.getChildAt(j);
								if (v != null) {
									MediationResult result = findViewRecursive(adObjectType, clazz, v, fieldPathCache, safePath, compareWith, deep);
									if (result.getSuccess()) {
										result.setExtra(view);
										return result;
									}
								}
							}
							break fieldLoop;
						}

						case OBJECT_ARRAY: {
							Object[] array = (Object[]) ActivityProvider.getFieldValue(curInstance, field);
							if (array == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							for (Object object : array) {
								MediationResult result = findViewRecursive(adObjectType, clazz, object, fieldPathCache, safePath, compareWith, deep);
								if (result.getSuccess()) {
									result.setExtra(array);
									return result;
								}
							}
							break fieldLoop;
						}

						case MAP_KEY: {
							Map<?, ?> map = (Map<?, ?>) ActivityProvider.getFieldValue(curInstance, field);
							if (map == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							for (Map.Entry<?, ?> entry : map.entrySet()) {
								// MAP_KEY searches the keys and MAP_VALUE below searches the
								// values; on success either one attaches the map as extra.
								MediationResult result = findViewRecursive(adObjectType, clazz, entry.getKey(), fieldPathCache, safePath, compareWith, deep);
								if (result.getSuccess()) {
									result.setExtra(map);
									return result;
								}
							}
							break fieldLoop;
						}


						case MAP_VALUE: {
							Map<?, ?> map = (Map<?, ?>) ActivityProvider.getFieldValue(curInstance, field);
							if (map == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							for (Map.Entry<?, ?> entry : map.entrySet()) {
								MediationResult result = findViewRecursive(adObjectType, clazz, entry.getValue(), fieldPathCache, safePath, compareWith, deep);
								if (result.getSuccess()) {
									result.setExtra(map);
									return result;
								}
							}
							break fieldLoop;
						}

						case PROXY: {
							Proxy proxy = (Proxy) ActivityProvider.getFieldValue(curInstance, field);
							if (proxy == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							// For a proxy the search continues in its invocation handler, and on
							// success the object holding the proxy field becomes extra, not the
							// proxy.
							MediationResult result = findViewRecursive(adObjectType, clazz, Proxy.getInvocationHandler(proxy), fieldPathCache, safePath, compareWith, deep);
							if (result.getSuccess()) {
								result.setExtra(curInstance);
								return result;
							}
							break fieldLoop;
						}

						case WEAKREFERENCE: {
							WeakReference<?> reference = (WeakReference<?>) ActivityProvider.getFieldValue(curInstance, field);
							// A cleared reference is treated like a null field; otherwise the
							// referent is searched, with the holder attached as extra on success.
							if (reference == null || reference.get() == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							MediationResult result = findViewRecursive(adObjectType, clazz, reference.get(), fieldPathCache, safePath, compareWith, deep);
							if (result.getSuccess()) {
								result.setExtra(curInstance);
								return result;
							}
							break fieldLoop;
						}

						case ATOMICREFERENCE: {
							AtomicReference<?> reference = (AtomicReference<?>) ActivityProvider.getFieldValue(curInstance, field);
							if (reference == null || reference.get() == null) {
								curInstance = null;
								continue;
							}
							safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
							MediationResult result = findViewRecursive(adObjectType, clazz, reference.get(), fieldPathCache, safePath, compareWith, deep);
							if (result.getSuccess()) {
								result.setExtra(curInstance);
								return result;
							}
							break fieldLoop;
						}

						default:
							break fieldLoop;
					}
				}
			}

			// After all steps, the end object must be an instance of clazz. When compareWith is
			// set and that object is a String, it must also contain compareWith ignoring case; for
			// example "ClickThrough" contains "click".
			if (clazz.isInstance(curInstance)) {
				if (compareWith != null && curInstance instanceof String) {
					if (((String) curInstance).toLowerCase(Locale.US).contains(compareWith)) {
						return new MediationResult(true, adObjectType, curInstance);
					} else {
						return new MediationResult(false, adObjectType, parentView);
					}
				}
				return new MediationResult(true, adObjectType, curInstance);
			}

		} catch (Exception | OutOfMemoryError ignored) {
		}

		// Exceptions and OutOfMemoryError thrown during reflection are swallowed, and the caller
		// gets an unsuccessful result holding parentView.
		return new MediationResult(false, adObjectType, parentView);
	}

	/**
	 * Follows the steps using the Field each step already holds, with no field search, and stops
	 * early once curInstance becomes null. Container steps recurse on the remaining steps as
	 * findViewRecursive does. compareWith is passed along but never tested, so the class check
	 * alone decides success.
	 */
	public static MediationResult findViewByPath(
			AdObjectType adObjectType,
			Class<?> clazz,
			Object parentView,
			String compareWith,
			SafeStack<FieldStep> fieldSteps,
			boolean deep) {

		Object curInstance = parentView;
		int i = 0;

		try {

			// The null check ends the walk as soon as a value is missing, and the class check
			// after the loop then fails.
			for (i = 0; i < fieldSteps.size() && curInstance != null; ++i) {
				Field field = fieldSteps.get(i).getField();
				CachedFieldType type = fieldSteps.get(i).getFieldType();

				// collect remaining steps
				SafeStack<FieldStep> safePath = new SafeStack<>();

				switch (type) {
					case REGULAR:
						if (curInstance instanceof MessageQueue) {
							return new MediationResult(false, adObjectType, curInstance);
						}
						curInstance = ActivityProvider.getFieldValue(curInstance, field);
						break;

					case COLLECTION: {
						Collection<?> collection = (Collection<?>) ActivityProvider.getFieldValue(curInstance, field);
						if (collection == null) {
							curInstance = null;
							break;
						}
						// Element searches get the rest of the chain; for example, with steps
						// [view, children, tag], each child is searched with [tag] alone.
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						for (Object object : collection) {
							MediationResult result = findViewByPath(adObjectType, clazz, object, compareWith, safePath, true);
							if (result.getSuccess()) {
								result.setExtra(collection);
								return result;
							}
						}
						break;
					}

					case CHILD_VIEW: {
						ViewGroup view = (ViewGroup) ActivityProvider.getFieldValue(curInstance, field);
						if (view == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						for (int j = 0; j < view.getChildCount(); j++) {
							View v = view.getChildAt(j);
							if (v != null) {
								MediationResult result = findViewByPath(adObjectType, clazz, v, compareWith, safePath, true);
								if (result.getSuccess()) {
									result.setExtra(view);
									return result;
								}
							}
						}
						break;
					}

					case OBJECT_ARRAY: {
						Object[] array = (Object[]) ActivityProvider.getFieldValue(curInstance, field);
						if (array == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						for (Object object : array) {
							MediationResult result = findViewByPath(adObjectType, clazz, object, compareWith, safePath, true);
							if (result.getSuccess()) {
								result.setExtra(array);
								return result;
							}
						}
						break;
					}

					case MAP_KEY: {
						Map<?, ?> map = (Map<?, ?>) ActivityProvider.getFieldValue(curInstance, field);
						if (map == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						for (Map.Entry<?, ?> entry : map.entrySet()) {
							MediationResult result = findViewByPath(adObjectType, clazz, entry.getKey(), compareWith, safePath, true);
							if (result.getSuccess()) {
								result.setExtra(map);
								return result;
							}
						}
						break;
					}


					case MAP_VALUE: {
						Map<?, ?> map = (Map<?, ?>) ActivityProvider.getFieldValue(curInstance, field);
						if (map == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						for (Map.Entry<?, ?> entry : map.entrySet()) {
							MediationResult result = findViewByPath(adObjectType, clazz, entry.getValue(), compareWith, safePath, true);
							if (result.getSuccess()) {
								result.setExtra(map);
								return result;
							}
						}
						break;
					}

					case PROXY: {
						Proxy proxy = (Proxy) ActivityProvider.getFieldValue(curInstance, field);
						if (proxy == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						MediationResult result = findViewByPath(adObjectType, clazz, Proxy.getInvocationHandler(proxy), compareWith, safePath, false);
						if (result.getSuccess()) {
							result.setExtra(curInstance);
							return result;
						}
						break;
					}

					case WEAKREFERENCE: {
						WeakReference<?> reference = (WeakReference<?>) ActivityProvider.getFieldValue(curInstance, field);
						if (reference == null || reference.get() == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						MediationResult result = findViewByPath(adObjectType, clazz, reference.get(), compareWith, safePath, false);
						if (result.getSuccess()) {
							result.setExtra(curInstance);
							return result;
						}
						break;
					}

					case ATOMICREFERENCE: {
						AtomicReference<?> reference = (AtomicReference<?>) ActivityProvider.getFieldValue(curInstance, field);
						if (reference == null || reference.get() == null) {
							curInstance = null;
							break;
						}
						safePath.addAll(fieldSteps.subList(i + 1, fieldSteps.size()));
						MediationResult result = findViewByPath(adObjectType, clazz, reference.get(), compareWith, safePath, false);
						if (result.getSuccess()) {
							result.setExtra(curInstance);
							return result;
						}
						break;
					}

					default:
						break;
				}
			}

			if (clazz.isInstance(curInstance)) {
				// Here success needs only that the end object is an instance of clazz.
				return new MediationResult(true, adObjectType, curInstance);
			}

		} catch (Exception | OutOfMemoryError ignored) {
		}

		return new MediationResult(false, adObjectType, parentView);
	}

	/**
	 * A chain counts as direct only when it is non-empty and its first step reports isDirect; the
	 * later steps aren't checked.
	 */
	public static boolean isDirectPath(SafeStack<FieldStep> fieldPath) {
		return fieldPath != null && !fieldPath.isEmpty() && fieldPath.get(0).isDirect();
	}
}
