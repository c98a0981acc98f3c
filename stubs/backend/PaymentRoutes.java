package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import static backend.Store.*;

/**
 * Part of the stand-in backend (see Backend.java).
 * Payments (PaymentAPI): cards of a member or team, the default card, autopay (invoices are GraphqlOps'). Seed: cards
 * [{pm_id, processor_id, venue_id, member_id or org_id, brand, last4, exp_month, exp_year, is_default, verified}],
 * members[].autopayments, organizations[].autopayments.
 */
final class PaymentRoutes {

    private PaymentRoutes() {
    }

    static void register(Backend b) {
        b.on("GET payments/getPaymentMethods/", r -> {
            JSONObject owner = owner(b, r);
            String key = r.params.has("org_id") ? "org_id" : "member_id";
            int id = r.intParam(key), venueId = r.intParam("venue_id");
            JSONArray cards = new JSONArray();
            for (JSONObject card : cardsOf(b, key, id, venueId)) {
                cards.put(copy(card, "pm_id", "processor_id", "brand", "last4", "exp_month", "exp_year", "is_default", "verified"));
            }
            return new JSONObject().put("autopayments", owner.optBoolean("autopayments")).put("cards", cards);
        });
        b.on("POST payments/update/", r -> {
            JSONObject card = card(b, r);
            if (r.params.optInt("is_default") == 1) {
                String key = card.has("org_id") ? "org_id" : "member_id";
                for (JSONObject other : cardsOf(b, key, card.optInt(key), card.optInt("venue_id"))) other.put("is_default", false);
                card.put("is_default", true);
            }
            return new JSONObject();
        });
        b.on("POST payments/delete/", r -> {
            remove(arr(b, "cards"), card(b, r));
            return new JSONObject();
        });
        // Test card tokens name their brand (tok_visa, tok_mastercard, tok_amex).
        b.on("POST payments/add/", r -> {
            owner(b, r);
            String token = r.params.optString("token_id");
            if (token.isEmpty()) throw new Backend.Fail(400, "Missing card token");
            String key = r.params.has("org_id") ? "org_id" : "member_id";
            int venueId = r.intParam("venue_id");
            boolean master = token.contains("mastercard"), amex = token.contains("amex");
            JSONObject card = new JSONObject().put("pm_id", nextId(arr(b, "cards"), "pm_id")).put("processor_id", r.intParam("processor_id"))
                    .put("venue_id", venueId).put(key, r.intParam(key))
                    .put("brand", master ? "MasterCard" : amex ? "American Express" : "Visa")
                    .put("last4", master ? "4444" : amex ? "0005" : "4242").put("exp_month", 12)
                    .put("exp_year", java.time.Year.now().getValue() + 3).put("verified", true)
                    .put("is_default", cardsOf(b, key, r.intParam(key), venueId).isEmpty());
            arr(b, "cards").put(card);
            return card;
        });
        b.on("POST organizations/setAutoPayment/", r -> autoPayment(b, r));
        b.on("POST members/setAutoPayment/", r -> autoPayment(b, r));
    }

    /** The payer named by org_id (a team of the member) or member_id (the member), else Fail 403. */
    private static JSONObject owner(Backend b, Backend.Request r) throws Exception {
        JSONObject me = r.requireMember();
        if (r.params.has("org_id")) {
            JSONObject team = need(b, "organizations", "organization_id", r.intParam("org_id"), "team");
            if (!has(team.optJSONArray("member_ids"), uid(me))) throw new Backend.Fail(403, "Not a member of this team");
            return team;
        }
        if (r.intParam("member_id") != me.optInt("member_id")) throw new Backend.Fail(403, "Not your account");
        return me;
    }

    private static List<JSONObject> cardsOf(Backend b, String key, int id, int venueId) throws Exception {
        return where(arr(b, "cards"), c -> c.has(key) && c.optInt(key) == id && c.optInt("venue_id") == venueId);
    }

    /** The card pm_id when it is the member's or one of their teams'. */
    private static JSONObject card(Backend b, Backend.Request r) throws Exception {
        JSONObject me = r.requireMember();
        JSONObject card = need(b, "cards", "pm_id", r.intParam("pm_id"), "payment method");
        boolean mine = card.has("org_id") ? has(need(b, "organizations", "organization_id", card.optInt("org_id"), "team")
                .optJSONArray("member_ids"), uid(me)) : card.optInt("member_id") == me.optInt("member_id");
        if (!mine) throw new Backend.Fail(404, "No such payment method");
        return card;
    }

    private static Object autoPayment(Backend b, Backend.Request r) throws Exception {
        owner(b, r).put("autopayments", r.intParam("autopayments") == 1);
        return new JSONObject();
    }
}
