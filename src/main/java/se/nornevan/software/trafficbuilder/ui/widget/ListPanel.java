package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.options.ColorOption;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.sound.SoundManager;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.BackdropPanel;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;
import se.nornevan.software.trafficbuilder.lists.DragController;
import se.nornevan.software.trafficbuilder.lists.ItemWidget;
import se.nornevan.software.trafficbuilder.lists.SelectionGroup;
import se.nornevan.software.trafficbuilder.lists.SelectionModel;

/**
 * An arbitrary panel that lists various elements and can scroll if necessary.
 */
public class ListPanel extends LayoutGroup {

    /**
     * fixedHeight of -1 means none; only values above 0 replace the computed height in relayout.
     */
    private com.badlogic.gdx.scenes.scene2d.Group content;
    private float fixedHeight;
    private float maxHeight;
    private final FadingImage indicator;
    private final com.badlogic.gdx.scenes.scene2d.ui.ScrollPane scrollPane;
    private boolean layoutEnabled;

    private List<ListEntry> entries = new ArrayList<>();

    /**
     * getScrollPosition, getHiddenHeight and scrollTo use scrollPane directly, so they belong to
     * the scrolling variant only.
     */
    public ListPanel(boolean scrollPane) {
        content = new com.badlogic.gdx.scenes.scene2d.Group();
        fixedHeight = -1;
        layoutEnabled = true;
        setLayoutEnabled( false );
        setWidth( 300 );
        indicator = new FadingImage();
        addActor( indicator );
        if( scrollPane ) {
            this.scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.ScrollPane( content );
            this.scrollPane.setScrollingDisabled( true, false );
            this.scrollPane.setFillParent( false );
            addActor( this.scrollPane );
        } else {
            this.scrollPane = null;
            addActor( this.content );
        }
    }

    public ListPanel() {
        this( false );
    }

    /**
     * @param visible Whether or not the background indicator will be visible.
     */
    public void setIndicatorVisible(boolean visible) {
        indicator.setVisible( visible );
    }

    /**
     * Entries are laid out top to bottom in the order they are added. The caption is localized
     * before display.
     */
    protected LabeledEntry addLabeledRow(String label, Actor... actors) {
        LabeledEntry entry = new LabeledEntry( this, Strings.localize(label) );
        entry.setItems( actors );
        entries.add( entry );
        return entry;
    }

    protected BackdropPanel addButton() {
        // Icon button that plays a sound when clicked
        BackdropPanel iconButton = createIconButton(Theme.getInstance().textureRegion48);
        iconButton.setSoundEnabled( false );
        iconButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked( com.badlogic.gdx.scenes.scene2d.InputEvent event, float x, float y ) {
                SoundManager.getInstance().playEffect(SoundManager.unplop);
            }
        });
        return iconButton;
    }

    protected BackdropPanel createIconButton( TextureRegion icon) {
        BackdropPanel iconButton = new BackdropPanel( icon );
        iconButton.setSize(60, 40);
        return iconButton;
    }

    /**
     * Adds a row to the list, defined as one or more actors occupying the entire list when combined.
     *
     * @param actors - the actors to add
     * @return the row which can later be used to add additional actors.
     */
    protected FlowRow addRow( Actor... actors) {
        FlowRow row = new FlowRow( this );
        row.setItems(actors);
        entries.add( row );
        return row;
    }

    protected CaptionedBar addTextEntry(String label, com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style) {
        CaptionedBar captionedBar = new CaptionedBar( this, label, style);
        entries.add( captionedBar );
        return captionedBar;
    }

    /**
     * The actor is placed using this panel's getWidth() at call time; later size changes do not move it
     * again.
     */
    protected FlowRow addCenteredRow( Actor actor ) {
        FlowRow row = new FlowRow( this );
        actor.setX( (getWidth() - actor.getWidth()) / 2);
        row.addItem( actor );
        entries.add( row );
        return row;
    }

    protected SpacerEntry addSpacer( float amount) {
        SpacerEntry spacer = new SpacerEntry( this, amount );
        entries.add( spacer );
        return spacer;
    }

    protected SpacerEntry addDefaultSpacer() {
        return addSpacer( 5 );
    }

    protected FlowRow addDivider() {
        com.badlogic.gdx.scenes.scene2d.ui.Image divider = new com.badlogic.gdx.scenes.scene2d.ui.Image( Theme.getInstance().textureRegion15 );
        // Uses getWidth() at call time, minus 40.
        divider.setSize( getWidth() - 40, 2 );
        divider.setColor( 1, 1, 1, 0.5f );
        return addRow( divider );
    }

    @Override
    public void onResize( float width, float height, float safeInset ) {
        // maxHeight must be set before relayout, which clamps the scrolling variant to it. The
        // clamp keeps 20 below the given height.
        this.maxHeight = height - 20;
        super.onResize( width, height, safeInset );
        relayout();
    }

    /**
     * With layout disabled, nothing is recomputed, and re-enabling does not relayout by itself;
     * call updateLayout afterwards.
     */
    protected void relayout() {
        if( !layoutEnabled ) {
            return;
        }
        int pos = 0;
        for( int i = 0; i < entries.size(); i++ ) {
            ListEntry entry = entries.get(i);
            // Hidden entries take no space. For example, spacer 5, row 40, hidden row, labeled
            // entry 40 give offsets 0, 5 and 45, for a total of 85.
            if( entry.isVisible() ) {
                entry.setOffset(pos);
                pos += entry.getHeight();
            }
        }
        // content always gets the full total, even when fixedHeight or maxHeight shrinks the panel
        // below it, so the rest can be scrolled.
        content.setHeight(pos);
        if( this.fixedHeight > 0 ) {
            pos = (int) this.fixedHeight;
        }

        if( scrollPane != null ) {
            // Never allow too long
            pos = Math.min( (int) maxHeight, pos );
        }
        if( scrollPane != null ) {
            scrollPane.setSize( getWidth(), pos );
            scrollPane.layout();
            scrollPane.setScrollPercentY( 1 );
            scrollPane.updateVisualScroll();
        }
        setHeight( pos );
        indicator.setSize( getWidth(), pos );
    }

    public void setRelayoutEnabled( boolean enabled ) {
        this.layoutEnabled = enabled;
    }

    /**
     * @return how far the content is scrolled, in pixels.
     */
    public float getScrollPosition() {
        float verticalScroll = scrollPane.getScrollPercentY();
        // NaN is treated as scrolled to the start.
        if( Float.isNaN( verticalScroll ) ) {
            return 0;
        }
        // With content height 1000 and getHeight() of 250, indicator is 0.75. A verticalScroll of 1 gives
        // 0 and 0 gives 750.
        float indicator = 1.0f - getHeight() / getContentHeight();
        return (indicator - verticalScroll * indicator) * getContentHeight();
    }

    public float getHiddenHeight() {
        // Same example scrolled to 300: 1000 - 250 - 300 leaves 450 below.
        return getContentHeight() - getHeight() - getScrollPosition();
    }

    public float getContentHeight() {
        return content.getHeight();
    }

    public void scrollTo(float value) {
        // Inverse of getScrollPosition. With 1000 and 250, a value of 0 gives 1 and a value of 750
        // gives 0.
        float depth = value / getContentHeight();
        float visibleFraction = getHeight() / getContentHeight();
        float normal = -(depth - 1.0f + visibleFraction) / (1.0f - visibleFraction);
        scrollPane.setScrollPercentY(normal);
        scrollPane.updateVisualScroll();
    }

    protected void setFixedHeight( float height ) {
        this.fixedHeight = height;
    }

    protected void setIndicatorPosition( float width, float height ) {
        indicator.setSize( width, height );
    }

    protected void updateLayout() {
        relayout();
    }

    /**
     * Only the width is used. In right-to-left layouts, the right alignment mirrors to x = 0.
     */
    protected void slideFromRight( float width, float height, float safeInset ) {
        placeAligned( width - getWidth(), 0, width, getWidth() );
    }

    protected void slideFromLeft( float width, float height, float safeInset ) {
        placeAligned( 0, 0, width, getWidth() );
    }

    /** The editor panels' edge: the left, as slideFromLeft, clear of the right-hand menu. */
    protected void slideFromEdge( float width, float height, float safeInset ) {
        placeAligned( 0, 0, width, getWidth() );
    }

    /**
     * Centres on both axes and is not mirrored for right-to-left.
     */
    protected void centerIn( float width, float height, float safeInset ) {
        setPosition( (width - getWidth()) / 2, (height - getHeight()) / 2 );
    }

    /**
     * Positions the panel with its left edge at the given position, mirrored horizontally
     * when the layout is right-to-left.
     *
     * @param left left edge in the coordinate system where 0 is to the left of the screen.
     * @param y y position in the coordinate system where 0 is at the bottom of the screen.
     * @param width total width that should be assumed, in screen coordinates.
     * @param alignWidth width of the panel used when mirroring.
     */
    public void placeAligned(float left, float y, float width, float alignWidth) {
        // Mirrors the left edge. With width 800, left 100 and alignWidth 200, x is 800 - 100 - 200
        // = 500.
        if( TrafficSettings.getInstance().isRightToLeft()) {
            setPosition( width - left - alignWidth, y );
        } else {
            setPosition( left, y );
        }
    }

    public void place(float left, float y, float width ) {
        placeAligned( left, y, width, getWidth() );
    }

    @Override
    protected void drawChildren(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha ) {
        // While the indicator animates only it is drawn, otherwise the children are drawn as usual.
        if( indicator.isAnimating() && indicator.isVisible() ) {
            if( indicator.isVisible() ) {
                indicator.setPosition( getX(), getY() );
                indicator.draw( batch, parentAlpha );
            }
        } else {
            indicator.setPosition( 0, 0 );
            super.drawChildren( batch, parentAlpha );
        }
    }

    public void showIndicator() {
        // Fades in to this panel's current getWidth() and getHeight().
        indicator.fadeTo( getWidth(), getHeight(), true );
    }

    protected void addContent( Actor content ) {
        this.content.addActor( content );
    }

    // The names the callers use for the entry and button methods above.

    public void moveTo(float left, float y, float width ) {
        place( left, y, width );
    }

    protected FlowRow addFlowRow() {
        return addRow();
    }

    protected FlowRow createFlowRow() {
        return addRow();
    }

    protected FlowRow addEmptyRow() {
        return addRow();
    }

    protected FlowRow addRowOf( Actor... actors ) {
        return addRow( actors );
    }

    protected FlowRow addEntry( Actor... actors ) {
        return addRow( actors );
    }

    protected LabeledEntry addTitledRow( String label, Actor... actors ) {
        return addLabeledRow( label, actors );
    }

    protected FlowRow addSeparator() {
        return addDivider();
    }

    protected FlowRow addSeparatorRow() {
        return addDivider();
    }

    protected SpacerEntry addSpacer() {
        return addDefaultSpacer();
    }

    protected SpacerEntry addEntrySpacer() {
        return addDefaultSpacer();
    }

    protected void resizePanel( float width, float height, float safeInset ) {
        slideFromEdge( width, height, safeInset );
    }

    /**
     * The cap that relayout puts on the scrolling variant's height, until onResize sets it from the
     * screen height. A panel without scrolling keeps the height of its rows.
     */
    protected void setMaxHeight( float height ) {
        this.maxHeight = height;
    }

    protected void setPanelWidth( float width ) {
        setWidth( width );
    }

    protected float getPanelWidth() {
        return getWidth();
    }

    /**
     * Called when the panel is hidden; does nothing here.
     */
    public void onHide() {
    }

    /** The settings panels' names for the button factories below. */
    public static IconTextButton addIconToggle(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton addTextToggle(String text, String label, boolean showText, boolean longText) {
        return createTextButton( text, label, showText, longText );
    }

    /** Same as {@link #updateLayout}. */
    protected void finishLayout() {
        updateLayout();
    }

    /** Same as {@link #addDefaultSpacer}. */
    protected SpacerEntry addBreak() {
        return addDefaultSpacer();
    }

    public static IconTextButton addIconTextButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton addIconButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createIconButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createCheckButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createLabeledIconButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createPanel(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static IconTextButton createButton(String text, String label, boolean showText, boolean longText) {
        return createTextButton( text, label, showText, longText );
    }

    public static IconTextButton addTextButton(String text, String label, boolean showText, boolean longText) {
        return createTextButton( text, label, showText, longText );
    }

    public static IconTextButton createTextButton(TextureRegion icon, String label, boolean showText, boolean longText) {
        return createIconTextButton( icon, label, showText, longText );
    }

    public static void applyFlags( IconTextButton button, boolean longText ) {
        sizeButton( button, longText );
    }

    public static void setFramed( IconTextButton button, boolean longText ) {
        sizeButton( button, longText );
    }

    public static SelectionGroup<ItemWidget> addBlock(String label, int selectionFlags,
                                                      DragController dragController,
                                                      ColorOption[] options, int width) {
        return createColorGroup( label, selectionFlags, dragController, options, width );
    }

    public static SelectionGroup<ItemWidget> createSelectionGroup(String label, int selectionFlags,
                                                                  DragController dragController,
                                                                  ColorOption[] options, int width) {
        return createColorGroup( label, selectionFlags, dragController, options, width );
    }

    /**
     * Creates a selection group with common default settings for a row of color options for items.
     *
     * @param label The caption to show in front of the selections
     * @param selectionFlags Passed on to the selection group.
     * @param options The color options to be displayed.
     * @return A selection group that can be added to the list.
     */
    public static SelectionGroup<ItemWidget> createColorGroup(String label, int selectionFlags,
                                                              DragController dragController,
                                                              ColorOption[] options) {
        return createColorGroup( label, selectionFlags, dragController, options, 80 );
    }

    /**
     * Creates a selection group with common default settings for a row of color options for items.
     *
     * @param label The caption to show in front of the selections
     * @param selectionFlags Passed on to the selection group.
     * @param options The color options to be displayed.
     * @param width The width of the holder showing the current selection.
     * @return A selection group that can be added to the list.
     */
    public static SelectionGroup<ItemWidget> createColorGroup(String label, int selectionFlags,
                                                              DragController dragController,
                                                              ColorOption[] options, int width) {
        // options must not be empty: options[0] is both the first value shown in the holder and
        // the initially selected id.
        final ItemWidget holder = new ItemWidget( options[0], label );
        sizeButton( holder, false );
        holder.setWidth( width );

        final SelectionGroup<ItemWidget> group = new SelectionGroup<>(holder, selectionFlags);
        group.setHighlighter( dragController );

        final ItemWidget[] option = new ItemWidget[options.length];
        for( int i = 0; i < option.length; i++ ) {
            option[i] = new ItemWidget( options[i] );
            option[i].setSize( 46, 46 );
        }

        group.setModel( new SelectionModel<ItemWidget>(option, options[0].getId()) {
            @Override
            public void ensureSelection() {
                super.ensureSelection();
                // Make sure holder always displays something
                holder.setData(((ItemWidget) group.onClick().firstSelected()).getData());
            }
        });
        group.onClick().setActive( true );
        group.onClick().setExclusive( true );
        group.setSelectListener( new SelectionGroup.SelectionListener<ItemWidget>() {
            @Override
            public void onSelectionChanged( ItemWidget element, boolean status) {
                holder.setData(element.getData());
            }
        });
        return group;
    }

    public static IconTextButton createIconTextButton(TextureRegion icon, String label,
                                                           boolean showText, boolean longText) {
        // TrafficSettings.alwaysShowText overrides showText. A null label hides the button's
        // label.
        showText = TrafficSettings.alwaysShowText || showText;
        IconTextButton gridButton = new IconTextButton( icon,
                                                             (showText) ? label : null );
        // Must run after construction, because sizing depends on the label text.
        ListPanel.sizeButton( gridButton, longText );
        return gridButton;
    }

    public static IconTextButton createTextButton(String text, String label,
                                                       boolean showText, boolean longText) {
        showText = TrafficSettings.alwaysShowText || showText;
        IconTextButton gridButton = new IconTextButton( text,
                                                             (showText) ? label : null );
        ListPanel.sizeButton( gridButton, longText );
        return gridButton;
    }

    public static void sizeButton( IconTextButton button, boolean longText ) {
        String text = button.getLabelText();
        boolean multiLine = text != null && text.contains("\n");
        // Sizes are 80 or 90 for long text, by 70, or 84 when the label contains a line break. A
        // hidden label counts as a single line.
        button.setSize( (longText) ? 90 : 80, (multiLine) ? 84 : 70 );
    }
}
