/*
 * RecyclerView adapter that shows train search results as cards, one for each
 * TrainSearchResultTwoWay, using only its outbound leg for display. A tap on an enabled card opens
 * TrainPassengersList with the search info and the whole two-way result. A user who is neither
 * logged in normally nor auto-logged-in is sent to LoginActivity instead. Price text depends on
 * GlobalParametersManager's currency and on Splash.tomanCurrency. Cards are grayed and disabled
 * when there is no price or no free seats, or when the search asks for an exclusive wagon and the
 * train is not one. lastPosition makes the entry animation depend on scroll direction.
 */
package ir.elnolin.travel.android.optionalservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.squareup.picasso.Picasso;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.login.LoginActivity;
import ir.elnolin.travel.android.train.object.TrainSearchInfo;
import ir.elnolin.travel.android.train.object.TrainSearchResult;
import ir.elnolin.travel.android.train.object.TrainSearchResultTwoWay;
import ir.elnolin.travel.android.train.ui.TrainPassengersList;
import ir.elnolin.travel.android.ui.GlobalParametersManager;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.UiUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrainsAdapter extends RecyclerView.Adapter<TrainsAdapter.TrainViewHolder> {

	private ArrayList<TrainSearchResultTwoWay> results;
	/**
	 * Reassigned every time showFacilities opens a dialog.
	 */
	ListView facilitiesList;
	private TrainSearchInfo searchInfo;
	private Context context;
	/**
	 * Starting at -1 means the first bind, at position 0, counts as moving downward.
	 */
	private int lastPosition = -1;

	public TrainsAdapter(Context context, ArrayList<TrainSearchResultTwoWay> results,
	                     TrainSearchInfo info) {
		this.context    = context;
		this.results    = results;
		this.searchInfo = info;
	}

	@Override
	public void onBindViewHolder(final TrainViewHolder holder, final int pos) {

		// Only the outbound leg fills the card; the click handler passes the full two-way result
		// on.
		final TrainSearchResult departResult = results.get(pos).getDepartResult();
		holder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This guard returns before the passenger screen opens, so unauthenticated users
				// never reach it.
				if (!Splash.loggedInNormally && Splash.loginType != Splash.LoginType.AUTO) {
					Toast.makeText(context, context.getString(R.string.message_login_to_continue),
						Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.pull_in_right, R.anim.push_out_left);
					return;
				}
				Intent intent = new Intent(context, TrainPassengersList.class);
				intent.putExtra("searchInfo", searchInfo);
				// The cast selects putExtra's Serializable overload, so the result type must
				// implement Serializable at run time.
				intent.putExtra("searchResult", (Serializable) results.get(pos));
				context.startActivity(intent);
			}
		});
		holder.companyText.setText(departResult.getCompanyName());
		String url = context.getString(R.string.trains_logo_url, departResult.getCompanyNumber());
		// Picasso loads the logo asynchronously into the recycled ImageView.
		Picasso.with(context).load(url).into(holder.companyLogo);
		holder.departText.setText(departResult.getDepart(false));
		holder.arriveText.setText(departResult.getArrive(false));
		// Zero seats hides the count and shows the "full" label; otherwise the count is shown with
		// the "person" label.
		if (departResult.getAvailable() == 0) {
			holder.availableText.setVisibility(View.GONE);
			holder.availableTitleText.setText(context.getString(R.string.full));
		} else {
			holder.availableText.setVisibility(View.VISIBLE);
			holder.availableTitleText.setText(context.getString(R.string.person));
		}
		// Appending "" turns the int into a String, because setText(int) would treat it as a
		// resource id.
		holder.availableText.setText(departResult.getAvailable() + "");
		// constructed only for its side effects
		new GlobalParametersManager(context);
		int cardViewBackground;
		// The label is made visible again on every bind, because the toman branch hides it and
		// holders are recycled.
		holder.feeTitleText.setVisibility(View.VISIBLE);
		if(departResult.getPrice() != 0 && departResult.getAvailable() != 0) {
			if(GlobalParametersManager.getCurrency().eventName.equals("IRR")) {
					if (ir.elnolin.travel.android.ui.Splash.tomanCurrency) {
						// price is IRR, it should be converted to toman
						DecimalFormat formatKilo = new DecimalFormat("#,###,###", DecimalFormatSymbols
								.getInstance(Locale.US));
						// Rials divide by 10 into tomans, e.g. 1,250,000 becomes 125000.0 and
						// displays as "125,000 " followed by the toman word; Locale.US symbols
						// keep Latin digits and comma grouping.
						holder.feeText.setText(formatKilo.format(departResult.getPrice() / 10.0)+ " "+context.getString(R.string.toman));
						holder.feeTitleText.setVisibility(View.GONE);
					} else {
						DecimalFormat formatKilo = new DecimalFormat("#,###,###", DecimalFormatSymbols
								.getInstance(Locale.US));
						holder.feeText.setText("" + formatKilo.format(departResult.getPrice()));
					}
			} else {
				// Price is in Foreign currency
				DecimalFormat formatFloat = new DecimalFormat("#,###,###.##", DecimalFormatSymbols
						.getInstance(Locale.US));
				// Up to two decimals are shown, e.g. 12.5 becomes "12.5" and 1234.567 becomes
				// "1,234.57".
				holder.feeText.setText(formatFloat.format(departResult.getPrice()));
			}
			// The unit label is set even in the toman case, where it stays hidden.
			switch (GlobalParametersManager.getCurrency()){
				case IRR:
					holder.feeTitleText.setText(R.string.rial);
					break;
				case Dollar:
					holder.feeTitleText.setText(R.string.usd);
					break;
				case Euro:
					holder.feeTitleText.setText(R.string.EUR);
					break;
				case UAEDirham:
					holder.feeTitleText.setText(R.string.AED);
					break;
				case IraqiDinar:
					holder.feeTitleText.setText(R.string.IQD);
					break;
				case TurkeyLira:
					holder.feeTitleText.setText(R.string.YTL);
					break;
			}
			holder.card.setEnabled(true);
			// The light background must be set explicitly, because a recycled holder may still
			// carry the gray background.
			cardViewBackground = ContextCompat.getColor(context, android.R.color.background_light);
		} else {
			// No price or no seats leaves the fee blank and shows a dash placeholder on a disabled
			// gray card.
			holder.feeText.setText("");
			holder.feeTitleText.setText("- - -");
			holder.card.setEnabled(false);
			cardViewBackground = ContextCompat.getColor(context, R.color.gray);
		}
		holder.card.setCardBackgroundColor(cardViewBackground);
		// This check runs after the price branch, so it overrides the enabled state even for a
		// priced, available train.
		if (searchInfo.isExclusiveWagon() && !departResult.isWagon()) {
			holder.card.setEnabled(false);
			holder.card.setCardBackgroundColor(
					ContextCompat.getColor(context, R.color.gray));
		}
		holder.wagonTypeText.setText(departResult.getWagonTypeName());
		// For wagons, size 4 uses the four-berth icon and any other size uses the six-berth icon;
		// non-wagon trains get the bus icon.
		if (departResult.isWagon()) {
			if (departResult.getWagonSize() != 4)
				holder.wagonTypeIcon.setImageResource(R.drawable.train_type_wagon_6);
			else
				holder.wagonTypeIcon.setImageResource(R.drawable.train_type_wagon_4);
		} else
			holder.wagonTypeIcon.setImageResource(R.drawable.train_type_bus);

		// Tokens are joined with a space; trim removes the trailing space when only the first flag
		// is set.
		String facilities = "";
		if (departResult.hasAirConditioning())
			facilities += "bicon-airconditioning ";
		if (departResult.hasMedia())
			facilities += "bicon-flattv";
		holder.facilitiesText.setText(facilities.trim());

		// Both views are hidden first, because recycled holders may have shown them, and are made
		// visible again only when an extras list exists.
		holder.moreText.setVisibility(View.GONE);
		holder.moreIconText.setVisibility(View.GONE);
		if (departResult.getExtrasFacility() != null) {
			holder.moreText.setVisibility(View.VISIBLE);
			holder.moreIconText.setVisibility(View.VISIBLE);
			holder.moreText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showFacilities(departResult.getExtrasFacility());
				}
			});
		}

		Animation animation = AnimationUtils.loadAnimation(context,
				(pos > lastPosition) ? R.anim.row_up_from_bottom : R.anim.row_down_from_top);
		holder.itemView.startAnimation(animation);
		// Updated on every bind, so the direction always compares against the most recently bound
		// row.
		lastPosition = pos;
	}

	@Override
	public TrainViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View itemView = LayoutInflater.
				from(viewGroup.getContext()).
				inflate(R.layout.activity_trains_list_recycler_content, viewGroup, false);
		return new TrainViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return results.size();
	}

	/**
	 * Shows a themed dialog listing the given facility strings, with a dismiss control whose icon
	 * is tinted to the theme text color.
	 */
	private void showFacilities(List<String> items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(R.layout.activity_train_facilities_list_details, null);
		builder.setView(dialogView);

		dialogView.findViewById(R.id.activity_train_facilities_list_details_header)
				.setBackgroundColor(Splash.themeBackgroundColor);
		((TextView) dialogView.findViewById(R.id.activity_train_facilities_list_details_title))
				.setTextColor(Splash.themeTextColor);

		facilitiesList = (ListView) dialogView.findViewById(R.id.train_facilities_group);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, items);
		facilitiesList.setAdapter(adapter);

		// show() returns the dialog instance that the dismiss listener below needs, so the
		// listener is attached after the dialog is shown.
		final AlertDialog dialog = builder.show();

		RippleView dismiss = (RippleView) dialogView.findViewById(R.id.activity_train_facilities_list_details_dismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		int tint = Splash.themeTextColor;
		ImageView dismissIcon = (ImageView) dialogView.findViewById(R.id.activity_train_facilities_list_details_dismiss_icon);
		// Tinting applies to the drawable the icon already holds from its layout.
		dismissIcon.setImageDrawable(UiUtils.tintDrawable(dismissIcon.getDrawable(), tint));
	}

	/**
	 * Caches each row's view lookups once per inflated item, so binding does not repeat
	 * findViewById.
	 */
	public class TrainViewHolder extends RecyclerView.ViewHolder {
		private CardView card;
		private TextView departText;
		private TextView arriveText;
		private TextView feeText;
		private TextView feeTitleText;
		private TextView companyText;
		private TextView wagonTypeText;
		private ImageView companyLogo;
		private ImageView wagonTypeIcon;
		private TextView availableText;
		private TextView availableTitleText;
		private TextView facilitiesText;
		private TextView moreText;
		private TextView moreIconText;

		public TrainViewHolder(View itemView) {
			super(itemView);
			card = (CardView) itemView.findViewById(R.id.activity_trains_list_recycler_content);
			departText = (TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_depart);
			arriveText = (TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_arrive);
			feeText = (TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_fee);
			feeTitleText = (TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_fee_title);
			companyText = (TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_company);
			wagonTypeText =
					(TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_wagon_type);
			companyLogo = (ImageView) itemView.findViewById(R.id.activity_trains_list_recycler_content_company_logo);
			wagonTypeIcon =
					(ImageView) itemView.findViewById(R.id.activity_trains_list_recycler_content_wagon_type_icon);
			availableText =
					(TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_available);
			availableTitleText =
					(TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_available_title);
			facilitiesText =
					(TextView) itemView.findViewById(R.id.activity_trains_list_recycler_content_facilities);
			moreText =
					(TextView) itemView.findViewById(R.id.activity_train_list_content_more);
			moreIconText =
					(TextView) itemView.findViewById(R.id.activity_train_list_content_more_fontawesome);
		}
	}
}
