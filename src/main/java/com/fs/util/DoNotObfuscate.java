/*
 * Marks a class whose names must stay as written, because saves and scripts refer to them.
 */
package com.fs.util;

public interface DoNotObfuscate {
}
