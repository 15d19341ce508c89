/*
 * Stand-in for the relocated Gson that the game hands its orders in (com.google.gson.ln), not that
 * library: the members called, handing on to the real Gson, so that it fails as Gson fails.
 */
package com.google.gson.ln;

public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public String getAsString() {
        return element.getAsString();
    }
}
