/*
 * Describes one reflective field access as a step. A step is identified by its access kind, its
 * field type name and its field name qualified by the declaring class. The Field is transient and
 * left out of equality and hashing, so steps can be serialized and compared without it. A missing
 * Field can be found again by testing candidates with matches and restoring it through setField.
 */
package p.haeg.mediation;

import com.mibefen.sdk.utils.CachedFieldType;

import java.lang.reflect.Field;
import java.util.Objects;

public class FieldStep {
    public transient Field field;
    public CachedFieldType fieldType;
    public String typeName;
    public String qualifiedName;

    public FieldStep() {}

    public FieldStep(Field f, CachedFieldType type) {
        this.field = f;
        this.fieldType = type;
        // Example: an int field named count declared in class a.B gives typeName int and
        // qualifiedName a.B.count.
        this.typeName = f.getType().getName();
        this.qualifiedName = f.getDeclaringClass().getName() + "." + f.getName();
    }

    public Field getField() {
        return field;
    }

    public CachedFieldType getFieldType() {
        return fieldType;
    }

    public boolean hasField() {
        return getField() != null;
    }

    public void setField(Field field) {
        this.field = field;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldStep that = (FieldStep) o;
        // typeName and qualifiedName are dereferenced, so a step made with the no-argument
        // constructor needs both set before it is compared.
        return fieldType == that.fieldType &&
                typeName.equals(that.typeName) &&
                qualifiedName.equals(that.qualifiedName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fieldType, typeName, qualifiedName);
    }

    /** A step that reads a field itself, not an element of a collection, map, array or reference. */
    public boolean isDirect() {
        return fieldType == CachedFieldType.REGULAR;
    }

    public boolean matches(Field candidate) {
        return candidate.getType().getName().equals(typeName)
                && (candidate.getDeclaringClass().getName() + "." + candidate.getName())
                .equals(qualifiedName);
    }
}
