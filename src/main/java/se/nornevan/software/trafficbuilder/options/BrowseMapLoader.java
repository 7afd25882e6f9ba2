/*
 * Base for loaders that fetch a map listing through Retrofit callbacks. load stores the caller's
 * callback, and each subclass implements fetch to issue its request with the shared internal
 * handler. That handler converts each returned BrowseMapData into a BrowseMapEntry, then passes
 * success or failure on to the stored callback. Only the latest callback is kept, so if load is
 * called again before a response arrives, both responses go to the newer callback.
 */
package se.nornevan.software.trafficbuilder.options;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.rest.model.BrowseMapData;

/**
 * Base class for fetching map lists.
 */
public abstract class BrowseMapLoader {

	private final String mapName;
	private Callback<List<BrowseMapEntry>> callback;

	public BrowseMapLoader(String mapName) {
		this.mapName = mapName;
	}

	@Override
	public String toString() {
		return Strings.display(mapName);
	}

	public final void load(Callback<List<BrowseMapEntry>> callback) {
		this.callback = callback;
		fetch(responseHandler);
	}

	/**
	 * Reads the callback field when a response arrives, not when the request starts.
	 */
	private final Callback<List<BrowseMapData>> responseHandler = new Callback<List<BrowseMapData>>() {

		@Override
		public void success(List<BrowseMapData> listing, Response response) {
			BrowseMapLoader.this.callback.success(toEntries(listing), response);
		}

		@Override
		public void failure(RetrofitError error) {
			BrowseMapLoader.this.callback.failure(error);
		}
	};

	/**
	 * Keeps the listing order; an empty listing yields an empty list.
	 */
	protected List<BrowseMapEntry> toEntries(List<BrowseMapData> listing) {
		List<BrowseMapEntry> entries = new ArrayList<BrowseMapEntry>();
		for (int i = 0; i < listing.size(); i++) {
			entries.add(new BrowseMapEntry(listing.get(i)));
		}
		return entries;
	}

	protected abstract void fetch(Callback<List<BrowseMapData>> handler);
}
