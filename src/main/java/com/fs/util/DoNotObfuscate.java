/*
 * Marker for classes whose names and members must stay readable, such as those saved by field
 * name or found by reflection.
 */
package com.fs.util;

public interface DoNotObfuscate {
}
