// Stand-in for Realm's RealmConfiguration (the real library needs its native engine, absent on this
// JVM): only the builder calls that the app makes.
package io.realm;

import io.realm.rx.RealmObservableFactory;

/**
 * Names the file that the stand-in Realm keeps its rows in, inside the app's files folder.
 */
public class RealmConfiguration {
    private final String mName;

    private RealmConfiguration(String name) {
        mName = name;
    }

    String getName() {
        return mName;
    }

    public static class Builder {
        private String mName = "default.realm";

        public Builder rxFactory(RealmObservableFactory factory) {
            return this;
        }

        /**
         * The stand-in keeps rows as JSON, so a changed schema never needs a migration.
         */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder name(String name) {
            mName = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(mName);
        }
    }
}
