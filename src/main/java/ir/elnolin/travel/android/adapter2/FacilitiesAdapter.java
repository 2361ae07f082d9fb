/*
 * Shows a fixed list of popular facility groups, one row per group. Each row holds the group's
 * name and its icon, and the icon text is drawn in an icon font.
 */
package ir.elnolin.travel.android.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.hotel.object.PopularFacilitiesGroupObject;
import ir.elnolin.travel.android.ui.component.BookIconFontTextView;
import ir.elnolin.travel.android.ui.component.MyTextTextView;

import java.util.ArrayList;

public class FacilitiesAdapter extends RecyclerView.Adapter<FacilitiesAdapter.FacilityViewHolder> {

    private ArrayList<PopularFacilitiesGroupObject> facilities;
    private Context context;

    /**
     * Keeps the caller's list reference as is, so the list must not be null, and later changes to
     * it appear only after the adapter is told to refresh.
     */
    public FacilitiesAdapter(Context context, ArrayList<PopularFacilitiesGroupObject> facilities) {
        this.context = context;
        this.facilities = facilities;
    }

    @Override
    public void onBindViewHolder(FacilityViewHolder holder, int position) {
        holder.nameText.setText(facilities.get(position).getName());
        // The icon value is set as text on an icon-font view, so it shows as a glyph rather than
        // as readable text.
        holder.iconText.setText(facilities.get(position).getIcon());
    }

    @Override
    public FacilityViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.activity_hotel_info_content_recycler_facilities_content, parent, false);
        return new FacilityViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return facilities.size();
    }

    public class FacilityViewHolder extends RecyclerView.ViewHolder {
        private MyTextTextView nameText;
        private BookIconFontTextView iconText;

        public FacilityViewHolder(View v) {
            super(v);
            nameText = (MyTextTextView) v.findViewById(R.id.activity_hotel_info_content_recycler_facilities_content_text);
            iconText = (BookIconFontTextView) v.findViewById(R.id.activity_hotel_info_content_recycler_facilities_content_icon);
        }
    }
}
