/*
 * Fetches the user's train orders by POSTing a caller-supplied JSON body to the orders endpoint on
 * a background thread, then turns the JSON array reply into TrainOrderObject records sorted by
 * order id. doInBackground builds the client and request, adds the shared headers through
 * Splash.addRequestHeaders, and passes the raw body text to parseOrders. Any network or top-level
 * parse failure makes the task return null. parseOrders also reads Splash.trainCompanyNames and
 * the app resources to fill in a localized company name.
 */
package ir.elnolin.travel.android.api;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.train.object.TrainOrderObject;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListTask extends AsyncTask<Void, ArrayList<TrainOrderObject>, ArrayList<TrainOrderObject>> {
	/**
	 * Used to format the endpoint URL and to look up company-name string resources while parsing.
	 */
	private Context context;
	private String authToken;
	/**
	 * Raw JSON text sent unchanged as the POST body.
	 */
	private String requestBody;

	public OrderListTask(Context context, String authToken, String requestBody) {
		this.context = context;
		this.authToken = authToken;
		this.requestBody = requestBody;
	}

	@Override
	protected ArrayList<TrainOrderObject> doInBackground(Void... params) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// The read timeout is six times the connect timeout (10 s versus 60 s), which allows the
		// server time to assemble the order list.
		builder.connectTimeout(10, TimeUnit.SECONDS);
		builder.readTimeout(60, TimeUnit.SECONDS);
		OkHttpClient client = builder.build();
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
		String url = context.getString(R.string.base_url, "orders/train_order");
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.post(body);
		Splash.addRequestHeaders(context, authToken, requestBuilder);
		Request request = requestBuilder.build();
		try {
			Response response = client.newCall(request).execute();
			// The HTTP status is never checked, so an error reply that is not a JSON array throws
			// here and ends in the null result below.
			return parseOrders(response.body().string());
		} catch (Exception ex) {
			// Null covers I/O errors, a non-array reply, and any order missing "status" or
			// "creation_time", because those reads sit outside the per-order catches.
			return null;
		}
	}

	private ArrayList<TrainOrderObject> parseOrders(String response) throws JSONException {
		ArrayList<TrainOrderObject> orders = new ArrayList<>();
		JSONArray jsonOrders = new JSONArray(response);
		for (int i = 0; i < jsonOrders.length(); i++) {
			TrainOrderObject order = new TrainOrderObject();
			JSONObject jsonOrder = jsonOrders.getJSONObject(i);
			// If "transaction_id" is missing, the catch re-reads the id with an empty default, so
			// the order is still kept and the transaction id stays unset.
			try {
				order.setOrderId(jsonOrder.getString("id"));
				order.setTransactionId(jsonOrder.getString("transaction_id"));
			} catch (Exception e) {
				order.setOrderId(jsonOrder.optString("id", ""));
			}
			// These two fields are mandatory: one bad entry aborts the whole parse rather than
			// skipping just that order.
			order.setStatus(jsonOrder.getInt("status"));
			order.setCreationDate(jsonOrder.getLong("creation_time"));
			// Every field in this block is required; any failure drops the whole order through the
			// continue below.
			try {
				order.setCompanyCode(jsonOrder.getString("company_code"));
				// A company that the app's table lacks leaves the name empty, as in TrainsList.
				if (Splash.trainCompanyNames != null && Splash.trainCompanyNames.get(order.getCompanyCode()) != null) {
					int companyNameId = context.getResources().getIdentifier(
							Splash.trainCompanyNames.get(order.getCompanyCode()),
							"string",
							context.getPackageName());
					// getIdentifier returns 0 when no string resource has that name, and in that
					// case the company name stays unset.
					if (companyNameId != 0) order.setCompanyName(context.getString(companyNameId));
				}
				order.setnAdults(jsonOrder.getInt("adultCount"));
				order.setnChilds(jsonOrder.getInt("childCount"));
				order.setnInfants(jsonOrder.getInt("infantCount"));
				order.setDepartDate(jsonOrder.getLong("trip_date"));
				order.setSourceName(jsonOrder.getString("source"));
				order.setDestinationName(jsonOrder.getString("destination"));
				order.setDepartTime(jsonOrder.getString("depart"));
				order.setArriveTime(jsonOrder.getString("arrive"));
			} catch (Exception ignored) {
				continue;
			}
			// Seat and wagon details are optional: a failure keeps the order but resets wagon type
			// to null and size to 0, while fields set before the failure keep their values.
			try {
				order.setTrainNumber(jsonOrder.getString("vehicle_code"));
				order.setSeatnumber(String.valueOf(jsonOrder.getInt("SeatNumber")));
				order.setWagonSize(jsonOrder.getInt("compartmentCapacity"));
				// Only capacities 4 and 6 count as a wagon, e.g. 6 gives true and 8 gives false.
				if (order.getWagonSize() == 4 || order.getWagonSize() == 6)
					order.setWagon(true);
				else
					order.setWagon(false);
				order.setWagonType(jsonOrder.getString("mix_code_number"));
			} catch (Exception ignored) {
				order.setWagonType(null);
				order.setWagonSize(0);
			}
			orders.add(order);
		}
		Collections.sort(orders, new Comparator<TrainOrderObject>() {
			@Override
			public int compare(TrainOrderObject lhs, TrainOrderObject rhs) {
				// The comparison is on strings, so ids sort lexicographically, e.g. "10" comes
				// before "9"; ids are never null because both paths set a string.
				return lhs.getOrderId().compareTo(rhs.getOrderId());
			}
		});
		return orders;
	}
}
