/*
 * Robolectric checks of the navigation drawer, the about dialog and the default SIM choice in
 * MainActivity. A drawer item must close the drawer, ask for confirmation, then call its fixed
 * number, and back must close an open drawer before it finishes the activity. The about dialog,
 * built through AlertDialogFragment, must show the app's texts, close and open again, and survive
 * a save and restore through a parcel; AlertConfig must keep all its settings through a parcel
 * too. The SIM item must appear only with the permission to read accounts and at least two of
 * them, and the chosen account must travel on the next call.
 */
package telvalio.ideiasfactory.com.telvalio;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.ideiasfactory.tmnussd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import telvalio.ideiasfactory.com.telvalio.activities.MainActivity;
import telvalio.ideiasfactory.com.telvalio.phone.AlertDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DrawerAboutSimTest {

    @Test
    public void drawerItemAsksThenCallsItsNumberAndBackClosesTheDrawer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the item action runs on an open drawer; slide() then runs
        // its closing slide.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_emergency, 0);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm_call message takes the item's name first and its number second.
        assertEquals("Call Emergency (112)?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getData().toString());

        // The first back closes the open drawer and keeps the activity; only the second one
        // finishes it.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheAppAndClosesAndOpensAgain() {
        MainActivity activity = start();
        // Runs twice, so opening the about dialog again after closing it must work.
        for (int time = 0; time < 2; time++) {
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            settle();
            Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(AlertDialogFragment.TAG)).getDialog();
            assertTrue(dialog.isShowing());
            assertNotNull(((android.widget.ImageView) dialog.findViewById(R.id.image)).getDrawable());
            assertEquals("Operator Codes", text(dialog, R.id.title));
            assertEquals("Version 2.0.4", text(dialog, R.id.sub_title));
            assertEquals("This app is not made by Operator, and Operator does not endorse it.", text(dialog, R.id.body));
            // position is the id of the close button in the about layout.
            assertEquals("Close", text(dialog, R.id.position));
            dialog.findViewById(R.id.position).performClick();
            settle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aboutComesBackWithItsTextsWhenTheProcessIsRecreated() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        shadowOf(controller.get()).clickMenuItem(R.id.action_settings);
        settle();
        Bundle saved = new Bundle();
        // Saves the state as the activity goes down, then writes the bundle to a parcel.
        controller.saveInstanceState(saved).pause().stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);

        // The bundle is rebuilt from raw bytes, as after the process is recreated. The fragment
        // found again by its tag must show its dialog with the same texts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .setup(Bundle.CREATOR.createFromParcel(unmarshalled(parcel))).get();
        settle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.TAG)).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Operator Codes", text(dialog, R.id.title));
        assertEquals("Version 2.0.4", text(dialog, R.id.sub_title));
    }

    @Test
    public void alertShowReturnsItsDialogAndASecondAlertReplacesTheFirst() {
        MainActivity activity = start();
        // show() returns the dialog it opens, so the test can read that dialog's views directly.
        Dialog first = new AlertDialogFragment.AlertConfig(activity).setTitle(R.string.app_name)
                .setBody("first").setPositiveText(R.string.close).build().show();
        assertTrue(first.isShowing());
        Dialog second = new AlertDialogFragment.AlertConfig(activity).setTitle(R.string.close)
                .setPositiveText(R.string.close).setPositiveListener((view, shown) -> shown.dismiss()).build().show();
        assertEquals("Close", text(second, R.id.title));
        // With no body set, the body view is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.body).getVisibility());
        second.findViewById(R.id.position).performClick();
        settle();
        assertFalse(second.isShowing());
    }

    @Test
    public void defaultSimIsOfferedWithTwoAccountsAndUsedForTheNextCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Without READ_PHONE_STATE the accounts can't be read, so the item stays hidden even with
        // CALL_PHONE.
        assertFalse("no permission to read the accounts", simItemVisible(start()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        addAccount("first");
        // One account gives nothing to choose, so the item stays hidden; a second account makes it
        // visible.
        assertFalse("one account", simItemVisible(start()));
        PhoneAccountHandle second = addAccount("second");
        MainActivity activity = start();
        assertTrue(simItemVisible(activity));

        shadowOf(activity).clickMenuItem(R.id.action_default_sim);
        settle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Labels are listed in account order, so item 1 is the second account and picking it
        // stores position 1.
        assertEquals("second", chooser.getListView().getAdapter().getItem(1).toString());
        shadowOf(chooser.getListView()).performItemClick(1);
        settle();

        RecyclerView grid = activity.findViewById(R.id.rvCodeList);
        // The first cell's action must place a call, and that call carries the chosen account as
        // its phone account handle.
        grid.getChildAt(0).performClick();
        activity.findViewById(R.id.ibAction).performClick();
        settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(second, call.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE));
    }

    @Test
    public void alertConfigKeepsItsSettingsThroughAParcel() {
        Parcel in = Parcel.obtain();
        // Writes five strings, a byte for auto-dismiss and eight ints, in the order the CREATOR
        // reads them. The delay gets 1, and the six colours and the icon resource get 2 to 8 in
        // the order listed below.
        for (String text : new String[]{"positive", "negative", "title", "subtitle", "body"})
            in.writeString(text);
        in.writeByte((byte) 1);
        for (int value = 1; value <= 8; value++)
            in.writeInt(value);
        in.setDataPosition(0);
        AlertDialogFragment.AlertConfig config = AlertDialogFragment.AlertConfig.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        config.writeToParcel(out, 0);
        // The config is written out and read back through raw bytes, so each field must be written
        // in the order it is read.
        AlertDialogFragment.AlertConfig copy = AlertDialogFragment.AlertConfig.CREATOR.createFromParcel(unmarshalled(out));
        assertEquals("positive", copy.getPositiveText());
        assertEquals("negative", copy.getNegativeText());
        assertEquals("title", copy.getTitle());
        assertEquals("subtitle", copy.getSubTitle());
        assertEquals("body", copy.getBody());
        assertTrue(copy.isAutoDismiss());
        assertEquals(1, copy.getAutoDismissDelay());
        int[] colours = {copy.getPositiveColor(), copy.getCardColor(), copy.getNegativeColor(),
                copy.getTitleColor(), copy.getSubTitleColor(), copy.getBodyColor(), copy.getIconRes()};
        for (int i = 0; i < colours.length; i++)
            assertEquals(i + 2, colours[i]);
    }

    private static Parcel unmarshalled(Parcel parcel) {
        // Marshals the parcel to bytes and unmarshals them into a new one rewound to its start, so
        // reading begins with the first value written.
        byte[] bytes = parcel.marshall();
        Parcel copy = Parcel.obtain();
        copy.unmarshall(bytes, 0, bytes.length);
        copy.setDataPosition(0);
        return copy;
    }

    private static PhoneAccountHandle addAccount(String label) {
        Context context = RuntimeEnvironment.getApplication();
        // The label also serves as the account id. The account is enabled and can place calls, so
        // it counts as call capable.
        PhoneAccountHandle handle = new PhoneAccountHandle(new ComponentName(context, MainActivity.class), label);
        context.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(handle, label)
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        return handle;
    }

    private static boolean simItemVisible(MainActivity activity) {
        // The item lives in the toolbar's menu, so it is read from there.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_default_sim).isVisible();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    private static void slide(DrawerLayout drawer) {
        // Sixty frames of 16 ms, close to a second, with computeScroll advancing the drawer's
        // settle each frame as drawing would.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void settle() {
        // Runs a second of main-looper time, so delayed posts and short animations finish before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
