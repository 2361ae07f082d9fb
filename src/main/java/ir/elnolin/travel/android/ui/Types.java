/*
 * Holds ScopeType, whose constants print as their event names: INTERNATIONAL prints as
 * "international".
 */
package ir.elnolin.travel.android.ui;

public class Types {

public enum ScopeType {
    LOCAL("local"),
    INTERNATIONAL("international");
    final String eventName;

    ScopeType(String eventName){
        this.eventName = eventName;
    }

    @Override
    public String toString(){
        return eventName;
    }
}
}
