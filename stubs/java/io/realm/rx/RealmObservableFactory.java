// Stand-in for Realm's RealmObservableFactory (the real library needs its native engine, absent on
// this JVM). Nothing in the app observes Realm changes, so it only has to be handed to the builder.
package io.realm.rx;

public class RealmObservableFactory {
}
