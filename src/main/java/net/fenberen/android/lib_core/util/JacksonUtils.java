package net.fenberen.android.lib_core.util;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import logging.log.Logger2;

/**
 * One shared Jackson mapper for the app. Reads and writes never throw: a failure is logged
 * and gives null.
 */
public class JacksonUtils {

    /**
     * volatile lets double-checked locking publish the mapper only after all configure calls.
     * Without it, another thread could see a half-set-up mapper.
     */
    private static volatile ObjectMapper sObjectMapper;

    public static ObjectMapper getObjectMapperInstance() {
        if (sObjectMapper == null) {
            synchronized (JacksonUtils.class) {
                if (sObjectMapper == null) {
                    ObjectMapper mapper = new ObjectMapper();
                    // The server adds fields over time; unknown ones are skipped.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // A single JSON value where a list is expected is read as a one-element list.
                    mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
                    // Objects with no serializable properties are written as {} instead of
                    // failing.
                    mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                    // Null fields are left out of the output entirely.
                    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                    sObjectMapper = mapper;
                }
            }
        }
        return sObjectMapper;
    }

    /**
     * A null result means failure; a null value itself is written as the text "null".
     */
    public static String writeValueAsString(Object value) {
        try {
            return getObjectMapperInstance().writeValueAsString(value);
        } catch (Exception e) {
            Logger2.error("writeValueAsString failed: %s", e.toString());
            return null;
        }
    }

    public static <T> T readValue(String json, Class<T> clazz) {
        // Null or empty JSON gives null without a log line.
        if (TextUtils.isEmpty(json) || clazz == null) {
            return null;
        }
        try {
            return getObjectMapperInstance().readValue(json, clazz);
        } catch (Exception e) {
            Logger2.error("readValue %s failed: %s", clazz.getSimpleName(), e.toString());
            return null;
        }
    }

    public static <T> T readValue(String json, TypeReference<T> typeReference) {
        if (TextUtils.isEmpty(json) || typeReference == null) {
            return null;
        }
        try {
            return getObjectMapperInstance().readValue(json, typeReference);
        } catch (Exception e) {
            Logger2.error("readValue %s failed: %s", typeReference.getType(), e.toString());
            return null;
        }
    }
}
