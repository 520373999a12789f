/*
 * Serialises objects to JSON text through one shared Jackson ObjectMapper that is built lazily.
 * getMapper creates and configures the mapper on the first toJson call, and every later call
 * reuses those settings. toJson returns null instead of throwing when writing fails.
 */
package net.fenberen.android.dokidoki.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class JsonUtils {

    /**
     * Built lazily by getMapper, so read it only through that method; that way the configuration
     * below has always been applied.
     */
    private static ObjectMapper mapper;

    private static ObjectMapper getMapper() {
        if (mapper == null) {
            synchronized (JsonUtils.class) {
                // Checked again inside the lock so that two threads that both saw null do not each
                // build and configure their own mapper.
                if (mapper == null) {
                    mapper = new ObjectMapper();
                    // 未知属性不报错
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    // Ignore missing subclass
                    mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
                    mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
                    mapper.configure(DeserializationFeature.FAIL_ON_NUMBERS_FOR_ENUMS, false);
                    mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
                    mapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
                    mapper.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
                    // Null values are written as empty strings
                    mapper.getSerializerProvider().setNullValueSerializer(new JsonSerializer<Object>() {
                        @Override
                        public void serialize(Object value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
                            jsonGenerator.writeString("");
                        }
                    });
                }
            }
        }
        return mapper;
    }

    public static String toJson(Object object) {
        try {
            return getMapper().writeValueAsString(object);
        } catch (Exception e) { }
        return null;
    }
}
