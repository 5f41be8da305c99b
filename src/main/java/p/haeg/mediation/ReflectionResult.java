/*
 * Records one object found by reflective search: the value, its text path, the field steps that
 * reached it, the object holding it and a depth. invokeChain replays a shortened chain against a
 * root object through ReflectiveViewFinder to reach an ancestor of the value. Equality and hashing
 * look only at the value.
 */
package p.haeg.mediation;

import java.util.Objects;

public class ReflectionResult<T> {

    public T value;
    public String path;
    public SafeStack<FieldStep> chain;
    public Object parent;
    public int maxDeep;

    public ReflectionResult(T value, String path, Object parent, int maxDeep) {
        this.value = value;
        this.path = path;
        this.parent = parent;
        this.maxDeep = maxDeep;
    }

    public ReflectionResult(T value, String path, SafeStack<FieldStep> chain, Object parent, int maxDeep) {
        this(value, path, parent, maxDeep);
        this.chain = new SafeStack<>(chain);
    }

    public T getValue() {
        return value;
    }

    /**
     * Drops the last maxDeep steps and walks the rest from rootObject. For example, with 5 steps
     * and maxDeep 2, steps 0 to 2 are replayed, which lands two levels above the value. A maxDeep
     * equal to the chain size replays no steps. There is no chain without the chain-taking
     * constructor, and the result is null then, when maxDeep exceeds the size, or when the walk
     * fails.
     */
    public Object invokeChain(Object rootObject, int maxDeep) {
        if (chain == null) {
            return null;
        }
        if (maxDeep > chain.size()) {
            return null;
        }
        MediationResult result = ReflectiveViewFinder.findViewByPath(AdObjectType.UNCACHEABLE, Object.class, rootObject, "",
                chain.slice(0, chain.size() - maxDeep), false);
        if (!result.getSuccess()) {
            return null;
        }
        return result.getPayload();
    }

    public Object getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    public SafeStack<FieldStep> getChain() {
        return chain;
    }

    public ReflectionResult() {}

    /**
     * Results reached by different paths are equal when their values are equal. hashCode uses the
     * same single field, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReflectionResult<?> other = (ReflectionResult<?>) o;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

    @Override
    public String toString() {
        return "ReflectionResult{" +
                "max deep=" + maxDeep +
                ",\npath='" + path + '\'' +
                ",\nparent=" + parent +
                ",\nobject=" + value +
                "\n}";
    }
}
