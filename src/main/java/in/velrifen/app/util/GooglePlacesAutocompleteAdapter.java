package in.velrifen.app.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import in.velrifen.app.R;

/**
 * Suggests places for an address field: the typed text goes to the places-autocomplete service and
 * the descriptions of its predictions become the list. mapApiError is 1 while the service refuses
 * the requests; not_found is 2 while nothing matches, and the list then holds one row saying so,
 * which the screen does not take as a place.
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> implements Filterable {

    private static final int TIMEOUT = 60 * 1000;

    public static int mapApiError = 0;
    public static int not_found = 0;

    private List<String> resultList = new ArrayList<>();

    public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's own thread, so the service may be asked here.
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<String> places = autocomplete(constraint.toString());
                    filterResults.values = places;
                    filterResults.count = places.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    resultList = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Asks the service for the places matching input; returns their descriptions, the not-found
     * row, or nothing when the service refuses or cannot be reached.
     */
    private List<String> autocomplete(String input) {
        List<String> places = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            String key = getContext().getString(R.string.google_map_direction_api_key);
            URL url = new URL(Constant.PLACES_AUTOCOMPLETE_URL + "?key=" + URLEncoder.encode(key, "UTF-8")
                    + "&input=" + URLEncoder.encode(input, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            // "OK" and "ZERO_RESULTS" are answers; any other status (a refused key, an exceeded
            // quota, a bad request) is an error of the service.
            JSONObject json = new JSONObject(text.toString());
            String status = json.getString("status");
            mapApiError = status.equals("OK") || status.equals("ZERO_RESULTS") ? 0 : 1;
            JSONArray predictions = json.getJSONArray("predictions");
            for (int i = 0; i < predictions.length(); i++) {
                places.add(predictions.getJSONObject(i).getString("description"));
            }
            not_found = places.isEmpty() && mapApiError == 0 ? 2 : 0;
            if (not_found == 2) {
                places.add(getContext().getString(R.string.strPlaceNotFound));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return places;
    }
}
