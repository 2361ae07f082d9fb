/*
 * Collects one passenger's booking details and checks their age category and passport expiry
 * against a flight date. Each date is stored twice: the timestamp setters keep seconds and derive
 * a display string through MBDateTool in the chosen calendar, while the two validators compare
 * only the timestamps in UTC. ageType must be set before validateAge runs. The name getters turn
 * null into an empty string; every other getter returns the raw field, which may be null.
 */
package ir.elnolin.travel.android.flight.object;

import android.content.Context;

import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class PassengerInfo implements Serializable {
    EAgeType ageType;
    private boolean primary; //yes,no
    private String nationality; //iran,
    private String firstNamePersian;
    private String lastNamePersian;
    private String docType; //passport
    private String passportExpireDate;
    /**
     * Seconds since the epoch, not milliseconds: the validators multiply it by 1000 before
     * comparing it with Calendar millis.
     */
    private long passportExpireDateTS;
    private String gender; //male,female
    private String docId;
    private String passportNum;
    private String passportIssueCountry; //iran
    private String birthDate;
    /**
     * Also in seconds. It stays 0 until setBirthDateTS runs, so validateAge would then compare
     * against the epoch itself.
     */
    private long birthDateTS;
    private String firstNameEnglish;
    private String lastNameEnglish;
    private String primaryEmail;
    private String primaryPhone;
    private String isargarId;
    /**
     * The name is null until set, but the code starts at 11111 rather than 0, so an unset service
     * still carries a non-zero code.
     */
    private String optionalServicesName = null;
    private int optionalServicesCode = 11111;
    private float optionalServicesPrice;

    public EAgeType getAgeType() {
        return ageType;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public long getBirthDateTS() {
        return birthDateTS;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    /**
     * All four name getters map null to an empty string, so callers can concatenate or compare
     * names without null checks.
     */
    public String getFirstNameEnglish() {
        return firstNameEnglish != null ? firstNameEnglish : "";
    }

    public String getFirstNamePersian() {
        return firstNamePersian != null ? firstNamePersian : "";
    }

    public String getGender() {
        return gender;
    }

    public String getIsargarId() {
        return isargarId;
    }

    public String getLastNameEnglish() {
        return lastNameEnglish != null ? lastNameEnglish : "";
    }

    public String getLastNamePersian() {
        return lastNamePersian != null ? lastNamePersian : "";
    }

    public String getNationality() {
        return nationality;
    }

    public int getOptionalServicesCode() {
        return optionalServicesCode;
    }

    public String getOptionalServicesName() {
        return optionalServicesName;
    }

    public float getOptionalServicesPrice() {
        return optionalServicesPrice;
    }

    public String getPassportExpireDate() {
        return passportExpireDate;
    }

    public long getPassportExpireDateTS() {
        return passportExpireDateTS;
    }

    public String getPassportIssueCountry() {
        return passportIssueCountry;
    }

    public String getPassportNum() {
        return passportNum;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setAgeType(EAgeType ageType) {
        this.ageType = ageType;
    }

    /**
     * Keeps the raw seconds and rebuilds birthDate from them. Only CalendarType.PERSIAN selects
     * the Persian calendar; any other value, null included, formats in Gregorian.
     */
    public void setBirthDateTS(long birthDateTS, RangeDateAdapter.CalendarType calendarType) {
        this.birthDateTS = birthDateTS;
        MBDateTool mbDateTool = new MBDateTool();
        birthDate = mbDateTool.fromUnixTime(birthDateTS, calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true).getFullDate(mbDateTool, false, true, false);
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setFirstNameEnglish(String firstNameEnglish) {
        this.firstNameEnglish = firstNameEnglish;
    }

    public void setFirstNamePersian(String firstNamePersian) {
        this.firstNamePersian = firstNamePersian;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsargarId(String isargarId) {
        this.isargarId = isargarId;
    }

    public void setLastNameEnglish(String lastNameEnglish) {
        this.lastNameEnglish = lastNameEnglish;
    }

    public void setLastNamePersian(String lastNamePersian) {
        this.lastNamePersian = lastNamePersian;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setOptionalServicesCode(int optionalServicesCode) {
        this.optionalServicesCode = optionalServicesCode;
    }

    public void setOptionalServicesName(String optionalServicesName) {
        this.optionalServicesName = optionalServicesName;
    }

    public void setOptionalServicesPrice(float optionalServicesPrice) {
        this.optionalServicesPrice = optionalServicesPrice;

    }

    /**
     * Same derivation as setBirthDateTS, so the timestamp and passportExpireDate stay in step.
     */
    public void setPassportExpireDateTS(long passportExpireDateTS, RangeDateAdapter.CalendarType calendarType) {
        this.passportExpireDateTS = passportExpireDateTS;
        MBDateTool mbDateTool = new MBDateTool();
        passportExpireDate = mbDateTool.fromUnixTime(passportExpireDateTS, calendarType == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true).getFullDate(mbDateTool, false, true, false);
    }

    public void setPassportIssueCountry(String passportIssueCountry) {
        this.passportIssueCountry = passportIssueCountry;
    }

    public void setPassportNum(String passportNum) {
        this.passportNum = passportNum;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public void setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }


    /**
     * Each constant carries the name of a string resource, looked up at display time, plus a fixed
     * numeric code from getIntValue.
     */
    public enum EAgeType {
        ADULT("adult"), CHILD("child"), INFANT("baby");

        final String mAgeName;

        EAgeType(String ageName) {
            mAgeName = ageName;
        }

        /**
         * Resolves the resource by name at runtime, so INFANT needs a string resource named "baby"
         * in the app package. If the name is absent, getIdentifier yields 0 and getString throws
         * Resources.NotFoundException.
         */
        public String getAgeName(Context context) {
            return context.getString(context.getResources().getIdentifier(mAgeName, "string", context.getPackageName()));
        }

        public int getIntValue() {
            switch (this) {
                case ADULT:
                    return 1;
                case CHILD:
                    return 2;
                case INFANT:
                    return 6;
            }
            return 1;
        }
    }

    /**
     * Subtracts an age limit from the flight date in UTC and compares the birth timestamp with
     * that cutoff. ADULT passes only when the birth is strictly before the date 12 years earlier.
     * CHILD passes when the birth is on or after it, with no lower bound, so a newborn also
     * passes. INFANT passes when the birth is on or after the date 2 years earlier. Example: at
     * exactly 12 years, ADULT is false and CHILD true; at 12 years and one day, both flip.
     */
    public boolean validateAge(long forDateInGregorianTS/*seconds*/) {
        Calendar calendarFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendarFrom.setTimeInMillis(forDateInGregorianTS * 1000);
        boolean in, more;

        // A null ageType throws NullPointerException here, because switching on a null enum does
        // so.
        switch (ageType) {
            case ADULT:
                calendarFrom.add(Calendar.YEAR, -12);
                more = false;
                break;
            case CHILD:
                calendarFrom.add(Calendar.YEAR, -12);
                more = true;
                break;
            case INFANT:
                calendarFrom.add(Calendar.YEAR, -2);
                more = true;
                break;
            default:
                more = true;
        }
        in = more ? birthDateTS * 1000 >= calendarFrom.getTimeInMillis() : birthDateTS * 1000 < calendarFrom.getTimeInMillis();

        return in;
    }

    public boolean validatePassportExpireDate(long forDateInGregorianTS/*seconds*/) {
        Calendar calendarFrom = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // 1296000 seconds is 15 days, so the margin is 15,552,000 seconds, or 180 days. The
        // passport passes only if it expires on or after the flight date plus that margin: an
        // expiry 179 days after the flight fails, and 180 days passes.
        calendarFrom.setTimeInMillis((forDateInGregorianTS + (1296000L * 12L)) * 1000L);
        return passportExpireDateTS * 1000 >= calendarFrom.getTimeInMillis();
    }
}
