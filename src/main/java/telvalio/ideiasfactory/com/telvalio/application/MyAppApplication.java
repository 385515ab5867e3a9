/*
 * Sets up process-wide state when the app starts: the application context goes to SimPreferences,
 * Firebase Analytics is obtained, and Realm gets schema version 0 with a seeding transaction and a
 * migration. Opening and closing one instance creates or migrates the file before the config
 * becomes the default.
 */
package telvalio.ideiasfactory.com.telvalio.application;

import android.app.Application;
import android.content.Context;

import telvalio.ideiasfactory.com.telvalio.database.InitialDataTransaction;
import telvalio.ideiasfactory.com.telvalio.database.SchemaMigration;
import telvalio.ideiasfactory.com.telvalio.phone.SimPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyAppApplication extends Application {

    private FirebaseAnalytics analytics;
    private static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must run before Realm is opened, because the seeding transaction reads the context back
        // from SimPreferences.
        SimPreferences.setContext(getApplicationContext());
        analytics = FirebaseAnalytics.getInstance(this);
        Realm.init(getApplicationContext());
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(0)
                .initialData(new InitialDataTransaction())
                .migration(new SchemaMigration())
                .build();


        Realm realm = Realm.getInstance(config); // Automatically run migration if needed
        Realm.setDefaultConfiguration(config);
        realm.close();

    }



}
