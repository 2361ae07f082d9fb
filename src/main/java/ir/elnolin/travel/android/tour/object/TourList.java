/*
 * Gson-mapped record for one tour result shaped like a flight. Each field is tied by
 * @SerializedName to a snake_case JSON key, and @Expose marks it for a Gson configured to require
 * that annotation. Classes, connections and extras reuse the flight model types, and return_flight
 * nests another record of this same type. Getters and setters expose the fields directly.
 */
package ir.elnolin.travel.android.tour.object;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.elnolin.travel.android.flight.object.FlightListClass;
import ir.elnolin.travel.android.flight.object.FlightListConnection;
import ir.elnolin.travel.android.flight.object.FlightListExtras;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TourList implements Serializable
{
    @Expose
    @SerializedName( "aircraft" )
    private String aircraft;
    @Expose
    @SerializedName( "airline" )
    private String airline;
    @Expose
    @SerializedName( "arrives" )
    private String arrives;
    @Expose
    @SerializedName( "classes" )
    private List<FlightListClass> classes;
    @Expose
    @SerializedName( "connections" )
    private List<FlightListConnection> connections;
    @Expose
    @SerializedName( "departs" )
    private String departs;
    @Expose
    @SerializedName( "destination" )
    private String destination;
    @Expose
    @SerializedName( "extras" )
    private FlightListExtras extras;
    /**
     * Held as a double, although setFlightDate takes a long that is widened when stored.
     */
    @Expose
    @SerializedName( "flight_date" )
    private double flightDate;
    @Expose
    @SerializedName( "flight_num" )
    private String flightNum;
    @Expose
    @SerializedName( "has_connection" )
    private boolean hasConnection;
    @Expose
    @SerializedName( "provider_type" )
    private String providerType;
    /**
     * Same type as this record, so a return leg nests one level down; it is null when the key is
     * missing.
     */
    @Expose
    @SerializedName( "return_flight" )
    private TourList returnFlight;
    @Expose
    @SerializedName( "source" )
    private String source;

    /**
     * Gson uses this constructor before filling in the keys that are present, so missing string
     * and list keys end up empty rather than null. Extras, providerType, source and returnFlight
     * stay null, flightDate 0 and hasConnection false.
     */
    public TourList()
    {
        this.aircraft = "";
        this.airline = "";
        this.arrives = "";
        this.classes = new ArrayList<>();
        this.connections = new ArrayList<>();
        this.departs = "";
        this.destination = "";
        this.flightNum = "";
    }

    public String getAircraft()
    {
        return aircraft;
    }

    public String getAirline()
    {
        return airline;
    }

    public String getArrives()
    {
        return arrives;
    }

    public List<FlightListClass> getClasses()
    {
        return classes;
    }

    public List<FlightListConnection> getConnections()
    {
        return connections;
    }

    public String getDeparts()
    {
        return departs;
    }

    public String getDestination()
    {
        return destination;
    }

    public FlightListExtras getExtras()
    {
        return extras;
    }

    public double getFlightDate()
    {
        return flightDate;
    }

    public String getFlightNum()
    {
        return flightNum;
    }

    public boolean getHasConnection()
    {
        return hasConnection;
    }

    public String getProviderType()
    {
        return providerType;
    }

    public TourList getReturnFlight()
    {
        return returnFlight;
    }

    public String getSource()
    {
        return source;
    }

    public void setAircraft( String aircraft )
    {
        this.aircraft = aircraft;
    }

    public void setAirline( String airline )
    {
        this.airline = airline;
    }

    public void setArrives( String arrives )
    {
        this.arrives = arrives;
    }

    /**
     * Stores the given list itself, so a null replaces the empty default.
     */
    public void setClasses( List<FlightListClass> classes )
    {
        this.classes = classes;
    }

    public void setConnections( List<FlightListConnection> connections )
    {
        this.connections = connections;
    }

    public void setDeparts( String departs )
    {
        this.departs = departs;
    }

    public void setDestination( String destination )
    {
        this.destination = destination;
    }

    public void setExtras( FlightListExtras extras )
    {
        this.extras = extras;
    }

    /**
     * The long is widened to double, which holds it exactly only up to 2^53.
     */
    public void setFlightDate( long flightDate )
    {
        this.flightDate = flightDate;
    }

    public void setFlightNum( String flightNum )
    {
        this.flightNum = flightNum;
    }

    public void setHasConnection( boolean hasConnection )
    {
        this.hasConnection = hasConnection;
    }

    public void setProviderType( String providerType )
    {
        this.providerType = providerType;
    }

    public void setReturnFlight( TourList returnFlight )
    {
        this.returnFlight = returnFlight;
    }

    public void setSource( String source )
    {
        this.source = source;
    }
}
