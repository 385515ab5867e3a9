/* Stand-in for Realm's migration callback (see Realm.java in this folder). */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
