/*
 * Posted task that turns a city search response into the entries shown by WeatherFullView's city
 * list.
 */
package app.launcher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParseCitiesTask implements Runnable {
	final WeatherFullView owner;
	private final String json;

	ParseCitiesTask(final WeatherFullView ownerp, final String jsonp) {
		owner = ownerp;
		json = jsonp;
	}

	@Override
	public void run() {

		JSONArray jsonArray = null;
		try {
			// The response is expected to be a JSON array of objects, each with "city" and
			// "country" strings. These become the entry's name and region.
			jsonArray = new JSONArray(json);
			ArrayList<CityEntry> list = new ArrayList<CityEntry>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);

				CityEntry entry = new CityEntry();
				String cityName = obj.getString("city");
				String countryName = obj.getString("country");
				entry.setName(cityName);
				entry.setRegion(countryName);
				list.add(entry);
			}
			// The list is replaced only after every element has parsed. A JSONException part way
			// through therefore leaves the previous results on screen.
			owner.cityList.setItems(list);
			AppContext.app.log("SearchCity", "jsonArray = " + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
