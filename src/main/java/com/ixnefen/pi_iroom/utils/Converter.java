/*
 * A one-way function that turns a From value into a To value.
 */
package com.ixnefen.pi_iroom.utils;

public interface Converter<From, To> {
  To convert(From from);
}
