/*
 * An amount of one kind of cargo, as scripts see it.
 */
package com.fs.starfarer.api.campaign;

public interface CargoStackAPI {
}
