/*
 * Binds a list of transactions to RecyclerView rows. onCreateViewHolder inflates the row layout,
 * and the holder constructor applies the Splash theme colours and hides the description once per
 * row view. onBindViewHolder then fills in the id, a signed amount with a currency label, a green
 * or red colour by sign, and the payment time. The currency and calendar follow the static
 * settings read through GlobalParametersManager. The list given to the constructor is read
 * directly on every bind and count, and one MBDateTool serves all binds.
 */
package ir.elnolin.travel.android.profile;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder>
{
	/**
	 * A single date tool is reused for every bound row rather than created per bind.
	 */
	MBDateTool dateTool = new MBDateTool();
	/**
	 * Held as passed in, so the adapter reflects later changes to this list only once RecyclerView
	 * is notified of them.
	 */
	private ArrayList<TransactionObject> transactions;


	/**
	 * Caches the four text views a bind writes to, so findViewById runs only when a row view is
	 * created.
	 */
	public class TransactionViewHolder extends RecyclerView.ViewHolder
	{
		private TextView idView;
		private TextView descriptionView;
		private TextView priceView;
		private TextView paymentTimeView;


		public TransactionViewHolder(View view)
		{
			super(view);

			// Header colours are set here, at creation, because onBindViewHolder never touches
			// them; recycled rows keep the theme without repainting.
			view.findViewById(R.id.activity_transaction_list_recycler_transaction_header1).setBackgroundColor(Splash.themeBackgroundColor);
			((TextView) view.findViewById(R.id.activity_transaction_list_recycler_transaction_header1_order)).setTextColor(Splash.themeTextColor);
			((TextView) view.findViewById(R.id.activity_transaction_list_recycler_transaction_header1_reserve_time)).setTextColor(Splash.themeTextColor);

			view.findViewById(R.id.activity_transaction_list_recycler_transaction_header2).setBackgroundColor(Splash.themeBackgroundColor);

			descriptionView = (TextView) view.findViewById(R.id.activity_transaction_list_recycler_desc);
			// Hidden for every row, although onBindViewHolder still writes the description text
			// into it.
			descriptionView.setVisibility(View.GONE);
			idView = (TextView) view.findViewById(R.id.activity_transaction_list_recycler_transaction_id);
			idView.setTextColor(Splash.themeTextColor);

			priceView = (TextView) view.findViewById( R.id.activity_transaction_list_recycler_price );
			paymentTimeView = (TextView) view.findViewById(R.id.activity_transaction_list_recycler_payment_time);
			paymentTimeView.setTextColor( Splash.themeTextColor );
		}
	}

	Context context;

	public TransactionAdapter( Context context, ArrayList<TransactionObject> transactions)
	{
		this.context = context;
		this.transactions = transactions;
	}

	@Override
	public void onBindViewHolder(TransactionViewHolder holder, int position)
	{
		// The position indexes straight into the list, so it must lie within getItemCount.
		final TransactionObject transactionObject = transactions.get( position );
		holder.idView.setText( transactionObject.getId());
		holder.descriptionView.setText( transactionObject.getDescription() );

		// True only for a negative amount, which selects the "-" sign and red; zero and positive
		// amounts get "+" and green.
		boolean blnStatus = transactionObject.getAmount() < 0;
		// The instance is not kept, and only the static getters below are read after it is built
		// with this context.
		new GlobalParametersManager( context );
		DecimalFormat formatterIRR;

		// IRR amounts are shown without decimals and other currencies with up to two; US symbols
		// force comma grouping and a dot decimal whatever the device locale.
		if (GlobalParametersManager.getCurrency().eventName.equals("IRR"))
			formatterIRR = new DecimalFormat("#,###,###", DecimalFormatSymbols.getInstance(Locale.US));
		else
			formatterIRR = new DecimalFormat("#,###,###.##", DecimalFormatSymbols.getInstance(Locale.US));

		// The toman setting only changes the IRR case, which divides by ten and uses the toman
		// label. Every other currency formats the same in both branches.
		if (Splash.tomanCurrency)
		{
			switch (GlobalParametersManager.getCurrency()) {
				// Example: an amount of -250000 gives 25000 after dividing and taking the absolute
				// value, so the text is "25,000-" followed by a space and the toman label, with
				// the sign after the number.
				case IRR:
					// one toman is ten rials
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount() / 10)), !blnStatus ? "+" : "-", context.getString(R.string.toman)));
					break;
				case Euro:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.EUR)));
					break;
				case Dollar:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.usd)));
					break;
				case UAEDirham:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.AED)));
					break;
				case TurkeyLira:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.YTL)));
					break;
				case IraqiDinar:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.IQD)));
					break;
			}
		}
		else
		{
			switch (GlobalParametersManager.getCurrency()) {
				case IRR:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.rial)));
					break;
				case Euro:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.EUR)));
					break;
				case Dollar:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.usd)));
					break;
				case UAEDirham:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.AED)));
					break;
				case TurkeyLira:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.YTL)));
					break;
				case IraqiDinar:
					holder.priceView.setText(String.format(Locale.ENGLISH, "%s%s %s", formatterIRR.format(Math.abs(transactionObject.getAmount())), !blnStatus ? "+" : "-", context.getString(R.string.IQD)));
					break;
			}
		}

		// The colour uses the same sign test as the text, so the "+" and "-" marks and green and
		// red always agree.
		holder.priceView.setTextColor(ContextCompat.getColor(context, !blnStatus ? R.color.green : R.color.red));
		// Only the "fa" language shows Persian calendar dates; every other language shows
		// Gregorian.
		if (GlobalParametersManager.getLanguage().eventName.equals("fa"))
			holder.paymentTimeView.setText(dateTool.fromUnixTime(transactionObject.getPayTime(), MBDateTool.EDateCalendar.PERSIAN, false).getDateTime());
		else
			holder.paymentTimeView.setText(dateTool.fromUnixTime(transactionObject.getPayTime(), MBDateTool.EDateCalendar.GREGORIAN, false).getDateTime());

	}

	@Override
	public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v;
		// Not attached to the parent here, because RecyclerView adds the row view itself.
		v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_transaction_list_recycler_content, parent, false);

		return new TransactionViewHolder(v);
	}

	@Override
	public int getItemCount()
	{
		// The row count is always the current size of the shared list.
		return transactions.size();
	}
}
