package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java). The products routes: a collection's sections,
 * the accounts a member may charge, buying, and the member's sales. Seed keys: products [{id, venue_id, collection_id, section, name, price,
 * description, image_url, stock (optional: a purchase over it is refused)}], product_sales (made
 * here). A member's accounts are their own ("member-<user_id>") and one per team of theirs in
 * organizations ("team-<organization_id>").
 */
final class ProductsRoutes {

    private ProductsRoutes() {
    }

    static void register(Backend backend) {
        backend.on("GET products/collections/:id/", request -> {
            JSONArray sections = new JSONArray();
            JSONArray products = arr(backend, "products");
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
        });
        backend.on("GET products/contracts/", request -> contracts(backend, request.requireMember()));
        backend.on("POST products/purchase/", request -> {
            JSONObject member = request.requireMember();
            JSONObject product = Backend.find(arr(backend, "products"), "id", request.params.opt("product_id"));
            if (product == null) throw new Backend.Fail(404, "No such product");
            int quantity = request.intParam("quantity");
            if (quantity < 1) throw new Backend.Fail(400, "The quantity must be at least 1");
            if (product.has("stock") && quantity > product.getInt("stock")) {
                throw new Backend.Fail(409, "Only " + product.getInt("stock") + " left in stock");
            }
            JSONObject contract = Backend.find(contracts(backend, member), "account_id", request.params.optString("account_id"));
            if (contract == null) throw new Backend.Fail(403, "Account not available");
            if (product.has("stock")) product.put("stock", product.getInt("stock") - quantity);
            JSONArray sales = arr(backend, "product_sales");
            JSONObject sale = new JSONObject()
                    .put("id", String.valueOf(sales.length() + 1))
                    .put("user_id", member.getInt("user_id"))
                    .put("venue_id", request.intParam("venue_id"))
                    .put("product", product)
                    .put("quantity", quantity)
                    .put("total", product.optDouble("price", 0) * quantity)
                    .put("date", now())
                    .put("account", contract.getJSONObject("account"))
                    .put("notes", request.params.optString("notes"));
            sales.put(sale);
            return sale;
        });
        backend.on("GET products/sales/", request -> {
            int userId = request.requireMember().getInt("user_id");
            JSONArray result = new JSONArray();
            JSONArray sales = arr(backend, "product_sales");
            for (int i = 0; i < sales.length(); i++) {
                JSONObject sale = sales.getJSONObject(i);
                if (sale.getInt("user_id") == userId && sale.getInt("venue_id") == request.intParam("venue_id")) {
                    result.put(sale);
                }
            }
            return result;
        });
    }

    /** [{account: {account_id, name}}]: the member's own account, then one per team. */
    private static JSONArray contracts(Backend b, JSONObject member) throws Exception {
        JSONArray contracts = new JSONArray().put(contract("member-" + uid(member), member.optString("name")));
        for (JSONObject team : teamsOf(b, uid(member), -1)) {
            contracts.put(contract("team-" + team.getInt("organization_id"), team.optString("name")));
        }
        return contracts;
    }

    private static JSONObject contract(String accountId, String name) throws Exception {
        return new JSONObject().put("account_id", accountId)
                .put("account", new JSONObject().put("account_id", accountId).put("name", name));
    }
}
