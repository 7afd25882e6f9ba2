/*
 * Declares an empty marker interface with no methods or constants.
 */
package se.nornevan.software.trafficbuilder.model.entity;

public interface Markable {
}
