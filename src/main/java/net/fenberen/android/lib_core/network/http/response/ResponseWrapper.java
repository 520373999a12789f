package net.fenberen.android.lib_core.network.http.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The server's answer envelope: {"code": 0, "message": "...", "data": {...}}. Code 0 is success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseWrapper<D> {

    /**
     * Stays 0 when the key is missing, and 0 reads as success.
     */
    @JsonProperty("code")
    private int code;

    @JsonProperty("message")
    private String message;

    /**
     * Can be null even on success when the server sends no data.
     */
    @JsonProperty("data")
    private D data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public D getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseWrapper{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
