/*
 * Adds the key's String hashCode to the id and returns the decimal sum.
 */
package se.nornevan.software.trafficbuilder.controlled.rest;

public class ApiUtils {

    public static String generateHash(long serverAssignedUserId, String userKey) {
        return String.valueOf(serverAssignedUserId + userKey.hashCode());
    }

}
