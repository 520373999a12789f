// Replacement for Orma (com.github.gfx.android.orma, not served): a small ORM over Android SQLite
// for the generated *_Schema / _Selector / OrmaDatabase classes in the tree.
package com.github.gfx.android.orma;

public class NoValueException extends RuntimeException {
    public NoValueException(String message) {
        super(message);
    }
}
