/*
 * Backs a RecyclerView of MagazineItem rows that scrolls as if endless: the count is
 * Integer.MAX_VALUE, and each position is bound to the item at position modulo the list size.
 * Binding loads the image with Picasso, sets the title, and wires a click that views the item's
 * link through an ACTION_VIEW intent. Rows are inflated from layout_magazine_item.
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

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {
    private Context context;
    private List<MagazineItem> items;

    public MagazineAdapter(Context context, List<MagazineItem> items) {
        this.context = context;
        this.items = items;
    }

    // endless list; positions wrap around the items
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(final MagazineViewHolder holder, int position) {
        // Returns before the modulo, so an empty list never divides by zero; the row then keeps
        // whatever it last showed.
        if (items.size() == 0) return;
        // For example, 4 items and position 10 give 10 % 4 = 2, the third item.
        final MagazineItem item = items.get(position % items.size());
        Picasso.with(context)
                .load(item.getImageUrl())
                .into(holder.image);
        holder.title.setText(item.getTitle());
        // The listener is set anew on each bind, so a click always uses the item captured for this
        // binding.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = item.getLink();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_magazine_item, parent, false);
        return new MagazineViewHolder(v);
    }

    public class MagazineViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private ImageView image;
        private TextView title;

        public MagazineViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(R.id.magazine_image);
            title = itemView.findViewById(R.id.magazine_title);
        }
    }
}
