/*
 * Migration hook that the application registers with Realm; migrate only fetches the schema and
 * changes nothing in it.
 */
package telvalio.ideiasfactory.com.telvalio.database;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class SchemaMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        //migrations
        realm.getSchema();
    }
}
