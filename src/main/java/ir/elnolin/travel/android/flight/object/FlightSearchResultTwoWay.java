/*
 * Pairs a departure leg with a return leg, each a FlightSearchResult created empty in the
 * constructor, and adds a flag saying whether the trip is two-way. getJsonString flattens both
 * legs into one flat JSON object, using plain keys for the departure and "return"-prefixed keys
 * for the return. setJsonString reads the same keys back into the existing leg objects. Each
 * connection round-trips only as an airline code under numbered keys, so all other connection
 * details are lost. The unique-airline set is only rebuilt when calculateUniqueAirlines is called,
 * so the legs must be filled first.
 */
package ir.elnolin.travel.android.flight.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightSearchResultTwoWay implements Serializable
{
    FlightSearchResult mDepartResult;
    FlightSearchResult mReturnResult;
    boolean            mIsTwoWay;
    /**
     * A LinkedHashSet drops duplicates and keeps insertion order, so departure airlines come
     * before return airlines.
     */
    Set<String>        mUniqueAirlines;

    public FlightSearchResultTwoWay()
    {
        mDepartResult = new FlightSearchResult();
        mReturnResult = new FlightSearchResult();
        mIsTwoWay = false;
        mUniqueAirlines = new LinkedHashSet<>();
    }

    /**
     * Clears and rebuilds the set from the current legs. A leg with connections contributes each
     * connection's airline; otherwise it contributes its own airline code. For example, departure
     * connections IR then W5 plus a direct return on IR give {IR, W5}.
     */
    public void calculateUniqueAirlines()
    {
        mUniqueAirlines.clear();

        if (mDepartResult.hasConnection() && mDepartResult.getConnection() != null)
        {
            for (FlightListConnection conn : mDepartResult.getConnection())
            {
                mUniqueAirlines.add(conn.getAirline());
            }
        }
        else
        {
            // The departure code is added even when it is empty.
            mUniqueAirlines.add(mDepartResult.getAirlineCode());
        }

        if (mReturnResult.hasConnection() && mReturnResult.getConnection() != null)
        {
            for (FlightListConnection conn : mReturnResult.getConnection())
            {
                mUniqueAirlines.add(conn.getAirline());
            }
        }
        else
        {
            // The return code is skipped when it is null or empty, as it is for an untouched
            // return leg, so no blank entry is added.
            if (!TextUtils.isEmpty(mReturnResult.getAirlineCode()))
                mUniqueAirlines.add(mReturnResult.getAirlineCode());
        }
    }

    public FlightSearchResult getDepartResult()
    {
        return mDepartResult;
    }

    /**
     * Builds the JSON from the current leg values. The aircraft names go through getAircraftName,
     * so they may be looked up or cached during this call. Times are written without the colon, so
     * setJsonString stores them back in their raw form. A JSONException is swallowed and whatever
     * was already put is returned.
     */
    public String getJsonString()
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            /// depart
            jsonObject.put("twoWay", mIsTwoWay);
            jsonObject.put("airlineCode", getDepartResult().getAirlineCode());
            jsonObject.put("airlineName", getDepartResult().getAirlineName());
            jsonObject.put("aircraftCode", getDepartResult().getAircraft());
            jsonObject.put("aircraftName", getDepartResult().getAircraftName());
            jsonObject.put("date", getDepartResult().getFlightDate());
            jsonObject.put("source", getDepartResult().getSource());
            jsonObject.put("sourceName", getDepartResult().getSourceName());
            jsonObject.put("destination", getDepartResult().getDestination());
            jsonObject.put("destinationName", getDepartResult().getDestinationName());
            jsonObject.put("departs", getDepartResult().getDeparts(false));
            jsonObject.put("arrives", getDepartResult().getArrives(false));
            jsonObject.put("flightNumber", getDepartResult().getFlightNum());
            jsonObject.put("flightClass", getDepartResult().getFlightClass());
            jsonObject.put("remaining", getDepartResult().getRemain());
            jsonObject.put("providerType", getDepartResult().getProviderType());
            jsonObject.put("fee", getDepartResult().getFee());

            // For example, two departure connections write nConnection = 2 plus the keys
            // "connection1" and "connection2", each holding that connection's airline. Without
            // connections, nConnection is 0 and no numbered keys are written.
            if (getDepartResult().hasConnection() && getDepartResult().getConnection() != null)
            {
                jsonObject.put("nConnection", getDepartResult().getConnection().size());
                for (int i = 0; i < getDepartResult().getConnection().size(); i++)
                {
                    jsonObject.put(String.format(Locale.ENGLISH, "connection%d", i + 1), getDepartResult().getConnection().get(i).getAirline());
                }
            }
            else
            {
                jsonObject.put("nConnection", 0);
            }

            /// return
            jsonObject.put("returnAirlineCode", getReturnResult().getAirlineCode());
            jsonObject.put("returnAirlineName", getReturnResult().getAirlineName());
            jsonObject.put("returnAircraftCode", getReturnResult().getAircraft());
            jsonObject.put("returnAircraftName", getReturnResult().getAircraftName());
            jsonObject.put("returnDate", getReturnResult().getFlightDate());
            jsonObject.put("returnSource", getReturnResult().getSource());
            jsonObject.put("returnSourceName", getReturnResult().getSourceName());
            jsonObject.put("returnDestination", getReturnResult().getDestination());
            jsonObject.put("returnDestinationName", getReturnResult().getDestinationName());
            jsonObject.put("returnDeparts", getReturnResult().getDeparts(false));
            jsonObject.put("returnArrives", getReturnResult().getArrives(false));
            jsonObject.put("returnFlightNumber", getReturnResult().getFlightNum());
            jsonObject.put("returnFlightClass", getReturnResult().getFlightClass());
            jsonObject.put("returnRemaining", getReturnResult().getRemain());
            jsonObject.put("returnProviderType", getReturnResult().getProviderType());
            jsonObject.put("returnFee", getReturnResult().getFee());

            // Same scheme as the departure leg, using the keys "nReturnConnection" and
            // "returnConnection1", "returnConnection2" and so on.
            if (getReturnResult().hasConnection() && getReturnResult().getConnection() != null)
            {
                jsonObject.put("nReturnConnection", getReturnResult().getConnection().size());
                for (int i = 0; i < getReturnResult().getConnection().size(); i++)
                {
                    jsonObject.put(String.format(Locale.ENGLISH, "returnConnection%d", i + 1), getReturnResult().getConnection().get(i).getAirline());
                }
            }
            else
            {
                jsonObject.put("nReturnConnection", 0);
            }
        }
        catch (JSONException e)
        {
            // ignore
        }

        return jsonObject.toString();
    }

    public FlightSearchResult getReturnResult()
    {
        return mReturnResult;
    }

    public Set<String> getUniqueAirlines()
    {
        return mUniqueAirlines;
    }

    public boolean isTwoWay()
    {
        return mIsTwoWay;
    }

    /**
     * Expects every key written by getJsonString. The first missing or mistyped key throws a
     * JSONException, which is swallowed. That leaves this object partly loaded: fields read before
     * the failure are updated, and later ones keep their old values.
     */
    public void setJsonString(String jsonString)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(jsonString);

            // getBoolean also accepts the strings "true" and "false", per org.json.
            mIsTwoWay = jsonObject.getBoolean("twoWay");

            /// depart
            getDepartResult().setAirlineCode(jsonObject.getString("airlineCode"));
            getDepartResult().setAirlineName(jsonObject.getString("airlineName"));
            getDepartResult().setAircraft(jsonObject.getString("aircraftCode"));
            getDepartResult().setAircraftName(jsonObject.getString("aircraftName"));
            getDepartResult().setFlightDate(jsonObject.getLong("date"));
            getDepartResult().setSource(jsonObject.getString("source"));
            getDepartResult().setSourceName(jsonObject.getString("sourceName"));
            getDepartResult().setDestination(jsonObject.getString("destination"));
            getDepartResult().setDestinationName(jsonObject.getString("destinationName"));
            getDepartResult().setDeparts(jsonObject.getString("departs"));
            getDepartResult().setArrives(jsonObject.getString("arrives"));
            getDepartResult().setFlightNum(jsonObject.getString("flightNumber"));
            getDepartResult().setFlightClass(jsonObject.getString("flightClass"));
            getDepartResult().setRemain(jsonObject.getInt("remaining"));
            // The provider string goes through asEnumValue, so an unrecognized value leaves the
            // leg's provider type null.
            getDepartResult().setProviderType(jsonObject.getString("providerType"));
            getDepartResult().setFee(jsonObject.getDouble("fee"));

            int nConnection = jsonObject.getInt("nConnection");

            // When the count is 0, hasConnection and the connection list are left as they were,
            // not cleared.
            if (nConnection > 0)
            {
                getDepartResult().setHasConnection(true);

                List<FlightListConnection> connectionList = new ArrayList<>();

                for (int i = 0; i < nConnection; i++)
                {
                    // The rebuilt connection carries only the airline code; all its other fields
                    // stay at their defaults.
                    FlightListConnection conn = new FlightListConnection();
                    conn.setAirline(jsonObject.getString(String.format(Locale.ENGLISH, "connection%d", i + 1)));
                    connectionList.add(conn);
                }

                getDepartResult().setConnection(connectionList);
            }

            /// return
            getReturnResult().setAirlineCode(jsonObject.getString("returnAirlineCode"));
            getReturnResult().setAirlineName(jsonObject.getString("returnAirlineName"));
            getReturnResult().setAircraft(jsonObject.getString("returnAircraftCode"));
            getReturnResult().setAircraftName(jsonObject.getString("returnAircraftName"));
            getReturnResult().setFlightDate(jsonObject.getLong("returnDate"));
            getReturnResult().setSource(jsonObject.getString("returnSource"));
            getReturnResult().setSourceName(jsonObject.getString("returnSourceName"));
            getReturnResult().setDestination(jsonObject.getString("returnDestination"));
            getReturnResult().setDestinationName(jsonObject.getString("returnDestinationName"));
            getReturnResult().setDeparts(jsonObject.getString("returnDeparts"));
            getReturnResult().setArrives(jsonObject.getString("returnArrives"));
            getReturnResult().setFlightNum(jsonObject.getString("returnFlightNumber"));
            getReturnResult().setFlightClass(jsonObject.getString("returnFlightClass"));
            getReturnResult().setRemain(jsonObject.getInt("returnRemaining"));
            getReturnResult().setProviderType(jsonObject.getString("returnProviderType"));
            getReturnResult().setFee(jsonObject.getDouble("returnFee"));

            int nReturnConnection = jsonObject.getInt("nReturnConnection");

            // Rebuilds return connections the same way, again leaving the existing state untouched
            // when the count is 0.
            if (nReturnConnection > 0)
            {
                getReturnResult().setHasConnection(true);

                List<FlightListConnection> connectionList = new ArrayList<>();

                for (int i = 0; i < nReturnConnection; i++)
                {
                    FlightListConnection conn = new FlightListConnection();
                    conn.setAirline(jsonObject.getString(String.format(Locale.ENGLISH, "returnConnection%d", i + 1)));
                    connectionList.add(conn);
                }

                getReturnResult().setConnection(connectionList);
            }
        }
        catch (JSONException e)
        {
            // ignore
        }
    }

    public void setTwoWay(boolean twoWay)
    {
        this.mIsTwoWay = twoWay;
    }
}
