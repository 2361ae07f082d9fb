/*
 * Shows an insurance plan's covers as a list, with one row per cover holding its title and its
 * plan cover limit text. The adapter keeps the list it is given and reads it by position for both
 * the count and the binding.
 */
package ir.elnolin.travel.android.insurance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.travel_insurance.object.TravelInsuranceSearchResult;

import java.util.ArrayList;

public class InsuranceCoversAdapter extends RecyclerView.Adapter<InsuranceCoversAdapter.CoverViewHolder> {
    private ArrayList<TravelInsuranceSearchResult.InsuranceItemCover> covers;

    /**
     * The Context argument is not stored; inflation uses the parent view's context instead.
     */
    public InsuranceCoversAdapter(Context context, ArrayList<TravelInsuranceSearchResult.InsuranceItemCover> covers) {
        this.covers = covers;
    }
    @Override
    public void onBindViewHolder(CoverViewHolder holder, int i) {
        // RecyclerView passes positions from 0 to getItemCount() minus 1, so get(i) stays within
        // the list.
        TravelInsuranceSearchResult.InsuranceItemCover cover = covers.get(i);
        holder.titleText.setText(cover.getTitle());
        holder.coverLimitText.setText(cover.getPlanCoverLimit());
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.activity_travel_insurance_covers_list_recycler_content,viewGroup,false);
        return new CoverViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return covers.size();
    }

    public class CoverViewHolder extends RecyclerView.ViewHolder{

        private TextView titleText;
        private TextView coverLimitText;

        /**
         * Both text views are found once per holder, so each bind only sets text.
         */
        public CoverViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.activity_travel_insurance_covers_list_recycler_content_title);
            coverLimitText = itemView.findViewById(R.id.activity_travel_insurance_covers_list_recycler_content_cover_limit_price);
        }
    }
}
