/*
 * Binds a list of Code objects to grid cells, each showing the code's title and a phone or message
 * icon chosen by its type. A tap on a cell passes that cell's Code to the OnCodeSelectedListener
 * given at construction, which in MainActivity opens the detail sheet. The adapter keeps the list
 * reference it was given and reads its size and items from it directly.
 */
package telvalio.ideiasfactory.com.telvalio.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import telvalio.ideiasfactory.com.telvalio.model.Code;

import com.ideiasfactory.tmnussd.R;

import java.util.List;

public class CodeAdapter extends RecyclerView.Adapter<CodeAdapter.CodeViewHolder> {

    private List<Code> codes;
    private Context context;
    private Activity activity;
    private final CodeAdapter.OnCodeSelectedListener listener;

    /**
     * Callback for a tapped cell; it receives the Code bound to that cell when the tap happens.
     */
    public interface OnCodeSelectedListener{
        void onCodeSelected(Code code);
    }

    public CodeAdapter(List<Code> codes, Context context, Activity activity, CodeAdapter.OnCodeSelectedListener listener){
        this.codes = codes;
        this.context = context;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; MainActivity builds the adapter only after checking that the
        // list is non-null and non-empty.
        return codes.size();
    }

    @Override
    public void onBindViewHolder(CodeViewHolder holder, int position) {
        // Passes the listener and the context from the constructor into bind.
        holder.bind(codes.get(position), this.listener, this.context);
    }

    @Override
    public CodeAdapter.CodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.code_item, parent, false);
        return new CodeAdapter.CodeViewHolder(v);
    }

    public static class CodeViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;
        private ImageView iconView;

        public CodeViewHolder(View view){
            super(view);
            this.titleView = view.findViewById(R.id.tvTitle);
            this.iconView = view.findViewById(R.id.ivItemIcon);
        }

        /**
         * A recycled holder gets a new click listener on every bind, so a tap reports the Code for
         * the current position. A type outside 1 to 4 matches no case and keeps the icon from the
         * previous binding.
         */
        public void bind(final Code code, final CodeAdapter.OnCodeSelectedListener listener, Context context){
            this.titleView.setText(code.getTitle());
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCodeSelected(code);
                }
            });

            // Types 1 and 4 are calls, types 2 and 3 are messages
            switch (code.getType()){
                case 1:
                case 4:
                    this.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_phone_white_24dp));
                    break;
                case 3:
                case 2:
                    this.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_message_white_24dp));
                    break;
            }
        }
    }

}
