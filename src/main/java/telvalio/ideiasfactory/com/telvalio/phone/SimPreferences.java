/*
 * Holds the application context in a static field, set by the Application at startup, and keeps
 * int settings in a private SharedPreferences file; the pre-defined SIM is the one setting
 * exposed.
 */
package telvalio.ideiasfactory.com.telvalio.phone;

import android.content.Context;
import android.content.SharedPreferences;

public class SimPreferences {

    private static Context appContext;

    public static void setContext(Context context){
        appContext = context;
    }

    private static String prefsName = "MyPrefsFile";

    private static SharedPreferences getPreferences(Context context){
      return  context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Needs setContext to have run, since it reads the stored context; apply saves in the
     * background.
     */
    private static void putInt(String key, int value){
        SharedPreferences.Editor editor = getPreferences(SimPreferences.getContext()).edit();
        editor.putInt(key, value);
        editor.apply();
    }



    private static int getInt(String key){
        // An absent key reads as -1.
        return  getPreferences(SimPreferences.getContext()).getInt(key, -1);

    }

    public static int getPreDefinedSim(){
        return  getInt("pre_defined_sim");
    }

    public static void setPreDefinedSim(int sim){
        putInt("pre_defined_sim", sim);
    }



}
