/*
 * Stand-in for the relocated Gson that the game hands its orders in (com.google.gson.ln), not that
 * library: the parser with which the game makes a JsonObject, handing on to the real Gson.
 */
package com.google.gson.ln;

public class JsonParser {
    public static JsonElement parseString(String json) {
        return new JsonElement(com.google.gson.JsonParser.parseString(json));
    }
}
