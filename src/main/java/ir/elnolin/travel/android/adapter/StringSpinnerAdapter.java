package ir.elnolin.travel.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;

/**
 * Text rows for spinners and popup lists, one per string, aligned by the gravity set through
 * setGravity2 (centred until then). Spinners use the same row for the closed and the dropped-down
 * view.
 */
public class StringSpinnerAdapter extends BaseAdapter {
    private String[] items;
    private Context context;
    private int gravity = Gravity.CENTER;

    public StringSpinnerAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setGravity2(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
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
        text.setGravity(gravity);
        text.setText(getItem(position));
        return convertView;
    }
}
