/*
 * Builds the local flight search screen, where the user picks source and destination cities, a
 * departure date and adult, child and infant counts, all kept in one FlightSearchInfo.
 * initSearchInfo must run first, because it creates searchInfo and calendarPref, which every later
 * step reads. onCreateView inflates the layout, fills it from searchInfo and optional "jsonParam"
 * arguments, and wires popups and click listeners that write back into searchInfo. City and date
 * pickers are separate activities started with request codes 13 and 120, and their results come
 * back through onActivityResult. The search button validates searchInfo and passes it to
 * FlightsList.
 */
package ir.elnolin.travel.android.flight.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import ir.elnolin.travel.android.blackswan.R;
import ir.elnolin.travel.android.adapter.FlightPersonAdapter;
import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.FlightSearchInfo;
import ir.elnolin.travel.android.ui.CalendarPreferences;
import ir.elnolin.travel.android.ui.Splash;
import ir.elnolin.travel.android.ui.Types;
import ir.elnolin.travel.android.ui.component.MyButton;
import ir.elnolin.travel.android.ui.component.date.MBDate;
import ir.elnolin.travel.android.ui.component.date.MBDateTool;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDatePickerActivity;
import ir.elnolin.travel.android.ui.global.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightSearchFragment2 extends Fragment {
    /**
     * Loaded in initSearchInfo; it supplies the Persian or Gregorian choice for date display and
     * is saved again after a date is picked.
     */
    CalendarPreferences calendarPref;
    /**
     * Single source of truth for the search, shared by the popups, pickers, swap and search
     * button; it is created fresh on every onCreateView.
     */
    FlightSearchInfo searchInfo;
    MBDateTool dateTool = new MBDateTool();
    public TextView sourceCityText;
    public TextView destinationCityText;
    public TextView sourceIataText;
    public TextView destinationIataText;
    public TextView dateText;
    public TextView adultsText;
    public TextView childrenText;
    public TextView infantsText;
    /**
     * Choice lists for the passenger popups; the adult and child listeners refill these same list
     * instances in place, so each popup keeps the list its adapter was built with.
     */
    public ArrayList<Integer> adultOptions;
    public ArrayList<Integer> childOptions;
    public ArrayList<Integer> infantOptions;
    ImageButton swapButton;
    MyButton searchButton;
    private Intent pendingIntent;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Must come before anything below, which reads searchInfo and calendarPref.
        initSearchInfo();

        final View view = inflater.inflate(R.layout.fragment_rubika_flight, container, false);

        searchButton = view.findViewById(R.id.fragment_rubika_flight_search);
        dateText = view.findViewById(R.id.fragment_rubika_flight_date);

        swapButton = view.findViewById(R.id.button_rubika_flight_local);

        swapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = getString(R.string.change_source_destination);

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                swapCities(pendingIntent);
            }
        });

        // Shows the departure stamp set in initSearchInfo, converted to the calendar the
        // preference selects.
        MBDate selectedDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), calendarPref.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN, true);
        dateText.setText(selectedDate.getFullDate(dateTool, false, true, false));

        sourceCityText = view.findViewById(R.id.fragment_rubika_flight_source1);
        sourceIataText = view.findViewById(R.id.fragment_rubika_flight_source2);
        sourceCityText.setHint(getString(R.string.source));

        destinationCityText = view.findViewById(R.id.fragment_rubika_flight_destination1);
        destinationIataText = view.findViewById(R.id.fragment_rubika_flight_destination2);
        destinationCityText.setHint(getString(R.string.destination));

        // Starting ranges follow the seat rules for one adult: children from 0 to 8 (9 - 1) and
        // infants from 0 to 1.
        adultOptions = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9));
        childOptions = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8));
        infantOptions = new ArrayList<>(Arrays.asList(0, 1));
        Bundle bundle = getArguments();
        if (bundle != null) {

            // The argument is stored raw in searchInfo and also parsed here so the two named
            // cities can be looked up.
            searchInfo.setJson(bundle.getSerializable("jsonParam").toString());
            try {
                // A missing "source" or "destination" key makes getString throw, which the catch
                // below only prints; by then setJson has already run.
                JSONObject jSONObject = new JSONObject(bundle.getSerializable("jsonParam").toString());
                String source = jSONObject.getString("source");
                String destination = jSONObject.getString("destination");
                // Matches the JSON names against the keys of the shared city map; a name with no
                // key leaves that side unset, so the search button will later ask for it.
                for (String name : Splash.cityMap.keySet()) {
                    if (name.equals(source)) {
                        searchInfo.setSourceCity(Splash.cityMap.get(name));
                        // The city title is used as a string resource name, so the label is
                        // localized; only the name views are filled here, and the IATA views keep
                        // their inflated text.
                        int resId = getResources().getIdentifier(Splash.cityMap.get(name).getTitle(), "string", getActivity().getPackageName());
                        sourceCityText.setText(getString(resId));
                    }
                    if (name.equals(destination)) {
                        searchInfo.setDestinationCity(Splash.cityMap.get(name));
                        int resId = getResources().getIdentifier(Splash.cityMap.get(name).getTitle(), "string", getActivity().getPackageName());
                        destinationCityText.setText(getString(resId));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adultsText = view.findViewById(R.id.fragment_rubika_flight_adult);
        // Counts are shown as plain numbers taken from searchInfo at creation time.
        adultsText.setText("" + searchInfo.getnAdults());
        childrenText = view.findViewById(R.id.fragment_rubika_flight_child);
        childrenText.setText("" + searchInfo.getnChilds());
        infantsText = view.findViewById(R.id.fragment_rubika_flight_infant);
        infantsText.setText("" + searchInfo.getnInfants());

        // Each passenger count uses a modal popup anchored to its number view and opened from a
        // surrounding clickable view.
        final ListPopupWindow adultPopup = new ListPopupWindow(container.getContext());
        adultPopup.setAdapter(new FlightPersonAdapter(container.getContext(), adultOptions));
        adultPopup.setModal(true);
        adultPopup.setAnchorView(adultsText);
        adultPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          @Override
                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                              adultsText.setText("" + String.valueOf(adultOptions.get(position)));
                              searchInfo.setnAdults(adultOptions.get(position));
                              adultPopup.dismiss();
                              // Children share the nine seats with adults; infants may not outnumber adults
                              childOptions.clear();
                              // Example: choosing 3 adults rebuilds the child choices as 0 to 6
                              // and the infant choices as 0 to 3.
                              for (int i = 0; i <= 9 - searchInfo.getnAdults(); i++) {
                                  childOptions.add(i);
                              }
                              infantOptions.clear();
                              for (int i = 0; i <= searchInfo.getnAdults(); i++) {
                                  infantOptions.add(i);
                              }
                              if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                                  searchInfo.setnChilds(9 - searchInfo.getnAdults());
                                  childrenText.setText("" + searchInfo.getnChilds());
                              }
                              // Lowering adults can leave too many infants, so the count is
                              // clamped. Example: 5 infants chosen with 5 adults, then adults set
                              // to 2, gives 2 infants.
                              if (searchInfo.getnInfants() > searchInfo.getnAdults()) {
                                  searchInfo.setnInfants(searchInfo.getnAdults());
                                  infantsText.setText("" + searchInfo.getnInfants());
                              }

                          }
                      }
        );
        view.findViewById(R.id.fragment_rubika_flight_adult_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adultPopup.show();
            }
        });

        final ListPopupWindow childPopup = new ListPopupWindow(container.getContext());
        childPopup.setAdapter(new FlightPersonAdapter(container.getContext(), childOptions));
        childPopup.setModal(true);
        childPopup.setAnchorView(childrenText);
        childPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                          @Override
                          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                              childrenText.setText("" + String.valueOf(childOptions.get(position)));
                              searchInfo.setnChilds(childOptions.get(position));
                              childPopup.dismiss();
                              adultOptions.clear();
                              // Adults start at 1, so there is always at least one adult choice.
                              // Example: 4 children gives adult choices 1 to 5. Infant choices are
                              // not touched here.
                              for (int i = 1; i <= 9 - searchInfo.getnChilds(); i++) {
                                  adultOptions.add(i);
                              }
                              if (searchInfo.getnAdults() + searchInfo.getnChilds() == 9) {
                                  searchInfo.setnAdults(9 - searchInfo.getnChilds());
                                  adultsText.setText("" + searchInfo.getnAdults());
                              }

                          }
                      }
        );
        view.findViewById(R.id.fragment_rubika_flight_child_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPopup.show();
            }
        });

        final ListPopupWindow infantPopup = new ListPopupWindow(container.getContext());
        infantPopup.setAdapter(new FlightPersonAdapter(container.getContext(), infantOptions));
        infantPopup.setModal(true);
        infantPopup.setAnchorView(infantsText);
        infantPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                           @Override
                           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                               // The infant choice only records the count; its range is bounded by
                               // the adult listener.
                               infantsText.setText("" + String.valueOf(infantOptions.get(position)));
                               searchInfo.setnInfants(infantOptions.get(position));
                               infantPopup.dismiss();

                           }
                       }
        );
        view.findViewById(R.id.fragment_rubika_flight_infant_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infantPopup.show();
            }
        });


        view.findViewById(R.id.fragment_rubika_flight_date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on each click, so a calendar saved by an earlier pick is used for the next
                // one.
                boolean isPersian = calendarPref.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN;
                MBDate selectedDate = dateTool.fromUnixTime(searchInfo.getDepartDateTimeStamp(), isPersian ? MBDateTool.EDateCalendar.PERSIAN : MBDateTool.EDateCalendar.GREGORIAN,
                        true);

                final Intent intent = new Intent(getActivity(), RangeDatePickerActivity.class);
                // Opens the picker in single-date mode, seeded with the current departure date;
                // the result returns under request code 120.
                intent.putExtra("mRangeMode", false);
                intent.putExtra("isPersian", isPersian);
                intent.putExtra("mMultiLanguage", true);
                intent.putExtra("mSelectedDate", selectedDate);
                startActivityForResult(intent, 120);
            }
        });

        view.findViewById(R.id.fragment_rubika_flight_source_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both city views open the same FlightSearch activity with code 13; the "source"
                // or "destination" extra tells the result handler which side to fill.
                Intent intent = new Intent(getActivity(), FlightSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "source");
                FlightSearchFragment2.this.startActivityForResult(intent, 13);
            }
        });

        view.findViewById(R.id.fragment_rubika_flight_destination_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FlightSearch.class);
                intent.putExtra(FlightSearch.typeExtra, "destination");
                FlightSearchFragment2.this.startActivityForResult(intent, 13);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                boolean error = false;
                // The first failed check in this chain sets the message; an empty city id counts
                // the same as no city.
                if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
                    message = FlightSearchFragment2.this.getString(R.string.message_select_source);
                    error = true;
                } else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
                    message = FlightSearchFragment2.this.getString(R.string.message_select_destination);
                    error = true;
                } else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
                    message = FlightSearchFragment2.this.getString(R.string.message_select_different_source_destination);
                    error = true;
                } else if (searchInfo.getDepartDateTimeStamp() == 0) {
                    message = FlightSearchFragment2.this.getString(R.string.message_select_depart);
                    error = true;
                }
                // Runs after the chain, not as part of it, so a seat-limit error replaces any
                // earlier message. Example: 6 adults and 4 children make 10, which is over 9.
                if (searchInfo.getnAdults() + searchInfo.getnChilds() > 9) {
                    message = FlightSearchFragment2.this.getString(R.string.message_reserve_nine_seats_in_day);
                    error = true;
                }

                if (error) {
                    // Errors are shown on the main activity's shared coordinator layout rather
                    // than on this fragment's view.
                    Snackbar.make(MainActivity.coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), FlightsList.class);
                    // The calendar type is refreshed just before leaving, because a date pick may
                    // have changed the preference since initSearchInfo.
                    searchInfo.setCalendarType(calendarPref.getLocalFlightCalendarType());
                    intent.putExtra("searchInfo", searchInfo);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored, so the earlier selection stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                City city = (City) data.getSerializableExtra(FlightMainActivity.selectedCityExtra);
                String cityTargetType = data.getStringExtra(FlightMainActivity.cityTargetTypeExtra);
                // Any target type other than "source" is treated as destination. Unlike the
                // argument path, the label here is the city's own name, and the IATA code is shown
                // too.
                if (cityTargetType.equals("source")) {
                    this.sourceCityText.setText(city.getName());
                    this.sourceIataText.setText(city.getIataCode());
                    searchInfo.setSourceCity(city);
                } else {
                    this.destinationCityText.setText(city.getName());
                    this.destinationIataText.setText(city.getIataCode());
                    searchInfo.setDestinationCity(city);
                }
            }

            if (requestCode == 120) {
                MBDate mSelectedDate = (MBDate) data.getSerializableExtra("mSelectedDate");

                // The calendar the user picked in becomes the new local flight preference, so
                // later displays and the next initSearchInfo use it.
                RangeDateAdapter.CalendarType mCalendarType = mSelectedDate.getCalendar() == MBDateTool.EDateCalendar.PERSIAN ?
                        RangeDateAdapter.CalendarType.PERSIAN :
                        RangeDateAdapter.CalendarType.GREGORIAN;

                dateText.setText(mSelectedDate.getFullDate(dateTool, false, true, false));
                // The stamp is stored from the same MBDate that is displayed, so the text and
                // searchInfo stay in step.
                searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(mSelectedDate));

                calendarPref.setLocalFlightCalendarType(mCalendarType);
                calendarPref.saveCalendarTypes();

            }
        }
    }

    /**
     * Uses the same three checks as the search button, but reports with a Toast and swaps only
     * when both cities are set and differ.
     */
    public void swapCities(Intent intent) {
        if (searchInfo.getSourceCity() == null || searchInfo.getSourceCity().getId().equals("")) {
            final String message = getString(R.string.message_select_source);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getDestinationCity() == null || searchInfo.getDestinationCity().getId().equals("")) {
            final String message = getString(R.string.message_select_destination);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else if (searchInfo.getSourceCity().getId().equals(searchInfo.getDestinationCity().getId())) {
            final String message = getString(R.string.message_select_different_source_destination);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
            // Text and city are held in temporaries before overwriting, so the destination values
            // can be copied into the source side and the saved source values then moved to the
            // destination.
            CharSequence tempSourceName = sourceCityText.getText();
            CharSequence tempSourceIata = sourceIataText.getText();
            City tempSourceCity = searchInfo.getSourceCity();
            this.sourceCityText.setText(destinationCityText.getText());
            this.sourceIataText.setText(destinationIataText.getText());
            searchInfo.setSourceCity(searchInfo.getDestinationCity());
            this.destinationCityText.setText(tempSourceName);
            this.destinationIataText.setText(tempSourceIata);
            searchInfo.setDestinationCity(tempSourceCity);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Makes a new local-scope search with today's date (offset 0 days) in the preferred calendar.
     * It calls getActivity, so it needs the fragment to be attached.
     */
    public void initSearchInfo() {
        searchInfo = new FlightSearchInfo(Types.ScopeType.LOCAL);
        final Context context = getActivity();

        calendarPref = new CalendarPreferences(context);
        MBDate date = calendarPref.getLocalFlightCalendarType() == RangeDateAdapter.CalendarType.PERSIAN ?
                dateTool.getPersianDateFromNow(Calendar.DAY_OF_YEAR, 0) :
                dateTool.getDateFromNow(Calendar.DAY_OF_YEAR, 0);


        // The stamp is kept as a Unix date, so it does not depend on which calendar made it; later
        // displays convert it back.
        searchInfo.setDepartDateTimeStamp(dateTool.toUnixDate(date));
        searchInfo.setCalendarType(calendarPref.getLocalFlightCalendarType());
    }


}
