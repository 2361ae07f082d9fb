/*
 * Builds a themed, cancelable list dialog that offers six flight cabin classes as plain text rows.
 * The constructor inflates the layout and colors it from the theme values held in Splash. It then
 * fills an inner adapter with the localized class names and attaches that adapter to the ListView.
 * Callers reach the ListView through getListView to react to a pick, and use show and dismiss to
 * open and close the dialog.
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

public class FlightClassDialog {
    private Dialog dialog;
    private ListView listView;

    public FlightClassDialog(Context context) {
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        dialog.setCancelable(true);

        TextView title = (TextView) dialog.findViewById(R.id.dialog_list_title);
        title.setText(context.getString(R.string.flight_class));

        dialog.findViewById(R.id.dialog_list_parent).setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);

        listView = (ListView) dialog.findViewById(R.id.dialog_list_listview);
        // Row order is fixed and is the only link between a clicked position and a class: position
        // 0 is economic, 2 is business and 5 is premium first class.
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.economic));
        items.add(context.getString(R.string.premium_economic));
        items.add(context.getString(R.string.business));
        items.add(context.getString(R.string.premium_business));
        items.add(context.getString(R.string.first_class));
        items.add(context.getString(R.string.premium_first_class));
        ClassListAdapter adapter = new ClassListAdapter(context, items);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void dismiss() {
        // The isShowing check makes dismiss a no-op when the dialog was never shown or is already
        // closed.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public ListView getListView() {
        return this.listView;
    }

    public void show() {
        dialog.show();
    }

    private class ClassListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> items;

        public ClassListAdapter(Context context, ArrayList<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public String getItem(int i) {
            return this.items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so a click listener can tell rows apart only by position.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row, using the parent's layout params without attaching it
            // to the parent, and then sets its text to the item at that position.
            View row = LayoutInflater.from(context).inflate(R.layout.dialog_list_row, viewGroup, false);

            MyTextTextView name = (MyTextTextView) row.findViewById(R.id.dialog_list_row_text);
            name.setText(getItem(i));

            return row;
        }
    }
}
