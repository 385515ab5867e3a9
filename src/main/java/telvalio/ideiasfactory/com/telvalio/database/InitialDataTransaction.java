package telvalio.ideiasfactory.com.telvalio.database;

import telvalio.ideiasfactory.com.telvalio.phone.PhoneCaller;
import telvalio.ideiasfactory.com.telvalio.phone.SimPreferences;

import android.util.Log;

import io.realm.Realm;

/**
 * Realm runs this once, when it first creates the database file, inside the write transaction
 * that it opens, commits and closes itself. It copies the codes returned by
 * PhoneCaller.loadCodes into that file.
 */
public class InitialDataTransaction implements Realm.Transaction {
    @Override
    public void execute(Realm realm) {
        try{
            realm.copyToRealm(PhoneCaller.loadCodes(SimPreferences.getContext()));
        }catch(Exception e){
            Log.e("InitialDataTransaction", "The codes were not copied", e);
        }

    }
}
