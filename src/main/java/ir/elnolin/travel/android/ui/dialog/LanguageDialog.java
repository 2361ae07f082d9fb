/*
 * Lists the app languages from GlobalParametersManager in an AlertDialog, one row per language,
 * each labelled with that language's name. Tapping a row hands the language to the optional
 * listener and closes the dialog. The builder is kept so that each show call can set cancelability
 * and create a fresh dialog. dismiss relies on the dialog reference that show assigns, so it must
 * come after show.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

public class LanguageDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private View dialogView;

    private LanguageAdapter adapter;
    private RecyclerView recyclerView;

    private LanguageSelectListener listener;

    /**
     * This is the instance the adapter uses while binding rows. The constructor's local manager
     * only supplies the language list.
     */
    GlobalParametersManager parametersManager;

    public LanguageDialog(Context context) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_language, null);

        builder = new AlertDialog.Builder(context);
        builder.setView(dialogView).setCancelable(true);

        parametersManager = new GlobalParametersManager(context);

        TextView title = (TextView) dialogView.findViewById(R.id.dialog_language_title);
        title.setBackgroundColor(Splash.themeBackgroundColor);
        title.setTextColor(Splash.themeTextColor);

        recyclerView = (RecyclerView) dialogView.findViewById(R.id.dialog_language_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        GlobalParametersManager parametersManager = new GlobalParametersManager(context);
        // The adapter is built here, so hasMultipleLanguages can be called before the dialog is
        // shown.
        adapter = new LanguageAdapter(context, parametersManager.getLanguageList());

        recyclerView.setAdapter(adapter);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public void show(boolean isCancelable) {
        builder.setCancelable(isCancelable);
        // AlertDialog.Builder.show creates and shows a new dialog on each call, and the reference
        // is replaced so dismiss closes the latest one.
        dialog = builder.show();
    }

    public boolean hasMultipleLanguages() {
        // Lets the caller skip the dialog when only one language is available. For example, a list
        // of one gives false.
        return adapter.getItemCount() > 1;
    }

    class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

        private Context context;
        private ArrayList<GlobalParametersManager.AppLanguageType> languages;

        public LanguageAdapter(Context context, ArrayList<GlobalParametersManager.AppLanguageType> languages) {
            this.context = context;
            this.languages = languages;
        }

        @Override
        public void onBindViewHolder(final LanguageViewHolder holder, int position) {
            final GlobalParametersManager.AppLanguageType language = languages.get(position);

            // The manager's language is set to this row's language before getLanguageContext is
            // read, so the label is looked up through that language's context. Reversing these two
            // calls would change which context provides the label.
            parametersManager.setLanguage(language);
            holder.textView.setText(GlobalParametersManager.getLanguageString(parametersManager.getLanguageContext(), language));

            // INVISIBLE keeps the divider's space but hides it on the last row only. With three
            // languages, only position 2 has no visible divider.
            holder.divider.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, but the dialog closes on every tap either way.
                    if (listener != null) listener.onLanguageSelected(language);
                    dismiss();
                }
            });
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but does not attach, since RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_language_content, parent, false);
            return new LanguageViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }

        class LanguageViewHolder extends RecyclerView.ViewHolder {

            public TextView textView;
            public View divider;

            public LanguageViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.dialog_language_content_text);
                divider = itemView.findViewById(R.id.dialog_language_content_divider);
            }
        }
    }

    public interface LanguageSelectListener {
        void onLanguageSelected(GlobalParametersManager.AppLanguageType language);
    }
}
