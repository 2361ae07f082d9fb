package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;

import java.util.ArrayList;

/**
 * Rows of a passenger-count popup: one number per row. The list is read on every call, so a
 * caller that refills the same list in place gets the new numbers the next time the popup shows.
 */
public class FlightPersonAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> counts;

    public FlightPersonAdapter(Context context, ArrayList<Integer> counts) {
        this.context = context;
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return counts.size();
    }

    @Override
    public Integer getItem(int position) {
        return counts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.dialog_list_row_text);
        text.setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
