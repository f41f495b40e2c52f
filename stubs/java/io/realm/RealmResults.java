// Stand-in for Realm's RealmResults (the real library needs its native engine, absent on this JVM).
package io.realm;

import java.util.ArrayList;

/**
 * The rows a query found, in the order they were first stored.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
