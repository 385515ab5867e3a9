/* Stand-in for Realm's configuration (see Realm.java in this folder): what getInstance opens with. */
package io.realm;

public class RealmConfiguration {

    final long schemaVersion;
    final Realm.Transaction initialData;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        schemaVersion = builder.schemaVersion;
        initialData = builder.initialData;
        migration = builder.migration;
    }

    public static class Builder {
        private long schemaVersion;
        private Realm.Transaction initialData;
        private RealmMigration migration;

        public Builder schemaVersion(long schemaVersion) {
            // Negative versions are accepted here; Realm's builder throws IllegalArgumentException
            // for them.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder initialData(Realm.Transaction initialData) {
            this.initialData = initialData;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
