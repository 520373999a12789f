package net.fenberen.android.dokidoki.api.json;

import com.google.gson.Gson;

/**
 * Shared Gson instance for parsing the raw JSON of ApiClient answers.
 */
public class JsonParser {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final JsonParser INSTANCE = new JsonParser();

    /**
     * Built once with default Gson settings; every caller of getGson shares this instance.
     */
    private final Gson gson = new Gson();

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
