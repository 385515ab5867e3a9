/*
 * Carries out one Code according to its numeric type, using the TextView for a phone number the
 * user typed or picked. Type 1 dials the code itself, and type 2 sends the code's title by SMS to
 * the typed number. Type 3 asks for confirmation and then sends the title to the code's own
 * number, and type 4 dials the code with the typed number put in. Any other type does nothing.
 */
package telvalio.ideiasfactory.com.telvalio.phone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

import telvalio.ideiasfactory.com.telvalio.model.Code;

import com.ideiasfactory.tmnussd.R;

public class CodeActionHandler {

    private Context context;
    private Code code;
    private TextView inputView;
    private Activity activity;
    public CodeActionHandler(Code code, Context context, Activity activity, TextView inputView) {
        this.code = code;
        this.context = context;
        this.activity = activity;
        this.inputView = inputView;
    }

    public void handle(){

        switch (code.getType()){
            case 1:
                // Uri.encode keeps digits and '*' but turns '#' into %23.
                PhoneCaller.dialNumber(Uri.encode(code.getCode()), context, activity, false,  false);
                break;
                case 2:
                    // Empty input shows the invalid-contact message both as a Snackbar and as the
                    // field's error. Non-empty input clears that error and sends the title to it.
                    if (inputView.getText().toString().equals("")){
                        Snackbar.make(inputView, context.getString(R.string.invalid_contact), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();

                        inputView.setError(context.getString(R.string.invalid_contact));
                    }else {
                        inputView.setError(null);
                        PhoneCaller.sendSms(number(), code.getTitle(), context, activity);
                    }
                    break;
                case 3:
                    // The typed number is not read here; after confirmation the title goes to the
                    // number stored on the code, and Cancel only closes the dialog.
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);
                    dialogBuilder.setMessage(code.getDescription())
                        .setTitle(context.getString(R.string.send_message))
                        .setPositiveButton(context.getString(R.string.send), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                PhoneCaller.sendSms(code.getNumber(), code.getTitle(), context, activity);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();
                    alertDialog.show();
                    break;
                    case 4:
                        if (inputView.getText().toString().equals("")){
                            Snackbar.make(inputView, context.getString(R.string.invalid_contact), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                            inputView.setError(context.getString(R.string.invalid_contact));
                        }else {
                            inputView.setError(null);
                            // Every {number} in the code is replaced by the number from the field
                            // before encoding; for example, code *100*{number}# with field text
                            // (Work) 555123 becomes *100*555123# and then *100*555123%23.
                            PhoneCaller.dialNumber(Uri.encode(code.getCode().replace("{number}", number())), context, activity, false,  false);

                        }
                        break;
        }



    }

    // A picked contact stands in the field as "(Name) number": only the number is used.
    private String number() {
        // The lazy match stops at the first ') ', so (Work) 555123 gives 555123, and text that
        // does not start with '(' is returned unchanged.
        return inputView.getText().toString().replaceFirst("^\\(.*?\\) ", "");
    }
}
