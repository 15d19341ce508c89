/*
 * Stand-in for the relocated Gson that the game hands its orders in (com.google.gson.ln), not that
 * library: the members called, handing on to the real Gson, so that it fails as Gson fails.
 */
package com.google.gson.ln;

public class JsonObject extends JsonElement {
    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    /** null for a missing key, as in Gson. */
    public JsonElement get(String memberName) {
        com.google.gson.JsonElement member = element.getAsJsonObject().get(memberName);
        return member == null ? null : new JsonElement(member);
    }
}
