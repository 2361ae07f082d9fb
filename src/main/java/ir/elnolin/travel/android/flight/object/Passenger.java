package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

/**
 * A mutable, serializable bag of one passenger's entered details, all kept as plain strings plus
 * an input_validate flag. Setters store values exactly as given, with no format checks on dates,
 * document IDs or phone numbers. toString prints every field, including null ones as "null", under
 * the label "HotelPassenger".
 */
public class Passenger implements Serializable
{
    private String doc_type;
    private String type;
    private String gender;
    private String nationality;
    private String doc_id;
    private String last_name;
    private String first_name;
    private String birth_date;
    private String mobile;
    private String gmail;
    /**
     * A stored flag only; it is never computed here and is false until a caller sets it.
     */
    private boolean input_validate;

    /**
     * Every String field starts as null, not "", so callers reading a getter must handle null.
     */
    public Passenger()
    {
    }

    public String getBirth_date()
    {
        return birth_date;
    }

    public String getDoc_id()
    {
        return doc_id;
    }

    public String getDoc_type()
    {
        return doc_type;
    }

    public String getFirst_name()
    {
        return first_name;
    }

    public String getGender()
    {
        return gender;
    }

    public String getGmail()
    {
        return gmail;
    }

    public String getLast_name()
    {
        return last_name;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getNationality()
    {
        return nationality;
    }

    public String getType()
    {
        return type;
    }

    public boolean isInput_validate()
    {
        return input_validate;
    }

    public void setBirth_date(String birth_date)
    {
        this.birth_date = birth_date;
    }

    public void setDoc_id(String doc_id)
    {
        this.doc_id = doc_id;
    }

    public void setDoc_type(String doc_type)
    {
        this.doc_type = doc_type;
    }

    public void setFirst_name(String first_name)
    {
        this.first_name = first_name;
    }

    public void setGender(String gender)
    {
        this.gender = gender;
    }

    public void setGmail(String gmail)
    {
        this.gmail = gmail;
    }

    public void setInput_validate(boolean input_validate)
    {
        this.input_validate = input_validate;
    }

    public void setLast_name(String last_name)
    {
        this.last_name = last_name;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setNationality(String nationality)
    {
        this.nationality = nationality;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Prints personal fields verbatim, so the output includes names, document ID, birth date and
     * contact details.
     */
    @Override
    public String toString()
    {
        return "HotelPassenger{" +
               "doc_type='" + doc_type + '\'' +
               ", type='" + type + '\'' +
               ", gender='" + gender + '\'' +
               ", nationality='" + nationality + '\'' +
               ", doc_id='" + doc_id + '\'' +
               ", last_name='" + last_name + '\'' +
               ", first_name='" + first_name + '\'' +
               ", birth_date='" + birth_date + '\'' +
               ", mobile='" + mobile + '\'' +
               ", gmail='" + gmail + '\'' +
               ", input_validate=" + input_validate +
               '}';
    }
}
