/*
 * Robolectric checks of what tapping a code does. The bottom sheet opens with the code's texts, an
 * icon and, for the codes that need one, a number field. The action button then calls, sends or
 * asks, according to the type. Setup grants call and message permissions and builds MainActivity
 * fresh for each test. The helpers tap cells by title, press views and drain the main looper after
 * each step, so every assertion sees the state after posted work has run. A fake contacts provider
 * backs the contact picker test.
 */
package telvalio.ideiasfactory.com.telvalio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ideiasfactory.tmnussd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import telvalio.ideiasfactory.com.telvalio.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lays out every code cell, which matters because tap() only finds cells that are
 * children of the grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CodeActionTest {

    private MainActivity activity;
    /**
     * The number field of the sheet; its text and error are what the type 2 and type 4 actions
     * read and report.
     */
    private TextView field;

    /** Contacts: id 1 is Ana with the number 5550100, id 2 is Bo with no number. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A phone query gets the contact id as its first selection argument. Only id 1 gets a
            // row, so Bo has no number to read.
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if (args[0].equals("1"))
                    phones.addRow(new Object[]{"5550100"});
                return phones;
            }
            // Any other query is taken as one contact's own uri, with the id as its last segment;
            // the row reports HAS_PHONE_NUMBER as "1" only for id 1.
            MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
            long id = ContentUris.parseId(uri);
            contacts.addRow(new Object[]{id, id == 1 ? "1" : "0", id == 1 ? "Ana" : "Bo"});
            return contacts;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the action tests reach the dialler and
        // SmsManager unless a test denies a permission again.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        field = activity.findViewById(R.id.etNumber);
        // Clears any message recorded before this test, so the assertNull checks see only sends
        // made here.
        sms().clearLastSentTextMessageParams();
    }

    @Test
    public void tappingACodeOpensTheSheetWithItsDetails() {
        // Balance dials its code, so the sheet hides the number row; the ad is hidden while the
        // overlay shows.
        tap("Balance");
        assertEquals("Balance", text(R.id.tvTitle));
        assertEquals("Shows the credit left on the card.", text(R.id.tvDescr));
        assertEquals(R.drawable.ic_phone_white_24dp, shadowOf(((ImageButton) activity.findViewById(R.id.ibAction)).getDrawable()).getCreatedFromResId());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState());
        assertEquals(View.VISIBLE, visibility(R.id.rlBackgroundTransparent));
        assertEquals(View.GONE, visibility(R.id.adView));
        assertEquals(View.GONE, visibility(R.id.rlNumber));

        // HELP uses a message icon and shows the number row filled with its own number. The next
        // tap replaces that text with the other code's number and shows the remove button.
        tap("HELP");
        assertEquals(R.drawable.ic_message_white_24dp, shadowOf(((ImageButton) activity.findViewById(R.id.ibAction)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(R.id.rlNumber));
        assertEquals("1690", field.getText().toString());
        tap("Divert calls");
        assertEquals("5550100", field.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ibRemove));
    }

    @Test
    public void typeOneCallsTheCodeItselfOnceItMayCall() {
        // With CALL_PHONE denied, the action only starts the permission request and nothing is
        // dialled. Once the call goes through, the code's # signs appear as %23.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        tap("Balance");
        act();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap("Balance");
        act();
        assertCalled("tel:*%23123%23");
        // A placed call also closes the sheet.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
    }

    @Test
    public void typeThreeAsksThenSendsItsTitleToItsNumber() {
        tap("DATA ON");
        // Type 3 asks before sending. The negative answer sends nothing; the positive one sends
        // the title as the text to the code's number 4000.
        act();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(sms().getLastSentTextMessageParams());

        tap("DATA ON");
        act();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("4000", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("DATA ON", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void typeFourNeedsANumberAndDialsTheCodeWithIt() {
        tap("Give credit");
        // With the field empty, the action sets the field's error, shows the same text in a
        // snackbar and starts nothing.
        act();
        assertInvalidContact();
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap("Give credit");
        field.setText("912345678");
        act();
        assertNull(field.getError());
        // The typed number takes the place of {number} in the code, and the trailing # goes out
        // encoded.
        assertCalled("tel:*145*912345678%23");
    }

    @Test
    public void typeTwoNeedsANumberAndSendsItsTitleThere() {
        tap("CALL ME");
        // Type 2 fails the same way on an empty field, then sends its title to the typed number.
        act();
        assertInvalidContact();
        assertNull(sms().getLastSentTextMessageParams());

        tap("CALL ME");
        field.setText("912345678");
        act();
        assertEquals("912345678", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("CALL ME", sms().getLastSentTextMessageParams().getText());
    }

    @Test
    public void contactButtonPicksAContactsNumber() {
        // Registers the fake provider under the contacts authority, so the picked uri resolves
        // through it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        tap("Give credit");
        // The contact button asks for READ_CONTACTS and opens the picker in the same press,
        // without waiting for the answer.
        click(R.id.ibContact);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        pickContact(pick, 1);
        // The field shows the name in brackets before the number, yet only the number reaches the
        // call uri.
        assertEquals("(Ana) 5550100", field.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ibRemove));
        act();
        assertCalled("tel:*145*5550100%23");

        pickContact(pick, 2);
        // A contact without a number leaves nothing to call and shows the invalid contact
        // snackbar.
        assertEquals(activity.getString(R.string.invalid_contact), text(android.support.design.R.id.snackbar_text));
    }

    @Test
    public void removeOverlayAndBackCloseTheSheet() {
        tap("Divert calls");
        // The remove button empties the field, hides itself and closes the sheet; the overlay tap
        // and the back press close it as well.
        click(R.id.ibRemove);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, visibility(R.id.ibRemove));
        assertClosed();

        tap("Balance");
        click(R.id.rlBackgroundTransparent);
        assertClosed();

        tap("Balance");
        activity.onBackPressed();
        idle();
        assertClosed();
        // Back with the sheet open must close the sheet, not the activity.
        assertEquals(false, activity.isFinishing());
    }

    private void tap(String title) {
        RecyclerView grid = activity.findViewById(R.id.rvCodeList);
        // Clicks every laid out cell with this exact title, then drains the looper so the sheet's
        // state is settled.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tvTitle)).getText().toString().equals(title))
                cell.performClick();
        }
        idle();
    }

    private void act() {
        click(R.id.ibAction);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses a button of the latest dialog, which is the confirmation the last action opened.
     */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private void pickContact(Intent pick, long id) {
        // Delivers a picked contact to the activity as if the picker had returned it for this
        // intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        idle();
    }

    private void assertCalled(String uri) {
        // Takes the next started activity off the shadow's queue, so each call can be checked only
        // once.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(uri, call.getData().toString());
    }

    private void assertInvalidContact() {
        String invalid = activity.getString(R.string.invalid_contact);
        assertEquals(invalid, field.getError().toString());
        assertEquals(invalid, text(android.support.design.R.id.snackbar_text));
    }

    private void assertClosed() {
        // A closed sheet is hidden, with the overlay gone and the ad shown again.
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheetState());
        assertEquals(View.GONE, visibility(R.id.rlBackgroundTransparent));
        assertEquals(View.VISIBLE, visibility(R.id.adView));
    }

    private ShadowSmsManager sms() {
        // The shadow of the default SmsManager, which records the last message sent.
        return shadowOf(SmsManager.getDefault());
    }

    private int sheetState() {
        return BottomSheetBehavior.from(activity.findViewById(R.id.bottom_sheet)).getState();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
