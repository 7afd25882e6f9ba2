/*
 * A 125-high pressable card that shows one map's thumbnail, name, game mode and date and, for
 * browsed maps, its author, favourites count and an up/down vote bar. setEntry stores the map,
 * decides whether the card is editable and which rating widgets show, then fills the text through
 * refreshLabels and places the children through layoutChildren. layoutChildren calls refreshLabels
 * again once the bar span is known. setPreview or setPreviewRegion installs a thumbnail that act
 * fades in. Clicks land on a transparent click area and go to a Listener, and non-editable cards
 * draw faded and skip press effects.
 */
package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.graphics.Texture;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.controlled.maps2.BrowseMapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.LocalMap;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapEntry;
import se.nornevan.software.trafficbuilder.controlled.maps2.MapInfo;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

/**
 * Card representing a single map entry
 */
public class MapEntryCard extends PressableButton {

    /**
     * Text and bar colours for up and down votes. positiveBar is painted NEGATIVE_COLOR, so the
     * part of the span not covered by the fill reads as down votes.
     */
    private static final com.badlogic.gdx.graphics.Color POSITIVE_COLOR = ColorUtils.fromBytes(22,193,0, 255);
    private static final com.badlogic.gdx.graphics.Color NEGATIVE_COLOR = ColorUtils.fromBytes(193, 0, 9, 255);
    /**
     * Length of the thumbnail fade-in, in the same units as the delta passed to act(float). The
     * fourth colour value of the thumbnail ramps from 0 to 1 over it.
     */
    private static final float MAX_FLASH_TIME = 0.5f;

    private Listener listener;
    private MapInfo entry;
    private float flashTime = 0f;
    /**
     * flashTime only grows while flashing is true; setPreviewRegion resets both, and act clamps
     * flashTime and clears the flag.
     */
    private boolean flashing = false;
    /**
     * Set by setEntry. It is false only for a BrowseMapEntry whose game version is above the
     * current one. It chooses the click callback, gates the press visuals and lowers the draw
     * alpha.
     */
    private boolean editable;

    private final Actor background;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image thumbnail;
    private final ScalableLabel nameLabel;
    private final ScalableLabel infoLabel;
    private final ScalableLabel fileLabel;
    private final Actor clickArea;
    private final ScalableLabel positiveLabel;
    private final ScalableLabel negativeLabel;
    private final ScalableLabel authorLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image positiveBar;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image positiveFill;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image ratingIcon;
    private final ScalableLabel totalLabel;

    public MapEntryCard() {
        setHeight(125f);

        background = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().blankRegion);
        background.setColor(Theme.whiteFaint15);
        addActor(background);

        thumbnail = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().blankRegion);
        thumbnail.setColor(1f, 1f, 1f, 0.2f);
        addActor(thumbnail);

        nameLabel = new ScalableLabel(Theme.getInstance().buttonStyleSmall);
        GameUtils.applyDefaultFlags(nameLabel);
        addActor(nameLabel);

        infoLabel = new ScalableLabel(Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(infoLabel);
        addActor(infoLabel);

        fileLabel = new ScalableLabel(Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(fileLabel);
        addActor(fileLabel);

        // An Image with no drawable, sized to the whole card in layoutChildren. It is added as the
        // last child further down so it sits above the labels and receives the card's touches.
        clickArea = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        clickArea.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Without a listener the click is ignored; editable cards ask to edit the entry,
                // and the rest only open it.
                if (listener != null) {
                    if (editable) {
                        listener.onEditEntry(MapEntryCard.this, entry);
                    } else {
                        listener.onOpenEntry(entry);
                    }
                }
            }
        });

        positiveLabel = new ScalableLabel("0", Theme.getInstance().labelSmall);
        positiveLabel.setColor(POSITIVE_COLOR);
        positiveLabel.setWidth(45f);
        positiveLabel.setMaxWidth(positiveLabel.getWidth());
        // Align 16 is right and Align 8 below is left in libGDX, so the up count hugs the bar's
        // left end and the down count hugs its right end.
        positiveLabel.setAlignment(16);
        addActor(positiveLabel);

        negativeLabel = new ScalableLabel("0", Theme.getInstance().labelSmall);
        negativeLabel.setColor(NEGATIVE_COLOR);
        negativeLabel.setWidth(45f);
        negativeLabel.setMaxWidth(negativeLabel.getWidth());
        negativeLabel.setAlignment(8);
        addActor(negativeLabel);

        authorLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(authorLabel);
        addActor(authorLabel);

        // positiveBar is the rating bar's background span and positiveFill is the up-vote part.
        // refreshLabels splits the span so the two sit side by side.
        positiveBar = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().blankRegion);
        positiveBar.setColor(NEGATIVE_COLOR);
        addActor(positiveBar);

        positiveFill = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().blankRegion);
        positiveFill.setColor(POSITIVE_COLOR);
        addActor(positiveFill);

        ratingIcon = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().favoritesIcon);
        addActor(ratingIcon);

        totalLabel = new ScalableLabel("0", Theme.getInstance().labelSmall);
        totalLabel.setWidth(45f);
        totalLabel.setMaxWidth(totalLabel.getWidth());
        addActor(totalLabel);

        addActor(clickArea);

        invalidateLayout();
    }

    @Override
    public void layoutChildren () {
        super.layoutChildren();

        // Children are placed only while needsLayout() reports true.
        if (needsLayout()) {
            clickArea.setSize(getWidth(), getHeight());

            background.setSize(getWidth(), getHeight());

            thumbnail.setSize(100f, 100f);
            // When the text direction is mirrored, the thumbnail moves to the right edge and the
            // text column starts at x 0 instead of at thumbnail width plus 5.
            thumbnail.setPosition(Strings.isMirrored() ? getWidth() - thumbnail.getWidth() : 0f, getHeight() - thumbnail.getHeight());

            nameLabel.setWidth(getWidth());
            nameLabel.setMaxWidth(nameLabel.getWidth());
            // The name spans the full card width at y 7, and every later row is stacked above it
            // through releaseY.
            nameLabel.setPosition(0f, 10f - 3f);

            // Text width leaves room for the thumbnail plus 10. A card getWidth() of 400 with a 100
            // thumbnail gives 290.
            float tWidth = getWidth() - 10f - thumbnail.getWidth();

            float textX = Strings.isMirrored() ? 0f : thumbnail.getWidth() + 5f;
            // releaseY is a running offset: each placed row adds its getHeight() plus a gap.
            float releaseY = nameLabel.getY() + nameLabel.getHeight() + 10f + 3f;

            fileLabel.setWidth(getWidth() - 10f - thumbnail.getWidth());
            fileLabel.setMaxWidth(fileLabel.getWidth());
            fileLabel.setPosition(textX, releaseY);
            releaseY += fileLabel.getHeight() + 5f + 6f;

            // Hidden rows add nothing to releaseY, so no space is kept for the author or rating
            // rows on non-browsed maps.
            if (authorLabel.isVisible()) {
                authorLabel.setPosition(textX, releaseY);
                releaseY += authorLabel.getHeight() + 5f;
                authorLabel.setWidth(tWidth);
                authorLabel.setMaxWidth(authorLabel.getWidth());
            }
            if (ratingIcon.isVisible()) {
                ratingIcon.setPosition(textX, releaseY);
                totalLabel.setPosition(ratingIcon.getX() + ratingIcon.getWidth() + 5f, ratingIcon.getY() + 9f);
                ratingIcon.getHeight();
                positiveLabel.setPosition(totalLabel.getX() + totalLabel.getWidth() + 5f, totalLabel.getY());
                // The down count is pinned 5 plus its width from the card's right edge, and
                // shifted left by the thumbnail width when mirrored so it stays clear of the
                // thumbnail.
                negativeLabel.setPosition(getWidth() - 5f - positiveLabel.getWidth() + (Strings.isMirrored() ? -thumbnail.getWidth() : 0f), totalLabel.getY());

                // The bar fills the gap between the two counts, with 5 spare on each side. For
                // example, positiveLabel at x 200 gives beginX 250, and negativeLabel at 350 then
                // gives a width of 95.
                float beginX = positiveLabel.getX() + positiveLabel.getWidth() + 5f;
                float width = negativeLabel.getX() - beginX - 5f;
                float y = ratingIcon.getY() + 8f;

                positiveFill.setPosition(beginX, y);
                positiveFill.setSize(width, 9f);
                positiveBar.setPosition(beginX, positiveFill.getY());
                positiveBar.setSize(width, positiveFill.getHeight());
            }

            infoLabel.setWidth(tWidth);
            infoLabel.setMaxWidth(infoLabel.getWidth());
            // The info line is pinned to the top edge with a margin of 5.
            infoLabel.setPosition(textX, getHeight() - infoLabel.getHeight() - 5f);

            // Runs after the bar is reset to its full span, because the vote split reads
            // positiveBar.getWidth().
            refreshLabels();
        }
    }

    /**
     * Wraps the whole texture in a new region and flips it vertically before starting the fade.
     */
    public void setPreview(Texture tex) {
        com.badlogic.gdx.graphics.g2d.TextureRegion region = new com.badlogic.gdx.graphics.g2d.TextureRegion(tex);
        region.flip(false, true);
        setPreviewRegion(region);
    }

    /**
     * Restarts the fade. The fourth value starts at 0 and act(float) raises it from flashTime.
     */
    public void setPreviewRegion(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        thumbnail.setDrawable(new TextureRegionDrawable(region));
        thumbnail.setSize(100f, 100f);
        thumbnail.setColor(1f, 1f, 1f, 0f);
        thumbnail.setVisible(true);
        flashTime = 0f;
        flashing = true;
    }

    /**
     * A null entry is stored but changes nothing else, so the card keeps its previous text and
     * widgets. The thumbnail is hidden until a preview is set.
     */
    public void setEntry(MapInfo entry) {
        this.entry = entry;
        if (entry != null) {
            final boolean TRUE = entry instanceof BrowseMapEntry;
            // Browsed maps from a newer game version than this one are shown disabled
            editable = TRUE ? ((BrowseMapEntry) entry).getGameVersion() <= TrafficSettings.getInstance().getCurrentGameVersion() : true;
            thumbnail.setVisible(false);

            // The author label and every rating widget share one visibility flag, which also
            // decides whether layoutChildren places their rows.
            ratingIcon.setVisible(TRUE);
            positiveLabel.setVisible(TRUE);
            negativeLabel.setVisible(TRUE);
            authorLabel.setVisible(TRUE);
            positiveBar.setVisible(TRUE);
            positiveFill.setVisible(TRUE);
            totalLabel.setVisible(TRUE);

            refreshLabels();
            layoutChildren();
        }
    }

    public void refreshLabels() {
        if (entry != null) {
            final boolean BROWSE = entry instanceof BrowseMapEntry;
            // A blank name shows the mm_noname string, and a LocalMap marked auto gets _AUTO
            // appended to whichever name is shown.
            String name = entry.getName().trim().length() == 0 ? Strings.get("mm_noname") : entry.getName();
            String auto = entry instanceof LocalMap && ((LocalMap) entry).isAuto() ? "_AUTO" : "";

            nameLabel.setText(name + auto);
            // MapEntry instances use the mm_created key and all others mm_edited. Browsed maps
            // show their getUpdated date and every other kind its getCreated date.
            String created = entry instanceof MapEntry ? "mm_created" : "mm_edited";

            if (entry instanceof BrowseMapEntry) {
                infoLabel.setText(Strings.get(created) + " " +Strings.formatDate(((BrowseMapEntry) entry).getUpdated()));
            } else {
                infoLabel.setText(Strings.get(created) + " " +Strings.formatDate(entry.getCreated()));
            }

            fileLabel.setText(entry.getGameMode().getName());
            if (BROWSE) {
                BrowseMapEntry e = (BrowseMapEntry) entry;
                positiveLabel.setText(String.valueOf(e.getVotesUp()));
                negativeLabel.setText(String.valueOf(e.getVotesDown()));
                totalLabel.setText(String.valueOf(e.getFavorites()));
                authorLabel.setText(Strings.get("mm_author") + ": " + e.getAuthorName());
                // Share of up votes, 0 when there are no votes. For example, 3 up and 1 down gives
                // 0.75, so a 200 span becomes a 150 fill followed by a 50 bar that starts 150
                // right of the fill.
                float percentage = (e.getVotesUp() + e.getVotesDown()) > 0 ? e.getVotesUp() / (float) (e.getVotesUp() + e.getVotesDown() ): 0f;
                // The bar's right end minus the fill's left end stays the whole span even after
                // the bar is shortened and shifted. Repeated calls therefore keep splitting the
                // same span.
                float fullWidth = positiveBar.getX() + positiveBar.getWidth() - positiveFill.getX();
                positiveFill.setWidth(fullWidth * percentage);
                positiveBar.setWidth(fullWidth - positiveFill.getWidth());
                positiveBar.setX(positiveFill.getX() + positiveFill.getWidth());

                // With no votes the fill has zero width, and the full bar shows in faint white
                // instead of the down colour.
                if (e.getVotesUp() + e.getVotesDown() > 0) {
                    positiveBar.setColor(NEGATIVE_COLOR);
                } else {
                    positiveBar.setColor(1f, 1f, 1f, 0.3f);
                }
            }
        }
    }

    public MapInfo getEntry() {
        return entry;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void showPressed() {
        // Pressing brightens the background only on editable cards, and showReleased restores it
        // the same way.
        if (editable) background.setColor(Theme.whiteFaint25);
    }

    @Override
    protected void showReleased() {
        if (editable) background.setColor(Theme.whiteFaint15);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // The ripple, the glow and the glow removal below all cover the card's absolute bounds and
        // run only for editable cards.
        if (editable)
        HighlightEffects.showRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
    }

    @Override
    protected void onPress() {
        super.onPress();
        if (editable)
        HighlightEffects.showGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), getWidth(), getHeight());
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (editable)
        HighlightEffects.hideGlow();
    }

    @Override
    public void draw (com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // The incoming parentAlpha is replaced, not multiplied: 1 when editable and 0.2 otherwise.
        super.draw (batch, editable ? 1f : 0.2f);
    }

    @Override
    public void act (float delta) {
        super.act (delta);

        // Alpha follows flashTime over MAX_FLASH_TIME, so 0.2 elapsed gives 0.4. Once 0.5 is
        // reached, flashTime is held there, alpha stays at 1 and flashing stops.
        if (flashing) {
            flashTime += delta;

            if (flashTime >= MAX_FLASH_TIME) {
                flashTime = MAX_FLASH_TIME;
                flashing = false;
            }

            thumbnail.setColor(1f, 1f, 1f, flashTime / MAX_FLASH_TIME);
        }
    }

    /**
     * onEditEntry receives the card as well as its entry, and onOpenEntry receives only the entry.
     */
    public interface Listener {
        void onEditEntry(MapEntryCard card, MapInfo entry);

        void onOpenEntry (MapInfo entry);
    }
}
