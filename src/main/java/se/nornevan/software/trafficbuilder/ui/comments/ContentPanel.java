/*
 * Adds nothing to MapList; ProfileScreen looks it up by this class.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.mapui.MapList;

public class ContentPanel extends MapList {
}
