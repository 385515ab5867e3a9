/*
 * Static helpers that turn the codes in the raw resource into Code objects and carry out a code's
 * action: a phone call through ACTION_CALL, optionally pinned to the SIM account chosen earlier,
 * or a plain text message. Each action first checks its runtime permission and, when it is
 * missing, only asks for it and returns, so the user must repeat the action after granting. The
 * SIM choice is shared through SimPreferences as an index into the list getCallPhoneAccounts
 * returns, and dialNumber reads it back against a fresh list each time.
 */
package telvalio.ideiasfactory.com.telvalio.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SmsManager;

import telvalio.ideiasfactory.com.telvalio.model.Code;

import com.crashlytics.android.Crashlytics;
import com.ideiasfactory.tmnussd.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the codes, places calls and sends messages. A call or message that lacks its permission
 * asks for it instead and is not retried.
 */
public class PhoneCaller {

    /**
     * Request codes passed to requestPermissions; nothing in this class reads the results for 4
     * and 5.
     */
    private static final int REQUEST_CALL_PHONE = 4;
    private static final int REQUEST_SEND_SMS = 5;
    // MainActivity.onRequestPermissionsResult handles this one.
    public static final int REQUEST_READ_CONTACTS = 6;

    /** The codes of res/raw/codes.json, or null when it can't be read. */
    public static List<Code> loadCodes(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.codes)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file makes next() throw, and the method then returns
            // null.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            List<Code> codes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Code code = new Code();
                // id, title and type use get methods that throw on a missing key, so one bad entry
                // makes the whole list null rather than skipping that entry.
                code.realmSet$id(item.getInt("id"));
                code.realmSet$title(item.getString("title"));
                // optString yields an empty string for an absent key, so these texts are never
                // null.
                code.realmSet$description(item.optString("description"));
                code.realmSet$code(item.optString("code"));
                code.realmSet$number(item.optString("number"));
                code.realmSet$def(item.optBoolean("def"));
                // Only visible defaults to true; def and favorite default to false and order to 0.
                code.realmSet$visible(item.optBoolean("visible", true));
                code.realmSet$favorite(item.optBoolean("favorite"));
                code.realmSet$order(item.optInt("order"));
                code.realmSet$type(item.getInt("type"));
                codes.add(code);
            }
            return codes;
        } catch (Exception e) {
            // Every failure, whether in reading the resource or in parsing, is logged to
            // Crashlytics and reported only as a null list, which callers must check.
            Crashlytics.logException(e);
            return null;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds rather than truncating: 16 dp at density 2.625 gives 42.0, so 42, and 10 dp at
        // 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Calls tel:number, with number given already Uri-encoded, through the default SIM while it
     * still exists. The two flags are false at every call and change nothing.
     */
    public static void dialNumber(String number, Context context, Activity activity, boolean flag1, boolean flag2) {
        // Without CALL_PHONE nothing is dialled; the request goes out with code 4 and the number
        // is not kept.
        if (!hasPermission(context, Manifest.permission.CALL_PHONE)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            return;
        }
        // The number is concatenated as given, so a # must already be written as %23; the tests
        // expect tel:*%23123%23 for that reason.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        List<PhoneAccountHandle> accounts = getCallPhoneAccounts(context);
        // The stored index is used only if it falls inside the current account list. A negative
        // index, a missing READ_PHONE_STATE grant or fewer accounts than before all leave the
        // choice of line to the system.
        int sim = SimPreferences.getPreDefinedSim();
        if (accounts != null && sim >= 0 && sim < accounts.size())
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(sim));
        activity.startActivity(intent);
    }

    public static void sendSms(String number, String text, Context context, Activity activity) {
        if (!hasPermission(context, Manifest.permission.SEND_SMS)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, REQUEST_SEND_SMS);
            return;
        }
        // The sent and delivery intents are null, so the app gets no report of success or failure.
        SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
    }

    public static void requestContactsPermission(Context context, Activity activity) {
        if (!hasPermission(context, Manifest.permission.READ_CONTACTS))
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
    }

    /** The number and the name of a drawer item, or null for any other id. */
    public static List<String> getEmergencyNumbers(int itemId) {
        // Labels come from the context SimPreferences holds, so that context must be set before
        // this is called.
        Context context = SimPreferences.getContext();
        switch (itemId) {
            case R.id.nav_emergency:
                // Element 0 is the number and element 1 the display name, the order in which
                // confirmCall takes them.
                return Arrays.asList("112", context.getString(R.string.emergency));
            case R.id.nav_missing_children:
                return Arrays.asList("116000", context.getString(R.string.missing_children));
            case R.id.nav_child_helpline:
                return Arrays.asList("116111", context.getString(R.string.child_helpline));
            default:
                return null;
        }
    }

    public static void confirmCall(final String number, String name, final Context context, final Activity activity) {
        // The confirm_call string gets the name first and the number second; for the emergency
        // item it reads "Call Emergency (112)?".
        new AlertDialog.Builder(activity)
                .setMessage(context.getString(R.string.confirm_call, name, number))
                .setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dialling goes through the same permission check, so a first confirmation
                        // without CALL_PHONE only asks for it.
                        dialNumber(number, context, activity, false, false);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The accounts that can place calls, or null without the permission to read them. */
    public static List<PhoneAccountHandle> getCallPhoneAccounts(Context context) {
        // Callers treat null as nothing to offer: showSimChooser returns at once and dialNumber
        // adds no account.
        if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE))
            return null;
        return telecom(context).getCallCapablePhoneAccounts();
    }

    /** Lists the call accounts by label; the chosen one becomes the default SIM. */
    public static void showSimChooser(Activity activity) {
        List<PhoneAccountHandle> accounts = getCallPhoneAccounts(activity);
        if (accounts == null)
            return;
        CharSequence[] labels = new CharSequence[accounts.size()];
        // labels[i] belongs to accounts.get(i), so the index the dialog reports as which is also a
        // position in the account list.
        for (int i = 0; i < labels.length; i++)
            labels[i] = telecom(activity).getPhoneAccount(accounts.get(i)).getLabel();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.default_sim)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the position is stored, not the handle. If the accounts later
                        // change order, dialNumber picks whatever sits at that position, or none
                        // if it is out of range.
                        SimPreferences.setPreDefinedSim(which);
                    }
                })
                .show();
    }

    private static TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
