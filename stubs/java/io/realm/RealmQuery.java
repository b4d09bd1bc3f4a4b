/* Stand-in for io.realm (Realm has no JVM build for Robolectric): filters the stored rows of one class. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> rows = new ArrayList<E>();
        for (RealmObject row : realm.table(clazz)) {
            boolean match = true;
            for (int i = 0; match && i < fields.size(); i++) {
                match = Realm.equal(values.get(i), Realm.get(fields.get(i), row));
            }
            if (match) rows.add(clazz.cast(row));
        }
        return new RealmResults<E>(realm, clazz, rows);
    }

    /** The first matching row, or null when none matches. */
    public E findFirst() {
        RealmResults<E> rows = findAll();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The largest value of a numeric field over the matching rows, or null when there are none. */
    public Number max(String fieldName) {
        Field field = Realm.field(clazz, fieldName);
        Class<?> type = field.getType();
        if (type.isPrimitive() ? type == boolean.class || type == char.class : !Number.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number");
        }
        Number max = null;
        for (E row : findAll()) {
            Number value = (Number) Realm.get(field, row);
            if (value != null && (max == null || RealmResults.compare(value, max) > 0)) max = value;
        }
        return max;
    }
}
