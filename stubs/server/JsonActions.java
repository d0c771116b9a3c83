// The game server's stand-in: the JSON form of its calls (NewConnectionManager → UpdateResponse). The request
// is a form post of callParams ({"call_params": {"PageName": …, …}}, XOR-folded) and buildType; the reply is
// the envelope {"ServerResponse": {"Response": {key: "the JSON text of a bo", …}}}. See REPLIES.md.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class JsonActions {

    private final GameState state;
    private final Actions actions;

    JsonActions(GameState state, Actions actions) {
        this.state = state;
        this.actions = actions;
    }

    /** The call_params of a callParams text, as the map the client put in (PageName included). */
    static Map<String, String> callParams(String json) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        JsonObject call = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("call_params");
        for (Map.Entry<String, JsonElement> e : call.entrySet())
            params.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        return params;
    }

    String answer(String action, Map<String, String> params) throws Exception {
        if (!"gw_syncRequest.aspx".equals(action))
            return failure("unknown action: " + action);
        return syncRequest(params, System.currentTimeMillis());
    }

    /** gw_syncRequest.aspx {syncRequest, imeiNumber}: applies the delta to the device's player, answers its stats. */
    private String syncRequest(Map<String, String> params, long now) throws Exception {
        GameState.Player p = state.byDevice(params.get("imeiNumber"));
        if (p == null)
            return failure("Unknown player");
        GameState.settle(p, now);
        actions.applySync(p, syncStats(params.get("syncRequest")), false);
        JsonObject stats = new JsonObject();
        stats.addProperty("cashInHand", p.cash);
        stats.addProperty("income", p.income);
        stats.addProperty("upkeep", p.upkeep);
        stats.addProperty("skillPoints", p.skillPoints);
        stats.addProperty("experiencePoints", p.experience);
        stats.addProperty("currentEnergy", p.energy);
        stats.addProperty("currentHealth", p.health);
        stats.addProperty("currentStamina", p.stamina);
        stats.addProperty("jobsCompletedCount", p.numberOfJobs);
        stats.addProperty("specialAttack", p.attack);
        stats.addProperty("specialDefence", p.defence);
        long attack = 0, defence = 0;
        for (GameState.Weapon w : state.weapons) {
            attack += (long) w.attack * GameState.count(p.weapons, w.id);
            defence += (long) w.defense * GameState.count(p.weapons, w.id);
        }
        stats.addProperty("weaponAttack", attack);
        stats.addProperty("weaponDefence", defence);
        JsonObject status = new JsonObject();
        status.addProperty("status", "Sync successfully");
        return envelope(status, stats);
    }

    /**
     * The client's JSON delta (its SyncInfo, NewSync.parseSyncObjectToJson) as the <SyncStats> element that
     * Actions.applySync reads: the same field names, tradeWeapon/tradeProperty as weapons/properties.
     */
    static Element syncStats(String json) throws Exception {
        JsonObject delta = JsonParser.parseString(json).getAsJsonObject();
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element stats = doc.createElement("SyncStats");
        for (String name : new String[]{"syncId", "cashInHand", "experiencePoints", "numberOfJobs", "currentEnergy",
                "currentHealth", "healthDelta", "currentStamina"})
            add(stats, name, delta.get(name));
        counts(stats, delta.get("tradeWeapon"), "weapons", "weapon", "weaponCount");
        counts(stats, delta.get("tradeProperty"), "properties", "property", "propertyCount");
        return stats;
    }

    private static void counts(Element stats, JsonElement list, String wrapper, String name, String count) {
        if (list == null || !list.isJsonArray())
            return;
        Element w = (Element) stats.appendChild(stats.getOwnerDocument().createElement(wrapper));
        for (JsonElement item : list.getAsJsonArray()) {
            Element e = (Element) w.appendChild(stats.getOwnerDocument().createElement(name));
            add(e, "Id", item.getAsJsonObject().get("id"));
            add(e, "count", item.getAsJsonObject().get(count));
        }
    }

    private static void add(Element parent, String name, JsonElement value) {
        if (value != null && value.isJsonPrimitive())
            parent.appendChild(parent.getOwnerDocument().createElement(name)).setTextContent(value.getAsString());
    }

    static String failure(String why) {
        JsonObject status = new JsonObject();
        status.addProperty("status", "failure");
        JsonArray info = new JsonArray();
        info.add(why);
        status.add("info", info);
        return envelope(status, null);
    }

    /** The envelope: each bo goes in as the text of its JSON, as UpdateResponse's table of strings reads it. */
    private static String envelope(JsonObject status, JsonObject sync) {
        JsonObject table = new JsonObject();
        table.addProperty("ResponseStatus", status.toString());
        if (sync != null)
            table.addProperty("SyncServerResponse", sync.toString());
        JsonObject response = new JsonObject();
        response.add("Response", table);
        JsonObject envelope = new JsonObject();
        envelope.add("ServerResponse", response);
        return envelope.toString();
    }
}
