package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products routes: a collection's sections, the accounts a member may charge, buying, and the
 * member's sales. Seed keys: products [{id, venue_id, collection_id, section, name, price,
 * description, image_url, stock (optional: a purchase over it is refused)}], product_sales (made
 * here). A member's accounts are their own ("member-<user_id>") and one per entry of the member's
 * organizations [{organization_id, name}] ("team-<organization_id>").
 */
final class ProductsRoutes {

    private ProductsRoutes() {
    }

    static void register(Backend backend) {
        backend.on("GET products/collections/:id/", json(request -> {
            JSONArray sections = new JSONArray();
            JSONArray products = array(backend.state, "products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject product = products.getJSONObject(i);
                if (!product.optString("collection_id").equals(request.pathArgs.get(0))
                        || product.optInt("venue_id") != request.intParam("venue_id")) continue;
                JSONObject section = Backend.find(sections, "name", product.optString("section"));
                if (section == null) {
                    section = new JSONObject().put("name", product.optString("section")).put("products", new JSONArray());
                    sections.put(section);
                }
                section.getJSONArray("products").put(product);
            }
            return new JSONObject().put("sections", sections);
        }));
        backend.on("GET products/contracts/", json(request -> contracts(request.requireMember())));
        backend.on("POST products/purchase/", json(request -> {
            JSONObject member = request.requireMember();
            JSONObject product = Backend.find(array(backend.state, "products"), "id", request.params.opt("product_id"));
            if (product == null) throw new Backend.Fail(404, "No such product");
            int quantity = request.intParam("quantity");
            if (quantity < 1) throw new Backend.Fail(400, "The quantity must be at least 1");
            if (product.has("stock") && quantity > product.getInt("stock")) {
                throw new Backend.Fail(409, "Only " + product.getInt("stock") + " left in stock");
            }
            JSONObject contract = Backend.find(contracts(member), "account_id", request.params.optString("account_id"));
            if (contract == null) throw new Backend.Fail(403, "Account not available");
            if (product.has("stock")) product.put("stock", product.getInt("stock") - quantity);
            JSONArray sales = array(backend.state, "product_sales");
            JSONObject sale = new JSONObject()
                    .put("id", String.valueOf(sales.length() + 1))
                    .put("user_id", member.getInt("user_id"))
                    .put("venue_id", request.intParam("venue_id"))
                    .put("product", product)
                    .put("quantity", quantity)
                    .put("total", product.optDouble("price", 0) * quantity)
                    .put("date", System.currentTimeMillis() / 1000)
                    .put("account", contract.getJSONObject("account"))
                    .put("notes", request.params.optString("notes"));
            sales.put(sale);
            return sale;
        }));
        backend.on("GET products/sales/", json(request -> {
            int userId = request.requireMember().getInt("user_id");
            JSONArray result = new JSONArray();
            JSONArray sales = array(backend.state, "product_sales");
            for (int i = 0; i < sales.length(); i++) {
                JSONObject sale = sales.getJSONObject(i);
                if (sale.getInt("user_id") == userId && sale.getInt("venue_id") == request.intParam("venue_id")) {
                    result.put(sale);
                }
            }
            return result;
        }));
    }

    private interface JsonRoute {
        Object handle(Backend.Request request) throws Backend.Fail, JSONException;
    }

    private static Backend.Route json(JsonRoute route) {
        return request -> {
            try {
                return route.handle(request);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        };
    }

    /** [{account: {account_id, name}}]: the member's own account, then one per team. */
    private static JSONArray contracts(JSONObject member) throws JSONException {
        JSONArray contracts = new JSONArray().put(contract("member-" + member.getInt("user_id"), member.optString("name")));
        JSONArray teams = member.optJSONArray("organizations");
        for (int i = 0; teams != null && i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            contracts.put(contract("team-" + team.getInt("organization_id"), team.optString("name")));
        }
        return contracts;
    }

    private static JSONObject contract(String accountId, String name) throws JSONException {
        return new JSONObject().put("account_id", accountId)
                .put("account", new JSONObject().put("account_id", accountId).put("name", name));
    }

    private static JSONArray array(JSONObject state, String key) throws JSONException {
        if (!state.has(key)) state.put(key, new JSONArray());
        return state.getJSONArray(key);
    }
}
