/*
 * Mutable holder for one train provision result. It stores the train id, integer price figures, an
 * error code, and per-leg wagon, compartment and ticket-type strings for the Went and Return legs.
 * It also holds the optional services list and a provider-credit flag. Values are set one by one
 * and read back unchanged, and strings start empty so a fresh object can be read without null
 * checks.
 */
package ir.elnolin.travel.android.train.object;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainProvision implements Serializable
{
    private String trainId = "";
    /**
     * Prices are whole ints. totalPrice, priceToPay, discount and istgahService are stored
     * separately, and no relation among them is enforced here.
     */
    private int totalPrice;
    private int priceToPay;
    private int istgahService;
    private int discount;
    private int errorCode;
    private String currency = "";
    private String wagonNumbersWent = "";
    private String compartmentNumbersWent = "";
    private String ticketTypeWent = "";
    private String scope = "";
    /**
     * Return-leg fields keep their empty-string defaults unless set, so a reader cannot tell an
     * unset leg from one set to "".
     */
    private String wagonNumbersReturn = "";
    private String compartmentNumbersReturn = "";
    private String ticketTypeReturn = "";
    private ArrayList<TrainProvisionOptionalService> optionalServices;
    private boolean providerHasCredit = false;

    /**
     * errorCode 0 is written explicitly, and the services list is created here so
     * getOptionalServices returns an empty list rather than null until setOptionalServices is
     * given null.
     */
    public TrainProvision()
    {
        errorCode = 0;
        optionalServices = new ArrayList<>();
    }

    public String getCompartmentNumbersReturn()
    {
        return compartmentNumbersReturn;
    }

    public String getCompartmentNumbersWent()
    {
        return compartmentNumbersWent;
    }

    public String getCurrency()
    {
        return currency;
    }

    public int getDiscount()
    {
        return discount;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public int getIstgahService()
    {
        return istgahService;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object's
     * services.
     */
    public ArrayList<TrainProvisionOptionalService> getOptionalServices()
    {
        return optionalServices;
    }

    public int getPriceToPay()
    {
        return priceToPay;
    }

    public String getScope()
    {
        return scope;
    }

    public String getTicketTypeReturn()
    {
        return ticketTypeReturn;
    }

    public String getTicketTypeWent()
    {
        return ticketTypeWent;
    }

    public int getTotalPrice()
    {
        return totalPrice;
    }

    public String getTrainId()
    {
        return trainId;
    }

    public String getWagonNumbersReturn()
    {
        return wagonNumbersReturn;
    }

    public String getWagonNumbersWent()
    {
        return wagonNumbersWent;
    }

    public boolean isProviderHasCredit()
    {
        return providerHasCredit;
    }

    public void setCompartmentNumbersReturn(String compartmentNumbers)
    {
        this.compartmentNumbersReturn = compartmentNumbers;
    }

    public void setCompartmentNumbersWent(String compartmentNumbersWent)
    {
        this.compartmentNumbersWent = compartmentNumbersWent;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setDiscount(int discount)
    {
        this.discount = discount;
    }

    public void setErrorCode(int error)
    {
        this.errorCode = error;
    }

    public void setIstgahService(int istgahService)
    {
        this.istgahService = istgahService;
    }

    /**
     * Stores the given reference without copying, so later changes made through the caller's list
     * show up here.
     */
    public void setOptionalServices(ArrayList<TrainProvisionOptionalService> optionalServices)
    {
        this.optionalServices = optionalServices;
    }

    public void setPriceToPay(int priceToPay)
    {
        this.priceToPay = priceToPay;
    }

    public void setProviderHasCredit(boolean providerHasCredit)
    {
        this.providerHasCredit = providerHasCredit;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public void setTicketTypeReturn(String ticketTypeReturn)
    {
        this.ticketTypeReturn = ticketTypeReturn;
    }

    public void setTicketTypeWent(String ticketTypeWent)
    {
        this.ticketTypeWent = ticketTypeWent;
    }

    public void setTotalPrice(int totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public void setTrainId(String trainId)
    {
        this.trainId = trainId;
    }

    public void setWagonNumbersReturn(String wagonNumbersReturn)
    {
        this.wagonNumbersReturn = wagonNumbersReturn;
    }

    public void setWagonNumbersWent(String wagonNumbersWent)
    {
        this.wagonNumbersWent = wagonNumbersWent;
    }
}
