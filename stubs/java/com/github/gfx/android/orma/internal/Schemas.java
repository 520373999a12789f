// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma.internal;

import com.github.gfx.android.orma.Schema;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the schema of each model class.
 */
public class Schemas {
    private static final Map<Class<?>, Schema<?>> sSchemas = new ConcurrentHashMap<>();

    public static void register(Schema<?> schema) {
        sSchemas.put(schema.getModelClass(), schema);
    }

    @SuppressWarnings("unchecked")
    public static <T> Schema<T> get(Class<T> modelClass) {
        Schema<T> schema = (Schema<T>) sSchemas.get(modelClass);
        if (schema == null) {
            throw new IllegalArgumentException("No schema registered for " + modelClass);
        }
        return schema;
    }
}
