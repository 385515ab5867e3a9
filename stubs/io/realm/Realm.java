/*
 * Stand-in for Realm's Java library, which is not served in a form that runs on this JVM: a small
 * working replacement with the members this app calls. The database is one file in the app's
 * files folder that holds its schema version and the objects of the committed transactions.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Realm {

    public static final String FILE_NAME = "default.realm";

    private static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    private long schemaVersion;
    private List<RealmObject> objects = new ArrayList<>();
    private List<RealmObject> transaction;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(File file) {
        this.file = file;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Opens the database file, creating it with the configuration's schema version and initial
     * data when it is missing, and migrating it when its schema version is below the
     * configuration's.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call opens its own Realm and reads the file afresh, where Realm caches one instance
        // per thread and configuration; before init, context is null and this throws
        // NullPointerException, not Realm's IllegalStateException.
        Realm realm = new Realm(new File(context.getFilesDir(), FILE_NAME));
        if (!realm.file.exists()) {
            realm.schemaVersion = configuration.schemaVersion;
            // As in Realm, the initial data runs inside the creating write transaction; when it
            // throws, nothing is written and the next open runs it again.
            realm.beginTransaction();
            try {
                if (configuration.initialData != null)
                    configuration.initialData.execute(realm);
            } catch (RuntimeException e) {
                realm.transaction = null;
                throw e;
            }
            realm.commitTransaction();
        } else {
            realm.read();
            // A file with a higher schema version than the configuration's is opened as is; Realm
            // refuses it with IllegalArgumentException.
            if (realm.schemaVersion < configuration.schemaVersion) {
                if (configuration.migration != null)
                    configuration.migration.migrate(new DynamicRealm(), realm.schemaVersion, configuration.schemaVersion);
                realm.schemaVersion = configuration.schemaVersion;
                realm.write();
            }
        }
        return realm;
    }

    public void beginTransaction() {
        if (transaction != null)
            throw new IllegalStateException("A transaction is already open");
        transaction = new ArrayList<>();
    }

    public void copyToRealm(Iterable<? extends RealmObject> newObjects) {
        if (transaction == null)
            throw new IllegalStateException("Objects can be copied only inside a transaction");
        for (RealmObject object : newObjects)
            transaction.add(object);
    }

    public void commitTransaction() {
        if (transaction == null)
            throw new IllegalStateException("No transaction is open");
        objects.addAll(transaction);
        transaction = null;
        write();
    }

    /** An open transaction is dropped; closing twice is allowed. */
    public void close() {
        transaction = null;
    }

    @SuppressWarnings("unchecked")
    private void read() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            schemaVersion = in.readLong();
            objects = (List<RealmObject>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private void write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(schemaVersion);
            out.writeObject(new ArrayList<>(objects));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
