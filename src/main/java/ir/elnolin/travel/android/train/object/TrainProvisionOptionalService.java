package ir.elnolin.travel.android.train.object;

import java.io.Serializable;

/**
 * One optional service offered with a seat provision (an item of "optional_services"). It travels
 * inside TrainProvision through the Intent, so it is Serializable.
 */
public class TrainProvisionOptionalService implements Serializable
{
    private int code;
    private String name = "";
    private String description = "";
    private float price;

    public int getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

    public float getPrice()
    {
        return price;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPrice(float price)
    {
        this.price = price;
    }
}
