// Stand-in for Realm's RealmQuery (the real library needs its native engine, absent on this JVM).
package io.realm;

/**
 * A query over every row of one model class; findAll is the only call the app makes.
 */
public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmResults<E> findAll() {
        return mRealm.rows(mClass);
    }
}
