/*
 * Feeds a RecyclerView from a list of DealItem so that the list seems endless, binding each
 * position to the deal at position modulo the list size. Each bind loads the deal's image with
 * Picasso, sets its title, and attaches a click handler that opens the deal's link through an
 * ACTION_VIEW intent. View holders cache the row's root, image and title views from
 * layout_deal_item.
 */
package ir.elnolin.travel.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;

import java.util.List;

public class DealAdapter extends RecyclerView.Adapter<DealAdapter.DealViewHolder> {

    private Context context;
    private List<DealItem> deals;

    public DealAdapter(Context context, List<DealItem> deals) {
        this.context = context;
        this.deals = deals;
    }

    // endless list; positions wrap around the deals
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(final DealViewHolder holder, int position) {
        // With an empty list the row is left unbound, and the modulo below never divides by zero.
        if (deals.size() == 0) return;
        // For example, with 3 deals, position 7 maps to 7 % 3 = 1, the second deal.
        final DealItem deal = deals.get(position % deals.size());
        Picasso.with(context)
                .load(deal.getImageUrl())
                .into(holder.image);
        holder.title.setText(deal.getTitle());
        // The listener is replaced on every bind, so a recycled row always opens the link of the
        // deal it was last bound to.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = deal.getLink();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_deal_item, parent, false);
        return new DealViewHolder(v);
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView image;
        private TextView title;

        public DealViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(R.id.deal_image);
            title = itemView.findViewById(R.id.deal_title);
        }
    }
}
