/*
 * Lays out a profile view from panels held in a shared ActorContainer. A content list sits in the
 * middle with a row of previous and next page buttons above it. Below it is a header holding
 * either the filter panel or the follow panel, chosen by filterMode. setFilterMode registers the
 * content panel and the active header panel with the container and attaches an internal
 * FilterListener that passes filter events on to the ProfileListener, and detachChildren undoes
 * this. Page clicks reach the listener only while the matching enabled flag is true.
 */
package se.nornevan.software.trafficbuilder.ui.comments;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.account2.AccountManager;
import se.nornevan.software.trafficbuilder.controlled.rest.model.OtherUser;
import se.nornevan.software.trafficbuilder.gamemode.ControllerMode;
import se.nornevan.software.trafficbuilder.options.BrowseMapLoader;
import se.nornevan.software.trafficbuilder.options.DisplayName;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.mapui.MapList;
import se.nornevan.software.trafficbuilder.widget.ActorContainer;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.ui.widget.FlowRow;
import se.nornevan.software.trafficbuilder.ui.widget.IconTextButton;
import se.nornevan.software.trafficbuilder.ui.widget.ListPanel;

public class ProfileScreen extends ListPanel {
    private final ActorContainer services;
    private final ContentPanel contentPanel;
    private final FilterPanel filter;
    private final FollowPanel userList;
    private final PageButtons pageButtons;
    private final FlowRow pageRow;

    private ProfileListener listener;
    /**
     * The page buttons' click handlers read these flags, and setPageButtonsEnabled keeps them in
     * step with the buttons.
     */
    private boolean prevEnabled = true, nextEnabled = true;
    private boolean filterMode = true;

    /**
     * Each override passes one filter event unchanged to the current ProfileListener, or drops it
     * when none is set.
     */
    private final FilterPanel.FilterListener filterListener = new FilterPanel.FilterListener() {
        @Override
        public void onRegionSelected(ControllerMode region) {
            if (listener != null) listener.onRegionSelected(region);
        }

        @Override
        public void onVehicleSelected(BrowseMapLoader vehicle) {
            if (listener != null) listener.onVehicleSelected(vehicle);
        }

        @Override
        public void onRoadSelected(DisplayName road) {
            if (listener != null) listener.onRoadSelected(road);
        }

        @Override
        public void onSearch(String text) {
            if (listener != null) listener.onSearch(text);
        }
    };

    public ProfileScreen(final ActorContainer services) {
        setIndicatorVisible(false);

        this.services = services;
        // The three panels are fetched from the container, not built here; PageButtons is the only
        // child this class creates.
        contentPanel = services.get(ContentPanel.class);
        filter = services.get(FilterPanel.class);
        userList = services.get(FollowPanel.class);

        pageButtons = new PageButtons();
        pageRow = addRow(pageButtons);

        updateLayout();
    }

    @Override
    public void onResize(float w, float h, float g) {
        super.onResize(w, h, g);

        // setSize must come before updateLayout2, which works out every position from getWidth()
        // and getHeight().
        setSize(w, h);
        updateLayout2();
    }

    // The filter or user panel fills the bottom header, the content list sits above it.
    private void updateLayout2() {
        // Worked example: if the active panel's getHeight() is 100, the header is 110. The content then
        // gets getHeight() - 110 - 80, and the 80 is the strip that PageButtons.layoutChildren uses above
        // it.
        float bottomHeaderHeight = (filterMode ? filter.getHeight() : userList.getHeight()) + 10;

        contentPanel.setSize(420, getHeight() - bottomHeaderHeight - 80);
        // Horizontal centring: with getWidth() 480 and content getWidth() 420, x is 30.
        contentPanel.setPosition((getWidth() - contentPanel.getWidth()) / 2f, bottomHeaderHeight);

        // PageButtons spans the whole screen because its layoutChildren places the buttons from
        // contentPanel's bounds, which are set just above.
        pageButtons.setSize(getWidth(), getHeight());
        pageRow.replaceItems(pageButtons);

        // Both header panels take the content width of 420.
        filter.setWidth(contentPanel.getWidth());
        // Both panels are placed whatever the mode. For example, a header of 110 and a filter getHeight()
        // of 100 give a y of 5.
        filter.setPosition((getWidth() - filter.getWidth()) / 2f, (bottomHeaderHeight - filter.getHeight()) / 2f);
        userList.setWidth(contentPanel.getWidth());
        userList.setPosition((getWidth() - userList.getWidth()) / 2f, (bottomHeaderHeight - userList.getHeight()) / 2f);
    }

    public void setFilterMode(boolean filterMode) {
        this.filterMode = filterMode;
        // Layout runs first so that the header height comes from the panel of the new mode.
        updateLayout2();

        services.register(contentPanel);
        // The filter listener is attached in both modes; only the registration depends on
        // filterMode.
        filter.setListener(filterListener);

        if (this.filterMode) services.register(filter);
        else services.register(userList);

        pageButtons.setVisible(true);
    }

    public void refreshMode() {
        // Runs layout, registration and listener wiring again for the current mode, for example
        // after detachChildren.
        setFilterMode(filterMode);
    }

    public void detachChildren() {
        services.unregister(contentPanel);
        // Only the panel for the current filterMode is unregistered, matching the registration in
        // setFilterMode.
        if (filterMode) services.unregister(filter);
        else services.unregister(userList);

        // Clearing the filter listener stops filter events from reaching the ProfileListener while
        // the children are detached.
        filter.setListener(null);
        pageButtons.setVisible(false);
    }

    public void loadUser(OtherUser user) {
        // Binds the user that AccountManager returns together with the given user into the follow
        // panel.
        userList.bind(AccountManager.getInstance().getUser(), user);
    }

    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    public MapList getContentPanel() {
        return contentPanel;
    }

    public void setPageButtonsEnabled(boolean prev, boolean next) {
        prevEnabled = prev;
        nextEnabled = next;

        // The flags are stored first because the click handlers check them rather than the button
        // state; setSelected2 receives the same values.
        pageButtons.prevButton.setSelected2(prevEnabled);
        pageButtons.nextButton.setSelected2(nextEnabled);
    }

    /**
     * Select a region in the filter panel.
     */
    public void selectRegion(final ControllerMode mode) {
        // Forwards to FilterPanel.selectRegion, which selects the value in its first picker.
        filter.selectRegion(mode);
    }

    public FilterPanel getFilter() {
        return filter;
    }

    public FollowPanel getUserList() {
        return userList;
    }

    /**
     * Every method is empty, so a listener overrides only the events it needs; onPrevPage and
     * onNextPage come from the page buttons and the rest come from filterListener.
     */
    public static abstract class ProfileListener {
        public void onPrevPage() { }
        public void onNextPage() { }
        public void onSearch(String text) { }
        public void onRegionSelected(ControllerMode region) { }
        public void onVehicleSelected(BrowseMapLoader vehicle) { }
        public void onRoadSelected(DisplayName road) { }
    }

    private class PageButtons extends LayoutGroup {
        private final IconTextButton prevButton, nextButton;

        public PageButtons() {
            setLayoutEnabled(false);

            prevButton = ListPanel.createButton(Theme.getInstance().prevPageIcon, Strings.get("mm_prevpage"), true, false);
            prevButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    // A click while prevEnabled is false is ignored even when a listener is set.
                    if (listener != null && prevEnabled) listener.onPrevPage();
                }
            });
            addActor(prevButton);

            nextButton = ListPanel.createButton(Theme.getInstance().nextPageIcon, Strings.get("mm_nextpage"), true, false);
            nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y) {
                    if (listener != null && nextEnabled) listener.onNextPage();
                }
            });
            addActor(nextButton);

            invalidateLayout();
        }

        @Override
        public void layoutChildren() {
            super.layoutChildren();

            // The button sits in the 80 strip above the content, offset by (80 - its getHeight())/2. For
            // example, getHeight() 40 gives 20.
            prevButton.setPosition(contentPanel.getX(), contentPanel.getY() + contentPanel.getHeight() + (80 - prevButton.getHeight()) / 2);
            // The next button shares prevButton's getY() and ends at the content's right edge.
            nextButton.setPosition(contentPanel.getX() + contentPanel.getWidth() - nextButton.getWidth(), prevButton.getY());
        }
    }
}
