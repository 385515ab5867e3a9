/*
 * Shows a custom alert dialog built from an AlertConfig, using one process-wide DialogFragment. A
 * caller fills an AlertConfig through its chained setters and calls show, which hands it to
 * showAlert on the shared instance. showAlert stores it in options and either adds the fragment or
 * rebinds the dialog already on screen. onViewCreated then copies every set option onto the views
 * found by bindViews, hiding parts left unset, wiring the buttons to the caller's listeners and
 * posting an optional auto-dismiss. Part of the config is written to the saved-state Bundle so a
 * recreated fragment can rebuild the same alert.
 */
package telvalio.ideiasfactory.com.telvalio.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ideiasfactory.tmnussd.R;

public class AlertDialogFragment extends DialogFragment {

    /**
     * Shared for the whole process. showAlert overwrites its options on every call, and a second
     * alert shown while the first is up replaces its content.
     */
    private static AlertDialogFragment INSTANCE = new AlertDialogFragment();
    /**
     * View references filled by bindViews for the current content view; a rebind in showAlert
     * overwrites them with the new view's.
     */
    private CardView cardView;
    private AppCompatImageView iconView;
    private TextView titleView, subTitleView, bodyView;
    private Button positiveButton, negativeButton;
    private LinearLayout buttonsPanel;
    /**
     * The auto-dismiss callback most recently posted for the current view, or null; a posted
     * callback acts only while it is still this value.
     */
    private Runnable dismissTask;

    /**
     * The same object that AlertConfig.show uses, so every alert in the process goes through this
     * one fragment.
     */
    public static AlertDialogFragment getInstance(){
        return INSTANCE;
    }
    /**
     * Read only to place the buttons panel inside its parent.
     */
    public enum Alignment{
        LEFT,
        RIGHT,
        CENTER
    }
    /**
     * Called with the clicked view and the current dialog; the fragment does not dismiss after a
     * click, so a listener that wants the dialog closed must dismiss it.
     */
    public interface PositiveClickListener{
        void onClick(View view, Dialog dialog);
    }

    /**
     * Same contract as PositiveClickListener, for the negative button.
     */
    public interface NegativeClickListener{
        void onClick(View view, Dialog dialog);
    }

    /**
     * Set by showAlert and read when the view is bound; when it is restored from saved state, it
     * lacks the fields AlertConfig does not write to its Parcel.
     */
    private AlertConfig options;

    public static final String TAG = "AlertDialogFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cancelable, so the back key closes the alert.
        setCancelable(true);
        // Restores only while options is still unset: a retained instance keeps its own options,
        // and only a new object created on restore needs the saved copy.
        if(savedInstanceState != null && options == null){
            options =
                    savedInstanceState.getParcelable(AlertConfig.class.getSimpleName());
        }
        // Retained across configuration changes, so options, including its listeners and
        // typefaces, survives rotation without going through the Bundle.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the class's simple name, the same key onCreate reads back.
        if(options != null) {
            outState.putParcelable(AlertConfig.class.getSimpleName(), options);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the card view in the layout be the visible
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature has to run before content is set, which is why it happens here, before
        // the fragment puts its view in the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; showAlert also calls this with a null container when it
        // rebinds.
        return inflater.inflate(R.layout.dialog_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Clearing it makes any callback posted for earlier options stop matching, even when the
        // new options do not auto-dismiss.
        dismissTask = null;
        if(options != null){
           // Views are hidden here but never made visible again; that holds because each bind
           // inflates a fresh view, in which views start as the layout declares them.
           if(options.getTitle() != null)
            titleView.setText(options.getTitle());
           else
               titleView.setVisibility(View.GONE);
            // Colors are color resource IDs resolved through ContextCompat, and 0 means unset,
            // since no valid resource ID is 0.
            if(options.getTitleColor() != 0)
                titleView.setTextColor(ContextCompat.getColor(getContext(), options.getTitleColor()));

            if(options.getSubTitle() != null)
                subTitleView.setText(options.getSubTitle());
            else
                subTitleView.setVisibility(View.GONE);

            if(options.getSubTitleColor() != 0)
                subTitleView.setTextColor(ContextCompat.getColor(getContext(), options.getSubTitleColor()));

            if(options.getBody() != null)
                bodyView.setText(options.getBody());
            else
                bodyView.setVisibility(View.GONE);
            bodyView.setText(options.getBody());
            if(options.getBodyColor() != 0)
                bodyView.setTextColor(ContextCompat.getColor(getContext(), options.getBodyColor()));

            // A null text hides the button; a button with text but no listener gets no click
            // listener here, so tapping it does nothing from this code.
            if(options.getPositiveText() != null){
                positiveButton.setText(options.getPositiveText());
                if(options.getPositiveColor() != 0)
                    positiveButton.setTextColor(ContextCompat.getColor(getContext(), options.getPositiveColor()));
                if(options.getPositiveListener() != null) {
                    Log.d("OnPositive", "Clicked");
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            options.getPositiveListener().onClick(v, getDialog());
                        }
                    });
                }
            }else{
                positiveButton.setVisibility(View.GONE);
            }

            if(options.getNegativeText() != null) {
                negativeButton.setText(options.getNegativeText());

                if(options.getNegativeColor() != 0)
                    negativeButton.setTextColor(ContextCompat.getColor(getContext(), options.getNegativeColor()));

                if(options.getNegativeListener() != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            options.getNegativeListener().onClick(v, getDialog());
                        }
                    });
                }
            }else{
                negativeButton.setVisibility(View.GONE);
            }

            // A resource ID wins over a Drawable; VectorDrawableCompat.create loads it as a vector
            // drawable with the current theme. With neither set, the icon is hidden.
            if(options.getIconRes() != 0) {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create
                        (getResources(), options.getIconRes(), getContext().getTheme());
                iconView.setImageDrawable(vectorDrawable);
            }
            else if(options.getIcon() != null){
                iconView.setImageDrawable(options.getIcon());
            }
            else
                iconView.setVisibility(View.GONE);

            if(options.getCardColor() != 0)
                cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), options.getCardColor()));

            if(options.isAutoDismiss()) {
                // Worked example: an auto-dismiss delay of 0 keeps 10000 ms, so the alert closes
                // after 10 seconds; a delay of 3000 closes it after 3 seconds.
                int delay = 10000; // default auto dismiss time
                if(options.getAutoDismissDelay() != 0)
                    delay = options.getAutoDismissDelay();
                // The posted callback is never removed and can fire after the dialog has gone, so
                // run() checks that its alert is still the one bound and the fragment's state
                // before calling dismiss().
                new Handler().postDelayed(dismissTask = new Runnable() {
                    public void run() {
                        if(dismissTask == this && AlertDialogFragment.this.isAdded() && getContext() != null)
                            dismiss();
                    }
                }, delay);

            }
            // Per-view typefaces come first, so allTypeface, applied below, overrides all of them
            // when set.
            if(options.getTitleTypeface() != null){
                titleView.setTypeface(options.getTitleTypeface());
            }
            if(options.getSubTitleTypeface() != null){
                subTitleView.setTypeface(options.getSubTitleTypeface());
            }
            if(options.getBodyTypeface() != null){
                bodyView.setTypeface(options.getBodyTypeface());
            }
            if(options.getPositiveTypeface() != null){
                positiveButton.setTypeface(options.getPositiveTypeface());
            }
            if(options.getNegativeTypeface() != null){
                negativeButton.setTypeface(options.getNegativeTypeface());
            }
            if(options.getAllTypeface() != null){
               titleView.setTypeface(options.getAllTypeface());
                subTitleView.setTypeface(options.getAllTypeface());
                bodyView.setTypeface(options.getAllTypeface());
                positiveButton.setTypeface(options.getAllTypeface());
                negativeButton.setTypeface(options.getAllTypeface());
            }

            if(options.getAlignment() != null){
                // New params replace the panel's own, with wrap_content in both directions;
                // gravity here is layout gravity, which a LinearLayout parent reads to place the
                // panel.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                switch (options.getAlignment()){
                    case LEFT:
                        params.gravity = Gravity.LEFT;
                        break;
                    case RIGHT:
                        params.gravity = Gravity.RIGHT;
                        break;
                    case CENTER:
                        params.gravity = Gravity.CENTER;
                        break;
                }
                // findViewById returns null when the layout has no view with that ID, and then
                // alignment is ignored.
                if(buttonsPanel != null)
                    buttonsPanel.setLayoutParams(params);
            }

        }


    }

    /**
     * Looks up each view by ID in the dialog_alert layout; must run before options are applied,
     * and again for each new view.
     */
    private void bindViews(View parent) {
        cardView = parent.findViewById(R.id.card_view);
        iconView = parent.findViewById(R.id.image);
        titleView = parent.findViewById(R.id.title);
        subTitleView = parent.findViewById(R.id.sub_title);
        bodyView = parent.findViewById(R.id.body);
        positiveButton = parent.findViewById(R.id.position);
        negativeButton = parent.findViewById(R.id.negative);
        buttonsPanel = parent.findViewById(R.id.buttons_panel);
    }

    /**
     * The activity must be an AppCompatActivity or the cast throws ClassCastException. options is
     * replaced on every call; when the fragment is already added, its dialog gets a new view bound
     * to them.
     */
    private Dialog showAlert(Activity activity, AlertConfig options){

        this.options = options;
        // The first call adds the fragment, and showNow commits the transaction at once rather
        // than queuing it, so getDialog below can see the dialog it created. Later calls made
        // while the fragment is added rebind instead.
        if(!isAdded())
            showNow(((android.support.v7.app.AppCompatActivity)activity).getSupportFragmentManager(), TAG);
        else if(getDialog() != null){
            // Rebinding repeats the normal lifecycle by hand: a fresh view with no container
            // becomes the dialog's content, then onViewCreated binds it to the new options with no
            // saved state.
            View view = onCreateView(getLayoutInflater(), null, null);
            getDialog().setContentView(view);
            onViewCreated(view, null);
        }

        // Null while the fragment has no dialog.
        return getDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Chained settings for one alert: each setter returns this, and build returns the same object.
     * Only the strings, the auto-dismiss flag and delay, the colors and the icon resource go
     * through the Parcel; alignment, typefaces, the Drawable icon, listeners and the context do
     * not, so a config rebuilt from a Parcel has them null.
     */
    public static class AlertConfig implements  Parcelable{

        private String positiveText, negativeText, title, subTitle, body;

        public Alignment getAlignment() {
            return alignment;
        }

        public AlertConfig setAlignment(Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        private Alignment alignment;

        public Typeface getAllTypeface() {
            return allTypeface;
        }

        public Typeface getPositiveTypeface() {
            return positiveTypeface;
        }

        public Typeface getNegativeTypeface() {
            return negativeTypeface;
        }

        public Typeface getTitleTypeface() {
            return titleTypeface;
        }

        public Typeface getSubTitleTypeface() {
            return subTitleTypeface;
        }

        public Typeface getBodyTypeface() {
            return bodyTypeface;
        }

        private Typeface allTypeface,
                positiveTypeface,
                negativeTypeface,
                titleTypeface,
                subTitleTypeface,
                bodyTypeface;

        public int getAutoDismissDelay() {
            return autoDismissDelay;
        }

        public boolean isAutoDismiss() {
            return autoDismiss;
        }

        /**
         * All are resource IDs except autoDismissDelay, which is in milliseconds; for each of
         * them, 0 means unset.
         */
        private int positiveColor, cardColor, negativeColor, titleColor, subTitleColor, bodyColor, iconRes, autoDismissDelay;

        private boolean autoDismiss;

        private Drawable icon;

        private PositiveClickListener positiveListener;

        private NegativeClickListener negativeListener;

        /**
         * Resolves the string resource IDs passed to setTitle and setPositiveText, and show casts
         * it to Activity and showAlert to AppCompatActivity, so it must be an AppCompatActivity
         * for show to work.
         */
        private Context context;

        public AlertConfig(Context context) {
            this.context = context;
        }

        public int getPositiveColor() {
            return positiveColor;
        }

        public AlertConfig setPositiveColor(int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public int getCardColor() {
            return cardColor;
        }

        public int getNegativeColor() {
            return negativeColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getSubTitleColor() {
            return subTitleColor;
        }

        public int getBodyColor() {
            return bodyColor;
        }

        public int getIconRes() {
            return iconRes;
        }

        public Drawable getIcon() {
            return icon;
        }

        public AlertConfig setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public AlertConfig setPositiveText(int positiveText) {
            // Takes a string resource ID and stores the resolved text at once.
            this.positiveText = context.getString(positiveText);
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public String getTitle() {
            return title;
        }

        public AlertConfig setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public AlertConfig setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public String getBody() {
            return body;
        }

        public AlertConfig setBody(String body) {
            this.body = body;
            return this;
        }

        public PositiveClickListener getPositiveListener() {
            return positiveListener;
        }

        public AlertConfig setPositiveListener(PositiveClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public NegativeClickListener getNegativeListener() {
            return negativeListener;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; adding a field to one
         * without the other shifts every later value.
         */
        protected AlertConfig(Parcel in) {
            positiveText = in.readString();
            negativeText = in.readString();
            title = in.readString();
            subTitle = in.readString();
            body = in.readString();
            autoDismiss = in.readByte() != 0;
            autoDismissDelay = in.readInt();
            positiveColor = in.readInt();
            cardColor = in.readInt();
            negativeColor = in.readInt();
            titleColor = in.readInt();
            subTitleColor = in.readInt();
            bodyColor = in.readInt();
            iconRes = in.readInt();
        }

        public AlertConfig build(){
            return this;
        }

        /**
         * Passes this config to the shared fragment and returns its dialog.
         */
        public Dialog show(){
            return AlertDialogFragment.getInstance().showAlert((Activity)context, this);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the read order of the Parcel constructor.
            dest.writeString(positiveText);
            dest.writeString(negativeText);
            dest.writeString(title);
            dest.writeString(subTitle);
            dest.writeString(body);
            dest.writeByte((byte) (autoDismiss ? 1 : 0));
            dest.writeInt(autoDismissDelay);
            dest.writeInt(positiveColor);
            dest.writeInt(cardColor);
            dest.writeInt(negativeColor);
            dest.writeInt(titleColor);
            dest.writeInt(subTitleColor);
            dest.writeInt(bodyColor);
            dest.writeInt(iconRes);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AlertConfig> CREATOR = new Creator<AlertConfig>() {
            @Override
            public AlertConfig createFromParcel(Parcel in) {
                return new AlertConfig(in);
            }

            @Override
            public AlertConfig[] newArray(int size) {
                return new AlertConfig[size];
            }
        };
    }



}
