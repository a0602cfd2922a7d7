/*
 * Final class declaring no fields, methods or constructors.
 */
package com.ucweb.base.util;

public final class Empty {
}
