/* Stand-in for io.realm (Realm has no JVM build for Robolectric): sort order for RealmResults.sort. */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
