/*
 * Holds one hotel guest's identity, contact, document and room data, and checks age and passport
 * expiry against a departure time. The two timestamp setters that take a calendar type store
 * seconds and also rebuild the matching display string through MBDateTool, while
 * setPassportExpireDate changes only the text. validateAge and validatePassportExpireDate read
 * only ageType and the seconds fields birthDateTS and passportExpireDateTS, so those must be set
 * before either check runs.
 */
package ir.elnolin.travel.android.localhotel.object;

import android.content.Context;

import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class HotelLocalPassenger implements Serializable {
    private String gender;
    private String firstNamePersian;
    private String lastNamePersian;
    private String firstNameEnglish;
    private String lastNameEnglish;
    private String isargarId;
    private boolean isLeader;
    private String  primaryPhone;
    private String  primaryEmail;
    private boolean  primary;
    private String docType;
    private String docId;
    private String nationality;
    private String passportNum;
    private String passportIssueCountry;
    private String  birthDate;
    private String  passportExpireDate;
    private int     roomNum;
    private long passportExpireDateTS;
    private long birthDateTS;
    /**
     * validateAge does not read this field; it reads birthDateTS instead.
     */
    private long BirthDateTimeStamp;
    private int     passengerNum;
    private String  roomTitle;

    /**
     * Package-private and typed as PassengerInfo.EAgeType, not the EAgeType nested below;
     * validateAge switches on it, so a null value makes that switch throw NullPointerException.
     */
    PassengerInfo.EAgeType ageType;

    public PassengerInfo.EAgeType getAgeType() {
        return ageType;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public long getBirthDateTS() {
        return birthDateTS;
    }

    public long getBirthDateTimeStamp() {
        return BirthDateTimeStamp;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public String getFirstNameEnglish() {
        return firstNameEnglish;
    }

    public String getFirstNamePersian() {
        return firstNamePersian;
    }

    public String getGender() {
        return gender;
    }

    public String getIsargarId() {
        return isargarId;
    }

    public String getLastNameEnglish() {
        return lastNameEnglish;
    }

    public String getLastNamePersian() {
        return lastNamePersian;
    }

    public String getNationality() {
        return nationality;
    }

    public int getPassengerNum() {
        return passengerNum;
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

    public int getRoomNum() {
        return roomNum;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setAgeType(PassengerInfo.EAgeType ageType) {
        this.ageType = ageType;
    }

    /**
     * Stores the seconds value, then formats it as text with MBDateTool. The Persian calendar is
     * used only when calendarType is PERSIAN; any other value, null included, gives the Gregorian
     * one.
     */
    public void setBirthDateTS(long birthDateTS, RangeDateAdapter.CalendarType calendarType) {
        this.birthDateTS = birthDateTS;
        MBDateTool mbDateTool=new MBDateTool();
        this.birthDate= mbDateTool.fromUnixTime(birthDateTS,(calendarType == RangeDateAdapter.CalendarType.PERSIAN) ?MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN,true).
                getFullDate(mbDateTool,false,true,false);
    }

    /**
     * Writes BirthDateTimeStamp only. birthDateTS and the birthDate text stay as they were, and
     * calendarType is not read.
     */
    public void setBirthDateTimeStamp(long birthDateTS, RangeDateAdapter.CalendarType calendarType) {
        this.BirthDateTimeStamp = birthDateTS;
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

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPassengerNum(int passengerNum) {
        this.passengerNum = passengerNum;
    }

    /**
     * Replaces only the text; passportExpireDateTS keeps its old value, and
     * validatePassportExpireDate goes by that seconds field.
     */
    public void setPassportExpireDate(String passportExpireDate) {
        this.passportExpireDate = passportExpireDate;
    }

    /**
     * Same pattern as setBirthDateTS: keeps the seconds value and rebuilds passportExpireDate in
     * the calendar chosen by calendarType, which is Gregorian unless it is PERSIAN.
     */
    public void setPassportExpireDateTS(long passportExpireDateTS, RangeDateAdapter.CalendarType calendarType) {
        this.passportExpireDateTS=passportExpireDateTS;
        MBDateTool mbDateTool=new MBDateTool();
        this.passportExpireDate=mbDateTool.fromUnixTime(passportExpireDateTS,
                (calendarType == RangeDateAdapter.CalendarType.PERSIAN) ? MBDateTool.EDateCalendar.PERSIAN :
                        MBDateTool.EDateCalendar.GREGORIAN, true).getFullDate(mbDateTool,false,true,false);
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

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    /**
     * Not the type of the ageType field, which uses PassengerInfo.EAgeType. Each constant carries
     * the name of a string resource that is looked up at runtime.
     */
    public enum EAgeType {
        ADULT ("adult"),
        CHILD("child"),
        INFANT("baby");

        final String mAgeName;
        EAgeType(String ageName) {
            mAgeName=ageName;
        }

        /**
         * Resolves the resource id by name through getIdentifier; if no string resource has that
         * name the id is 0 and getString throws Resources.NotFoundException.
         */
        public String getAgeName(Context context) {
            return context.getString(context.getResources().getIdentifier(mAgeName, "string", context.getPackageName()));
        }

        /**
         * Maps ADULT to 1, CHILD to 2 and INFANT to 6. The trailing return 1 is there because the
         * compiler does not treat an enum switch as covering every case; none of the three
         * constants reaches it.
         */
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
     * Takes the departure in Unix seconds and compares in UTC milliseconds. ADULT moves the
     * cut-off back 12 years and flips mAsc, so the birth must fall strictly before it. CHILD uses
     * the same 12-year cut-off but needs a birth at or after it. INFANT needs a birth at or after
     * departure minus 2 years. Example: a guest born exactly 12 years before departure fails as
     * ADULT and passes as CHILD.
     */
    public boolean validateAge(long departureDateUnixTime){
        Calendar mEntryTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        mEntryTime.setTimeInMillis(departureDateUnixTime*1000);

        boolean mAsc = true;
        switch (ageType) {
            case ADULT:
                mEntryTime.add(Calendar.YEAR, -12);
                mAsc = !mAsc;
                break;
            case CHILD:
                mEntryTime.add(Calendar.YEAR, -12);
                break;
            case INFANT:
                mEntryTime.add(Calendar.YEAR, -2);
                break;
        }

        // The birth seconds are scaled by 1000 in long arithmetic so they can be compared with the
        // calendar's milliseconds.
        return (mAsc && (birthDateTS*1000) >= mEntryTime.getTimeInMillis()) ||
                (!mAsc && (birthDateTS*1000) < mEntryTime.getTimeInMillis());
    }

    /**
     * Both times are Unix seconds. The expiry passes when it falls at or after departure plus
     * 15552000 seconds (180 × 86400), so an expiry exactly at that moment is accepted.
     */
    public boolean validatePassportExpireDate(long departureDateUnixTime){
        Calendar mEntryTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // 180 days in seconds after departure
        mEntryTime.setTimeInMillis((departureDateUnixTime+ 15552000L)*1000);

        return passportExpireDateTS * 1000 >= mEntryTime.getTimeInMillis();
    }

}
