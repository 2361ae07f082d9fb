/*
 * Requests a price provision for a selected train by POSTing JSON to Trains/Provision under the
 * tour URL, then parses the JSON object reply into a TrainProvision. doInBackground has three
 * outcomes: null for HTTP 401, a provision whose train id is "-1" for any exception, and otherwise
 * the parsed reply. parseProvision is public and static, so it can parse a stored reply without
 * running the task. Missing price and seating fields fall back to defaults instead of failing.
 */
package ir.elnolin.travel.android.api;

import android.content.Context;
import android.os.AsyncTask;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.train.object.TrainProvision;
import ir.elnolin.travel.android.train.object.TrainProvisionOptionalService;
import ir.elnolin.travel.android.ui.Splash;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvisionTask extends AsyncTask<Void, TrainProvision, TrainProvision> {
	private  Context context;
	/**
	 * Raw JSON text posted as-is, declared with a UTF-8 charset.
	 */
	protected String requestBody;
	private String authToken;

	public ProvisionTask(Context context, String requestBody, String authToken) {
		this.context = context;
		this.requestBody = requestBody;
		this.authToken = authToken;
	}

	@Override
	protected TrainProvision doInBackground(Void... pram) {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		// The timeouts here (15 s connect, 70 s read) are longer than those the order list uses.
		builder.connectTimeout(15, TimeUnit.SECONDS);
		builder.readTimeout(70, TimeUnit.SECONDS);
		OkHttpClient client = builder.build();
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBody);
		String url = context.getString(R.string.tour_url, "Trains/Provision");
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.post(body);
		Splash.addRequestHeaders(context, authToken, requestBuilder);
		Request request = requestBuilder.build();
		Response response;
		try {
			response = client.newCall(request).execute();
			// On 401 the body is closed to release the connection, and null tells the caller it is
			// an auth failure rather than a general error.
			if (response.code() == 401) {
				response.body().close();
				return null;
			} else {
				// Any other status, errors included, is parsed; an error body that is still a JSON
				// object therefore yields a provision filled with defaults.
				return parseProvision(response.body().string());
			}
		} catch (Exception e) {
			TrainProvision provision = new TrainProvision();
			// "-1" is the failure marker, kept apart from the empty train id that parseProvision
			// sets when only "extras" is missing.
			provision.setTrainId("-1");
			return provision;
		}
	}

	public static TrainProvision parseProvision(String response) throws JSONException {
		TrainProvision provision = new TrainProvision();
		ArrayList<TrainProvisionOptionalService> services =
				new ArrayList<>();
		// This constructor is the only call in parseProvision that can throw out of it; everything
		// after it is wrapped in catches.
		JSONObject jsonRoot = new JSONObject(response);
		try {
			// org.json opt getters return the given default for a missing or mistyped key, so this
			// block normally completes; the catch applies the same defaults, e.g. currency "IRR"
			// and scope "local".
			provision.setTotalPrice(jsonRoot.optInt("total_price", 0));
			provision.setIstgahService(jsonRoot.optInt("istgah_service", 0));
			provision.setDiscount(jsonRoot.optInt("discount", 0));
			provision.setPriceToPay(jsonRoot.optInt("price_to_pay", 0));
			provision.setCurrency(jsonRoot.optString("currency", "IRR"));
			provision.setProviderHasCredit(jsonRoot.optBoolean("provider_has_credit", false));
			provision.setWagonNumbersWent(jsonRoot.optString("wagon_numbers_went", ""));
			provision.setCompartmentNumbersWent(jsonRoot.optString("compartmentnumbers_went", ""));
			provision.setTicketTypeWent(jsonRoot.optString("ticketType_went", ""));
			provision.setWagonNumbersReturn(jsonRoot.optString("wagon_numbers_return", ""));
			provision.setCompartmentNumbersReturn(jsonRoot.optString("compartmentnumbers_return", ""));
			provision.setTicketTypeReturn(jsonRoot.optString("ticketType_return", ""));
			provision.setScope(jsonRoot.optString("scope", "local"));
		} catch (Exception ignored) {
			provision.setTotalPrice(0);
			provision.setIstgahService(0);
			provision.setDiscount(0);
			provision.setPriceToPay(0);
			provision.setCurrency("IRR");
			provision.setProviderHasCredit(false);
			provision.setWagonNumbersWent("");
			provision.setCompartmentNumbersWent("");
			provision.setTicketTypeWent("");
			provision.setWagonNumbersReturn("");
			provision.setCompartmentNumbersReturn("");
			provision.setTicketTypeReturn("");
			provision.setTicketTypeReturn("");
			provision.setScope("local");
		}
		try {
			// The train id sits nested under "extras"; if either level is missing, the id becomes
			// an empty string.
			provision.setTrainId(jsonRoot.getJSONObject("extras").getString("train_id"));
		} catch (Exception e) {
			new JSONObject();
			provision.setTrainId("");
		}
		try {
			JSONArray optionalServices = jsonRoot.getJSONArray("optional_services");
			for (int i = 0; i < optionalServices.length(); i++) {
				// Each malformed service entry is skipped on its own, so one bad element does not
				// drop the rest.
				try {
					JSONObject jsonOptional = optionalServices.getJSONObject(i);
					TrainProvisionOptionalService optional =
							new TrainProvisionOptionalService();
					optional.setCode(jsonOptional.getInt("code"));
					optional.setName(jsonOptional.getString("name"));
					optional.setDescription(jsonOptional.getString("description"));
					// The price is read as a double and narrowed to float.
					optional.setPrice((float) jsonOptional.getDouble("price"));
					services.add(optional);
				} catch (Exception ignored) { }
			}
			provision.setOptionalServices(services);
		} catch (Exception ignored) { }
		return provision;
	}
}
