/*
 * Plain serializable holder for one transaction row, filled field by field by the transaction
 * list's JSON parsing, which supplies defaults for any missing field.
 */
package ir.elnolin.travel.android.profile;

import java.io.Serializable;

public class TransactionObject implements Serializable
{

    private String Id;

    private int status;
    private String description;
    private int amount;
    /**
     * Filled from the server's creation_time value.
     */
    private int payTime;

    public int getAmount()
    {
        return amount;
    }

    public String getDescription()
    {
        return description;
    }

    public String getId()
    {
        return Id;
    }

    public int getPayTime()
    {
        return payTime;
    }

    public int getStatus()
    {
        return status;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(String id)
    {
        Id = id;
    }

    public void setPayTime(int payTime)
    {
        this.payTime = payTime;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }
}
