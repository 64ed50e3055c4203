/*
 * Part of the farm server stand-in: the seed regions (provinces, cities, districts; regions.json) and crops
 * in categories (crops.json), with the ids the server gives them when it loads them.
 */
package com.bm.server;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bm.server.FarmServer.Refused;
import com.bm.server.FarmServer.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Catalog {
	private final FarmServer server;
	/** Region id → name, and parent id ("0" for provinces) → its regions. */
	private final Map<String, String> regionNames = new LinkedHashMap<>();
	private final Map<String, List<Map<String, Object>>> regionsByParent = new LinkedHashMap<>();
	private final Map<String, String> cropNames = new LinkedHashMap<>();
	private final List<Map<String, Object>> categories = new ArrayList<>();

	Catalog(FarmServer server) {
		this.server = server;
		loadRegions(read("regions.json").getAsJsonArray(), "0");
		for (JsonElement c : read("crops.json").getAsJsonArray()) {
			JsonObject cat = c.getAsJsonObject();
			List<Map<String, Object>> crops = new ArrayList<>();
			for (JsonElement name : cat.getAsJsonArray("crops")) {
				String id = String.valueOf(server.newId());
				cropNames.put(id, name.getAsString());
				Map<String, Object> crop = new LinkedHashMap<>();
				crop.put("cropId", id);
				crop.put("cropName", name.getAsString());
				crops.add(crop);
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("cateName", cat.get("cateName").getAsString());
			row.put("listCropDto", crops);
			categories.add(row);
		}
	}

	void register() {
		server.on("/front/address/getAddress.html", this::regions);
		server.on("/front/crop/cropindex.html", r -> FarmServer.ok("", categories));
	}

	static JsonElement read(String name) {
		try (Reader in = new InputStreamReader(Catalog.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in);
		} catch (Exception e) {
			throw new IllegalStateException("seed data " + name, e);
		}
	}

	private void loadRegions(Iterable<JsonElement> regions, String parentId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (JsonElement e : regions) {
			String name = e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString();
			String id = String.valueOf(server.newId());
			regionNames.put(id, name);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("addrId", id);
			row.put("addrName", name);
			rows.add(row);
			if (e.isJsonObject()) loadRegions(e.getAsJsonObject().getAsJsonArray("children"), id);
		}
		regionsByParent.put(parentId, rows);
	}

	private Object regions(Request r) throws Refused {
		List<Map<String, Object>> rows = regionsByParent.get(r.get("id").isEmpty() ? "0" : r.get("id"));
		return FarmServer.ok("", rows == null ? new ArrayList<>() : rows);
	}

	/** The name of a region id, or "" for none. */
	public String regionName(String id) {
		String name = regionNames.get(id);
		return name == null ? "" : name;
	}

	/** The name of a crop id, or "" for none. */
	public String cropName(String id) {
		String name = cropNames.get(id);
		return name == null ? "" : name;
	}
}
