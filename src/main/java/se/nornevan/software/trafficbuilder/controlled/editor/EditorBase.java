/*
 * Abstract base for navigable editor screens: it hands the map view's container to NavigableScreen
 * and keeps the MapView itself in toolRef for subclasses.
 */
package se.nornevan.software.trafficbuilder.controlled.editor;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.screens.NavigableScreen;
import se.nornevan.software.trafficbuilder.gamemode.GameContext;
import se.nornevan.software.trafficbuilder.dialogs.MapView;

public abstract class EditorBase extends NavigableScreen {

    protected final MapView toolRef;

    public EditorBase(TrafficSettings.TutorialFlag mainscene, GameContext mSim, MapView panel) {
        super(mainscene, mSim, panel.getContainer());
        toolRef = panel;
    }

}
