/*
 * Shows a cancelable list dialog offering three wagon choices in a fixed order: men, women, then
 * mixed. No item click handling is set here. The caller attaches a listener through getListView
 * and tells the choices apart by position 0 to 2, since every item id is 0.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.MyTextTextView;

import java.util.ArrayList;

public class PassengerTypeDialog {

    private Dialog dialog;
    private ListView listView;

    public PassengerTypeDialog(Context context) {
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(true);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_list_title);
        title.setText(context.getString(R.string.passenger_type));

        View parent = dialog.findViewById(R.id.dialog_list_parent);
        // The theme background goes on the whole parent container, and the title text uses the
        // matching theme text colour.
        parent.setBackgroundColor(Splash.themeBackgroundColor);

        title.setTextColor(Splash.themeTextColor);

        listView = (ListView) dialog.findViewById(R.id.dialog_list_listview);

        // This order fixes the positions the caller receives: 0 is men, 1 is women, 2 is mixed.
        final ArrayList<String> links = new ArrayList<String>();
        links.add(context.getString(R.string.men_wagon));
        links.add(context.getString(R.string.women_wagon));
        links.add(context.getString(R.string.mix_wagon));

        BaseAdapter adapter = new PassengerTypeAdapter(context, links);
        listView.setAdapter(adapter);
        // The adapter already has all three items, so this call just asks the list to draw them.
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void show() {
        dialog.show();
    }

    private class PassengerTypeAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<String> items;

        public PassengerTypeAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so a click listener must use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, which is cheap for
            // three rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, parent, false);
            MyTextTextView textView = (MyTextTextView) convertView.findViewById(R.id.dialog_list_row_text);
            textView.setText(getItem(position));
            return convertView;
        }
    }
}
