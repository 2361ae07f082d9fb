package ir.elnolin.travel.android.ui;

public enum Types$ScopeType {
    LOCAL("local"),
    INTERNATIONAL("international");
    final String eventName;

    Types$ScopeType(String eventName){
        this.eventName = eventName;
    }

    @Override
    public String toString(){
        return eventName;
    }
}
