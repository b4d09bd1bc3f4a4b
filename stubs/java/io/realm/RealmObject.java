/* Stand-in for io.realm (Realm has no JVM build for Robolectric): base class of stored table classes. */
package io.realm;

import java.io.Serializable;

/** Rows are plain objects written with Java serialization. */
public abstract class RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
