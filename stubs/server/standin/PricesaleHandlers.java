/*
 * Part of the backend's stand-in (see StandInServer): the price quotes' handler. The spot list's
 * use_level "1" asks for the company's common spots only, "0" for all of its spots.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PricesaleHandlers {

    static void register(StandInServer server) {
        server.handlers.put("placeList", request -> placeList(server, request));
    }

    private static Object placeList(StandInServer server, StandInServer.Request request) {
        String useLevel = request.param("use_level");
        String cityId = request.param("city_id");
        String name = request.param("resource_name");
        List<JSONObject> found = new ArrayList<>();
        synchronized (server) {
            for (JSONObject place : server.collection("quotation_places")) {
                if (StandInServer.same(place.get("company_id"), request.param("company_id"))
                        && (!"1".equals(useLevel) || "1".equals(place.getString("use_level")))
                        && (cityId == null || cityId.isEmpty() || StandInServer.same(place.get("city_id"), cityId))
                        && (name == null || place.getString("resource_name").contains(name))) {
                    found.add(place);
                }
            }
        }
        return Route.page(found, request);
    }
}
