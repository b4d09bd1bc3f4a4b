/* Stand-in for io.realm (Realm has no JVM build for Robolectric): a list of stored rows whose removals
 * also delete the rows from the realm (inside a transaction only). */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Sorts these results in place by a Comparable field (nulls first when ascending). */
    public void sort(String fieldName, final Sort sortOrder) {
        final Field field = Realm.field(clazz, fieldName);
        Collections.sort(rows, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                int c = RealmResults.compare(Realm.get(field, a), Realm.get(field, b));
                return sortOrder == Sort.DESCENDING ? -c : c;
            }
        });
        modCount++;
    }

    /** Removes the row from these results and deletes it from the realm. */
    @Override
    public E remove(int index) {
        realm.checkInTransaction();
        E row = rows.remove(index);
        modCount++;
        realm.delete(row);
        return row;
    }

    public void removeLast() {
        realm.checkInTransaction();
        if (!rows.isEmpty()) remove(rows.size() - 1);
    }

    /** Deletes all rows of these results from the realm. */
    @Override
    public void clear() {
        realm.checkInTransaction();
        for (E row : rows) realm.delete(row);
        rows.clear();
        modCount++;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (!(a instanceof Comparable)) throw new IllegalArgumentException("Cannot compare " + a.getClass().getName());
        return ((Comparable) a).compareTo(b);
    }
}
