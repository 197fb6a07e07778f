package com.yaya.gson;

/**
 * Replacement for the Gson copy that the SDK was built against: the members that the SDK calls,
 * handed on to com.google.gson.Gson.
 */
public class Gson {
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
