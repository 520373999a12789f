// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

import java.util.List;

/**
 * A database: its connection and its tables.
 */
public interface DatabaseHandle {
    OrmaConnection getConnection();

    List<Schema<?>> getSchemas();
}
