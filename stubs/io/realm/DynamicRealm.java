/* Stand-in for Realm's DynamicRealm (see Realm.java in this folder): what a migration is handed. */
package io.realm;

public class DynamicRealm {
    public RealmSchema getSchema() {
        return new RealmSchema();
    }
}
