/*
 * Serializable holder for one class entry of a search result, pairing two strings with two ints
 * through plain getters and setters. The fee is an int, so no value above 2,147,483,647 can be
 * held.
 */
package ir.elnolin.travel.android.flight.object;

import java.io.Serializable;

public class SearchResultClasses implements Serializable {
    private String classs; //J
    private int fee; //16586000
    private int remain; //9
    private String status; //O

    public String getClasss() {
        return classs;
    }

    public int getFee() {
        return fee;
    }

    public int getRemain() {
        return remain;
    }

    public String getStatus() {
        return status;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
