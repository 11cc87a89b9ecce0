/*
 * Feeds a RecyclerView one row per InformationPhoneAdapter item. onCreateViewHolder inflates the
 * custom_information_phone row, and the holder looks up its two TextViews and its ImageView once.
 * onBindViewHolder then copies the item's label, value and icon resource into those views. The
 * list given to the constructor is kept as given, so the row count and contents follow that list's
 * state at each call.
 */
package selnotia.repairnow.fixedproblems.Fragments.PhoneInfos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import selnotia.repairnow.fixedproblems.R;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.InformationViewHolder> {

    /**
     * Stores the caller's list reference rather than a copy. The context serves both to inflate
     * rows and to resolve icon drawables.
     */
    public InformationAdapter(Context mCtx, List<InformationPhoneAdapter> informationList) {
        this.mContext = mCtx;
        this.informationList = informationList;
    }

    private Context mContext;


    private List<InformationPhoneAdapter> informationList;

    @Override
    public InformationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.custom_information_phone, null);
        return new InformationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InformationViewHolder holder, int position) {
        // The position comes from RecyclerView and ranges over 0 to getItemCount() - 1, so it
        // always indexes the stored list.
        InformationPhoneAdapter information = informationList.get(position);
        holder.text_information.setText(information.getText_information());
        holder.show_text_information.setText(information.getShow_text_information());
        // The item holds a drawable resource id, so it must name a drawable in this app's
        // resources or the resource lookup throws.
        holder.ic_icon_custom_information.setImageDrawable(mContext.getResources().getDrawable(information.getIc_icon_custom_information()));
    }


    @Override
    public int getItemCount() {
        // Read on each layout pass, so items added to the shared list show up only after the
        // adapter is notified.
        return informationList.size();
    }

    /**
     * Caches the three child views so binding does not search the row's view tree again.
     */
    public class InformationViewHolder extends RecyclerView.ViewHolder {

        TextView text_information,show_text_information;
        ImageView ic_icon_custom_information;

        public InformationViewHolder(View itemView) {
            super(itemView);
            text_information = itemView.findViewById(R.id.text_information);
            show_text_information = itemView.findViewById(R.id.show_text_information);
            ic_icon_custom_information = itemView.findViewById(R.id.ic_icon_custom_information);
        }
    }
}
