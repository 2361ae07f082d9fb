/*
 * Shows a list dialog of the app's currencies and reports the tapped one to a
 * CurrencySelectListener. The constructor inflates the content, fills a RecyclerView from
 * GlobalParametersManager's currency list and keeps the AlertDialog.Builder. show builds and
 * displays the dialog, and a row tap notifies the listener and then closes it. dismiss works on
 * the dialog that show created, so show has to be called first.
 */
package ir.elnolin.travel.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.GlobalParametersManager.AppCurrencyType;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;

public class CurrencyDialog {
	private AlertDialog dialog;
	/**
	 * Kept so that show can set cancelability on each call and build the dialog at that point.
	 */
	private AlertDialog.Builder dialogBuilder;
	private View contentView;
	private RecyclerView recyclerView;
	private CurrencyAdapter adapter;
	private CurrencySelectListener listener;
	GlobalParametersManager parametersManager;

	public CurrencyDialog(Context context) {
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_currency, null);
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(contentView).setCancelable(true);
		parametersManager = new GlobalParametersManager(context);

		TextView title = (TextView)contentView.findViewById(R.id.dialog_currency_title);
		title.setBackgroundColor(Splash.themeBackgroundColor);
		title.setTextColor(Splash.themeTextColor);
		
		recyclerView = (RecyclerView) contentView
				.findViewById(R.id.dialog_currency_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		GlobalParametersManager parametersManager = new GlobalParametersManager(
				context);
		adapter = new CurrencyAdapter(context,
				parametersManager.getCurrencyList());
		recyclerView.setAdapter(adapter);
	}

	public void dismiss(){
		if(dialog.isShowing())
			dialog.dismiss();
	}
	
	public void setListener(CurrencySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag passed here replaces the setCancelable(true) from the constructor. Each call builds
	 * a new AlertDialog, and dismiss acts on the most recent one.
	 */
	public void show(boolean isCancelable) {
		dialogBuilder.setCancelable(isCancelable);
		dialog = dialogBuilder.show();
	}
	
	/**
	 * True only for two or more currencies; a list of one or none gives false.
	 */
	public boolean hasMultipleCurrencies() {
		return adapter.getItemCount() > 1;
	}

	class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyViewHolder> {

		private Context context;
		private ArrayList<AppCurrencyType> currencies;

		public CurrencyAdapter(Context context,
				ArrayList<AppCurrencyType> currencies) {
			this.context = context;
			this.currencies = currencies;
		}

		class CurrencyViewHolder extends RecyclerView.ViewHolder {

			public TextView titleText;
			public View divider;

			public CurrencyViewHolder(View itemView) {
				super(itemView);

				titleText = (TextView) itemView
						.findViewById(R.id.dialog_currency_content_text);
				divider = itemView
						.findViewById(R.id.dialog_currency_content_divider);
			}

		}

		@Override
		public CurrencyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View list_content_view = LayoutInflater.from(context).inflate(R.layout.dialog_currency_content, parent, false);
			return new CurrencyViewHolder(list_content_view);
		}

		@Override
		public void onBindViewHolder(CurrencyViewHolder holder, int position) {

			final AppCurrencyType currency = currencies.get(position);

			// Sets this row's currency on the shared manager before getCurrencyContext is read to
			// format the row's label.
			parametersManager.setCurrency(currency);

			holder.titleText.setText(GlobalParametersManager.getCurrencyString(parametersManager.getCurrencyContext(), currency));
			// Hides the divider on the final row only. With three currencies, positions 0 and 1
			// show it and position 2 does not; INVISIBLE still keeps its space.
			holder.divider.setVisibility((position == getItemCount() - 1) ? View.INVISIBLE : View.VISIBLE);

			holder.titleText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is optional; with none set, a tap still closes the dialog.
					if (listener != null)
						listener.onCurrencySelected(currency);
					// Runs after the listener, so the listener is called while the dialog is still
					// showing.
					dismiss();
				}
			});

		}

		@Override
		public int getItemCount() {
			return currencies.size();
		}

	}

	public static interface CurrencySelectListener {
		public void onCurrencySelected(AppCurrencyType currency);
	}
}
