// Stand-in for Realm's RealmObject (the real library needs its native engine, absent on this JVM).
package io.realm;

/**
 * Base class of the persisted models.
 */
public abstract class RealmObject {
}
