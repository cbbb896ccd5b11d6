// Stand-in for the Google Places SDK's AutocompleteSupportFragment (the SDK asks a Google
// server): an androidx Fragment with a search field that looks places up in the small table
// places.tsv on the classpath instead.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The search runs when the user presses enter or the keyboard's search action: the first place
 * whose name or address contains the text (ignoring case) goes to onPlaceSelected and its name
 * fills the field; with no match onError gets an ERROR status. A blank field searches nothing.
 */
public class AutocompleteSupportFragment extends Fragment {

    /**
     * Tab-separated: name, address, latitude, longitude; lines starting with # are comments.
     */
    private static final String PLACE_TABLE = "/places.tsv";

    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener placeSelectionListener;
    private EditText searchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchField = new EditText(inflater.getContext());
        searchField.setHint(android.R.string.search_go);
        searchField.setSingleLine(true);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setOnEditorActionListener((view, actionId, event) -> {
            boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey) {
                // A key press arrives as a down and an up event; the search runs once, on the down.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    search(view.getText().toString());
                }
                return true;
            }
            return false;
        });
        return searchField;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.placeSelectionListener = listener;
        return this;
    }

    private void search(String query) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return;
        }
        List<String[]> rows;
        try {
            rows = readPlaceTable();
        } catch (IOException e) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.INTERNAL_ERROR, e.getMessage()));
            return;
        }
        for (String[] row : rows) {
            String name = row[0];
            String address = row[1];
            if (name.toLowerCase(Locale.ROOT).contains(needle) || address.toLowerCase(Locale.ROOT).contains(needle)) {
                LatLng latLng = new LatLng(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
                Place place = new Place(
                        placeFields.contains(Place.Field.NAME) ? name : null,
                        placeFields.contains(Place.Field.ADDRESS) ? address : null,
                        placeFields.contains(Place.Field.LAT_LNG) ? latLng : null);
                searchField.setText(name);
                searchField.setSelection(name.length());
                placeSelectionListener.onPlaceSelected(place);
                return;
            }
        }
        placeSelectionListener.onError(new Status(CommonStatusCodes.ERROR, "No place matches \"" + query.trim() + "\""));
    }

    private static List<String[]> readPlaceTable() throws IOException {
        InputStream in = AutocompleteSupportFragment.class.getResourceAsStream(PLACE_TABLE);
        if (in == null) {
            throw new IOException(PLACE_TABLE + " is not on the classpath");
        }
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split("\t");
                if (!line.startsWith("#") && columns.length == 4) {
                    rows.add(columns);
                }
            }
        }
        return rows;
    }
}
