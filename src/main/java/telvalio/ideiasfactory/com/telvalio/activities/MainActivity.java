/*
 * Shows a two-column grid of codes loaded through PhoneCaller, and a tap on one opens a bottom
 * sheet with its title, description and an action button that hands the code to CodeActionHandler.
 * Codes of type 4 and 2 also show a number field, filled from the code itself or from a contact
 * picked in the system picker, whose result comes back through onActivityResult into the same
 * numberView the handler reads. The sheet, its translucent overlay and the banner ad are switched
 * together, and the overlay's visibility is what onBackPressed checks to decide whether back
 * should close the sheet. Menu taps try to show an interstitial ad before acting, and drawer items
 * offer emergency calls through PhoneCaller.
 */
package telvalio.ideiasfactory.com.telvalio.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telecom.PhoneAccountHandle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import telvalio.ideiasfactory.com.telvalio.adapter.CodeAdapter;
import telvalio.ideiasfactory.com.telvalio.model.Code;
import telvalio.ideiasfactory.com.telvalio.phone.AlertDialogFragment;
import telvalio.ideiasfactory.com.telvalio.phone.CodeActionHandler;
import telvalio.ideiasfactory.com.telvalio.phone.ConsentHelper;
import telvalio.ideiasfactory.com.telvalio.phone.GridSpacingItemDecoration;
import telvalio.ideiasfactory.com.telvalio.phone.PhoneCaller;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.ideiasfactory.tmnussd.R;

import io.fabric.sdk.android.Fabric;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code passed with the contact picker intent; onActivityResult reads any returned
     * Intent that carries a data URI as a picked contact, without comparing this code.
     */
    private final int REQUEST_CODE_CONTACT = 2;

    private RecyclerView codeList;
    private CodeAdapter codeAdapter;
    /**
     * Holds the list returned by PhoneCaller.loadCodes; when it is null or empty the grid gets no
     * adapter.
     */
    private List<Code> codes;
    private AdView adView;

    /**
     * Owns the consent request and the interstitial ad; onOptionsItemSelected reads its
     * interstitial on every menu tap.
     */
    private ConsentHelper adManager;

    private LinearLayout bottomSheet;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Overlay behind the sheet whose visibility serves as the open flag; it changes only in
     * hideBottomSheet and showBottomSheet, not in the sheet callbacks.
     */
    private RelativeLayout backgroundOverlay;

    private TextView titleView;
    private TextView descriptionView;
    private ImageButton actionButton;

    private RelativeLayout numberLayout;
    private ImageButton contactButton;
    /**
     * Number field shared by type 4 and 2 codes: showCode fills it from the code, onActivityResult
     * writes "(name) number" into it, the remove button clears it, and CodeActionHandler receives
     * the view itself.
     */
    private TextView numberView;
    private ImageButton removeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initViews();
    }

    /**
     * Looks up the sheet's child views that showCode later fills, then starts the consent request
     * for the banner. initBottomSheet must run before any code can be tapped, because
     * showBottomSheet uses bottomSheetBehavior and backgroundOverlay.
     */
    private void initViews(){
        titleView = findViewById(R.id.tvTitle);
        descriptionView = findViewById(R.id.tvDescr);
        actionButton = findViewById(R.id.ibAction);
        numberLayout = findViewById(R.id.rlNumber);
        contactButton = findViewById(R.id.ibContact);
        numberView = findViewById(R.id.etNumber);
        removeButton = findViewById(R.id.ibRemove);
        adView = findViewById(R.id.adView);

        adManager = new ConsentHelper(getBaseContext(),this,adView);
        adManager.requestConsent();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initBottomSheet();
        initRecyclerView();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Closes any soft keyboard tied to the window that codeList belongs to.
        MainActivity.hideKeyboard(this, codeList);
        initDrawer();
    }

    /**
     * Starts the sheet hidden and hideable. The callbacks only log the new state and the slide
     * offset, so a sheet dragged shut leaves the overlay as it was until hideBottomSheet runs.
     */
    private void initBottomSheet(){

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        backgroundOverlay = findViewById(R.id.rlBackgroundTransparent);
        backgroundOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideBottomSheet();
            }
        });

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                Log.d("offset-state",String.valueOf(newState));
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                Log.d("offset",String.valueOf(slideOffset));
            }
        });
    }

    private void initDrawer(){
    }

    private void initRecyclerView(){
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        codeList = findViewById(R.id.rvCodeList);
        codeList.setHasFixedSize(true);
        codeList.setVerticalScrollBarEnabled(true);
        codeList.setLayoutManager(layoutManager);
        // Kept equal to the layout manager's span count of 2, because the decoration places its
        // spacing per column from this value.
        int spanCount = 2;



        // Spacing is 10 dp converted to pixels by PhoneCaller.dpToPx; the true flag is passed
        // through to the decoration unchanged.
        codeList.addItemDecoration(new GridSpacingItemDecoration(spanCount, PhoneCaller.dpToPx(getApplicationContext(),10), true));
        codeList.setItemAnimator(new DefaultItemAnimator());
        // Loads codes last, after the layout manager, decoration and animator are set on codeList.
        loadCodes();
    }

    /**
     * Back first closes the bottom sheet when the overlay is showing, then the drawer if it is
     * open, and only otherwise falls to the default handling.
     */
    @Override
    public void onBackPressed() {

        if(backgroundOverlay.getVisibility() == View.VISIBLE){
            hideBottomSheet();
            return;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // With more than one call-capable phone account the third menu item (index 2 by position)
        // is made visible, so this depends on the item order in R.menu.main. With a null list or a
        // single account the item keeps its XML visibility.
        List<PhoneAccountHandle> accounts = PhoneCaller.getCallPhoneAccounts(getApplicationContext());
        if(accounts != null && accounts.size() > 1){
            menu.getItem(2).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (adManager.getInterstitialAd() != null && adManager.getInterstitialAd().isLoaded()) {
            adManager.getInterstitialAd().show();
        } else {
            adManager.loadInterstitialAd();
            adManager.getInterstitialAd().show();
        }

        // Each branch below falls through to the superclass call, whose result is returned.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            new AlertDialogFragment.AlertConfig(this)
                    .setIcon(getResources().getDrawable(R.drawable.icon))
                    .setTitle(R.string.app_name)
                    .setSubTitle(getString(R.string.version) + " 2.0.4")
                    .setBody(String.format(getString(R.string.not_official_app),getString(R.string.brand),getString(R.string.brand)))
                    .setPositiveColor(R.color.colorPrimary)
                    .setPositiveText(R.string.close)
                    .setAlignment(AlertDialogFragment.Alignment.CENTER)
                    .setPositiveListener(new AlertDialogFragment.PositiveClickListener() {
                        @Override
                        public void onClick(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).build().show();
        }
        else if (id == R.id.action_consent) {
            // Resets the consent status stored by the Consent SDK to UNKNOWN, then runs a fresh
            // ConsentHelper request against the same banner view.
            ConsentInformation cInfo = ConsentInformation.getInstance(this);
            cInfo.setConsentStatus(ConsentStatus.UNKNOWN);
            ConsentHelper helper = new ConsentHelper(getBaseContext(), this, adView);
            helper.requestConsent();

        }
        else if (id == R.id.action_default_sim) {
            PhoneCaller.showSimChooser(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // A non-null list is read at indexes 0 and 1 and passed to confirmCall, so it must hold at
        // least two entries. The drawer closes whether or not a call was offered.
        List<String> numbers = PhoneCaller.getEmergencyNumbers(item.getItemId());
        if(numbers != null){
            PhoneCaller.confirmCall(numbers.get(0),numbers.get(1),this,this);
        }
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each tap on a cell opens the sheet first and then fills it through showCode. A null or empty
     * list is only logged to Crashlytics, and the grid stays without an adapter.
     */
    private void loadCodes(){
        codes = PhoneCaller.loadCodes(getApplicationContext());
        if(codes != null && codes.size() > 0){
            codeAdapter = new CodeAdapter(codes,this,this,new CodeAdapter.OnCodeSelectedListener() {
                @Override
                public void onCodeSelected(Code code) {
                    showBottomSheet();
                    showCode(code);
                }
            });
            codeList.setAdapter(codeAdapter);
        }
        else
            Crashlytics.log("no data list issue");

    }

    /**
     * The three button listeners are set again on every call, so each one captures the code shown
     * now, and its action runs only when tapped. numberView and removeButton are written only when
     * the code carries a number, and otherwise keep their current contents.
     */
    private void showCode(Code code){

        titleView.setText(code.getTitle());
        descriptionView.setText(code.getDescription());

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler gets numberView itself, so it reads whatever number the field holds
                // at tap time. The sheet hides after handle returns.
                CodeActionHandler handler = new CodeActionHandler(code,MainActivity.this,MainActivity.this,numberView);
                handler.handle();
                hideBottomSheet();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request and the picker launch happen in the same tap; the picker
                // starts without waiting for the permission result.
                PhoneCaller.requestContactsPermission(getApplicationContext(),MainActivity.this);
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                MainActivity.this.startActivityForResult(intent, REQUEST_CODE_CONTACT);
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the number also closes the sheet.
                numberView.setText("");
                removeButton.setVisibility(View.GONE);
                hideBottomSheet();
            }
        });

        // Types 1 and 3 act directly; types 4 and 2 also take a number
        switch (code.getType()){

            // Example: a type 4 code with number "123" gets the phone icon, the visible number
            // row, "123" in numberView and the remove button; a type 3 code gets the message icon
            // and a hidden row. Any other type matches no case and keeps the previous icon and
            // row.
            case 1:
                actionButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_phone_white_24dp));
                numberLayout.setVisibility(View.GONE);
                break;
            case 4:
                numberLayout.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_phone_white_24dp));
                if(code.getNumber() != null && !code.getNumber().isEmpty()){
                    numberView.setText(code.getNumber());
                    removeButton.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                actionButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_message_white_24dp));
                numberLayout.setVisibility(View.GONE);
                break;
            case 2:
                numberLayout.setVisibility(View.VISIBLE);
                actionButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_message_white_24dp));
                if(code.getNumber() != null && !code.getNumber().isEmpty()){
                    numberView.setText(code.getNumber());
                    removeButton.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    private void hideBottomSheet(){
        backgroundOverlay.setVisibility(View.GONE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        if(adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    /**
     * Overlay, sheet state and banner are switched together so the ad is hidden while the sheet is
     * open; hideBottomSheet reverses all three.
     */
    private void showBottomSheet(){
        backgroundOverlay.setVisibility(View.VISIBLE);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if(adView != null)
            adView.setVisibility(View.GONE);

    }

    /**
     * Queries the picked contact's URI and, if the contact has a phone number, looks up the Phone
     * table by contact id, then writes "(display name) number" into numberView. A contact without
     * a number and any exception both show the invalid_contact snackbar.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {



        if (data != null) {
            Uri uri = data.getData();

            if (uri != null) {
                Cursor c = null, phones = null;
                try {
                    c = getContentResolver().query(uri, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        // This _ID is the contact id matched against Phone.CONTACT_ID in the
                        // second query.
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Data._ID));
                        String hasPhone =c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER holds 1 when the contact has at least one number.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            phones = getContentResolver().query
                                    (ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                            new String[]{id}, null);
                            // Only the first matching phone row is used when a contact has several
                            // numbers.
                            phones.moveToFirst();
                            String contactNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String contactName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            numberView.setText("(" + contactName + ") " + contactNumber);
                            removeButton.setVisibility(View.VISIBLE);
                        } else {
                            Snackbar.make(codeList, R.string.invalid_contact, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                    }
                } catch (Exception ex) {
                    // Any failure in either query or in a column read ends here.
                    Log.d("break",ex.toString());
                    Snackbar.make(codeList, R.string.invalid_contact, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } finally {
                    // Both are closed here even when reading throws.
                    if (c != null && !c.isClosed()) {
                        c.close();
                    }
                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                }
            }
        }
    }

    /**
     * Needs a view attached to a window so that it has a token; initViews passes codeList.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Request codes other than PhoneCaller.REQUEST_READ_CONTACTS match no case and leave
        // without action.
        switch (requestCode) {
            case PhoneCaller.REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                // The result is not acted upon.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                return;
            }
        }
    }
}
