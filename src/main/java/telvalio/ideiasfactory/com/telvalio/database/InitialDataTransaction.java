package telvalio.ideiasfactory.com.telvalio.database;

import telvalio.ideiasfactory.com.telvalio.phone.PhoneCaller;
import telvalio.ideiasfactory.com.telvalio.phone.SimPreferences;

import io.realm.Realm;

/**
 * Realm runs this once, when it first creates the database file. It copies the codes returned by
 * PhoneCaller.loadCodes into that file.
 */
public class InitialDataTransaction implements Realm.Transaction {
    @Override
    public void execute(Realm realm) {
        try{
            realm.beginTransaction();
            realm.copyToRealm(PhoneCaller.loadCodes(SimPreferences.getContext()));
            realm.commitTransaction();
        }catch(Exception e){

        }
        realm.close();

    }
}
