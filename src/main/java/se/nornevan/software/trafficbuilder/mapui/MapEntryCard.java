package se.nornevan.software.trafficbuilder.mapui;

import com.badlogic.gdx.f.a.b.l;
import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.f.a.f;
import com.badlogic.gdx.graphics.m;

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
     * Up votes and the filled part of the rating bar. positiveBar uses NEGATIVE_COLOR, so the
     * unfilled remainder of the bar reads as the down-vote share.
     */
    private static final com.badlogic.gdx.graphics.b POSITIVE_COLOR = ColorUtils.rgba(22,193,0, 255);
    private static final com.badlogic.gdx.graphics.b NEGATIVE_COLOR = ColorUtils.rgba(193, 0, 9, 255);
    /**
     * Length of the thumbnail fade-in, in the same units as the delta passed to a(float). The
     * fourth colour value of the thumbnail ramps from 0 to 1 over it.
     */
    private static final float MAX_FLASH_TIME = 0.5f;

    private Listener listener;
    private MapInfo entry;
    private float flashTime = 0f;
    private boolean flashing = false;
    /**
     * False only for a browsed entry whose game version is newer than the current one. When false,
     * the press tint and highlight effects are suppressed and the card is drawn at 0.2. The flag
     * also picks edit over open on click.
     */
    private boolean editable;

    private final b_2 background;
    private final com.badlogic.gdx.f.a.a.b thumbnail;
    private final ScalableLabel nameLabel;
    private final ScalableLabel infoLabel;
    private final ScalableLabel fileLabel;
    private final b_2 clickArea;
    private final ScalableLabel positiveLabel;
    private final ScalableLabel negativeLabel;
    private final ScalableLabel authorLabel;
    private final com.badlogic.gdx.f.a.a.b positiveBar;
    private final com.badlogic.gdx.f.a.a.b positiveFill;
    private final com.badlogic.gdx.f.a.a.b ratingIcon;
    private final ScalableLabel totalLabel;

    public MapEntryCard() {
        e(125f);

        background = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().blankRegion);
        background.a(Theme.whiteFaint15);
        b(background);

        thumbnail = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().blankRegion);
        thumbnail.b(1f, 1f, 1f, 0.2f);
        b(thumbnail);

        nameLabel = new ScalableLabel(Theme.getInstance().buttonStyleSmall);
        GameUtils.applyDefaultFlags(nameLabel);
        b(nameLabel);

        infoLabel = new ScalableLabel(Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(infoLabel);
        b(infoLabel);

        fileLabel = new ScalableLabel(Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(fileLabel);
        b(fileLabel);

        clickArea = new com.badlogic.gdx.f.a.a.b();
        clickArea.a(new com.badlogic.gdx.f.a.b.d() {
            @Override
            public void b(f event, float x, float y) {
                // entry can still be null here if setEntry was never given a non-null value.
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
        positiveLabel.a(POSITIVE_COLOR);
        positiveLabel.d(45f);
        positiveLabel.k(positiveLabel.k());
        positiveLabel.a(16);
        b(positiveLabel);

        negativeLabel = new ScalableLabel("0", Theme.getInstance().labelSmall);
        negativeLabel.a(NEGATIVE_COLOR);
        negativeLabel.d(45f);
        negativeLabel.k(negativeLabel.k());
        negativeLabel.a(8);
        b(negativeLabel);

        authorLabel = new ScalableLabel("NA", Theme.getInstance().labelSmall);
        GameUtils.applyDefaultFlags(authorLabel);
        b(authorLabel);

        positiveBar = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().blankRegion);
        positiveBar.a(NEGATIVE_COLOR);
        b(positiveBar);

        positiveFill = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().blankRegion);
        positiveFill.a(POSITIVE_COLOR);
        b(positiveFill);

        ratingIcon = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().favoritesIcon);
        b(ratingIcon);

        totalLabel = new ScalableLabel("0", Theme.getInstance().labelSmall);
        totalLabel.d(45f);
        totalLabel.k(totalLabel.k());
        b(totalLabel);

        b(clickArea);

        invalidate();
    }

    @Override
    public void layoutChildren () {
        super.layoutChildren();

        if (K()) {
            clickArea.c(k(), l());

            background.c(k(), l());

            thumbnail.c(100f, 100f);
            // When Strings.isMirrored() is true, the thumbnail moves to the right edge and the
            // text column starts at 0.
            thumbnail.a(Strings.isMirrored() ? k() - thumbnail.k() : 0f, l() - thumbnail.l());

            nameLabel.d(k());
            nameLabel.k(nameLabel.k());
            nameLabel.a(0f, 10f - 3f);

            // Text width leaves room for the thumbnail plus 10. A card k() of 400 with a 100
            // thumbnail gives 290.
            float tWidth = k() - 10f - thumbnail.k();

            float textX = Strings.isMirrored() ? 0f : thumbnail.k() + 5f;
            // releaseY is a running offset: each placed row adds its l() plus a gap.
            float releaseY = nameLabel.j() + nameLabel.l() + 10f + 3f;

            fileLabel.d(k() - 10f - thumbnail.k());
            fileLabel.k(fileLabel.k());
            fileLabel.a(textX, releaseY);
            releaseY += fileLabel.l() + 5f + 6f;

            if (authorLabel.h()) {
                authorLabel.a(textX, releaseY);
                releaseY += authorLabel.l() + 5f;
                authorLabel.d(tWidth);
                authorLabel.k(authorLabel.k());
            }
            if (ratingIcon.h()) {
                ratingIcon.a(textX, releaseY);
                totalLabel.a(ratingIcon.i() + ratingIcon.k() + 5f, ratingIcon.j() + 9f);
                ratingIcon.l();
                positiveLabel.a(totalLabel.i() + totalLabel.k() + 5f, totalLabel.j());
                // Anchored from the right edge. When mirrored, it is shifted left by the thumbnail
                // width, since the thumbnail then occupies that edge.
                negativeLabel.a(k() - 5f - positiveLabel.k() + (Strings.isMirrored() ? -thumbnail.k() : 0f), totalLabel.j());

                // The bar spans the gap between the up and down counts, with 5 on each side.
                float beginX = positiveLabel.i() + positiveLabel.k() + 5f;
                float width = negativeLabel.i() - beginX - 5f;
                float y = ratingIcon.j() + 8f;

                positiveFill.a(beginX, y);
                positiveFill.c(width, 9f);
                // The bar starts with the same origin and size as the fill. refreshLabels then
                // cuts it down to the remainder after the fill.
                positiveBar.a(beginX, positiveFill.j());
                positiveBar.c(width, positiveFill.l());
            }

            infoLabel.d(tWidth);
            infoLabel.k(infoLabel.k());
            infoLabel.a(textX, l() - infoLabel.l() - 5f);

            // Runs after the bar is reset to its full span, because the vote split reads
            // positiveBar.k().
            refreshLabels();
        }
    }

    public void setPreview(m tex) {
        com.badlogic.gdx.graphics.g2d.m region = new com.badlogic.gdx.graphics.g2d.m(tex);
        region.a(false, true);
        setPreviewRegion(region);
    }

    /**
     * Restarts the fade. The fourth value starts at 0 and a(float) raises it from flashTime.
     */
    public void setPreviewRegion(com.badlogic.gdx.graphics.g2d.m region) {
        thumbnail.a(new l(region));
        thumbnail.c(100f, 100f);
        thumbnail.b(1f, 1f, 1f, 0f);
        thumbnail.d_(true);
        flashTime = 0f;
        flashing = true;
    }

    /**
     * A null entry is stored but leaves the labels, layout and editable flag as they were.
     */
    public void setEntry(MapInfo entry) {
        this.entry = entry;
        if (entry != null) {
            final boolean TRUE = entry instanceof BrowseMapEntry;
            // Browsed maps from a newer game version than this one are shown disabled
            editable = TRUE ? ((BrowseMapEntry) entry).getGameVersion() <= TrafficSettings.getInstance().getCurrentGameVersion() : true;
            thumbnail.d_(false);

            // Rating and author widgets are switched on only for browsed entries.
            ratingIcon.d_(TRUE);
            positiveLabel.d_(TRUE);
            negativeLabel.d_(TRUE);
            authorLabel.d_(TRUE);
            positiveBar.d_(TRUE);
            positiveFill.d_(TRUE);
            totalLabel.d_(TRUE);

            refreshLabels();
            layoutChildren();
        }
    }

    public void refreshLabels() {
        if (entry != null) {
            final boolean BROWSE = entry instanceof BrowseMapEntry;
            // getName() must not be null here. A blank name shows "mm_noname".
            String name = entry.getName().trim().length() == 0 ? Strings.get("mm_noname") : entry.getName();
            // Local maps flagged auto get "_AUTO" appended to the shown name.
            String auto = entry instanceof LocalMap && ((LocalMap) entry).isAuto() ? "_AUTO" : "";

            nameLabel.a(name + auto);
            // MapEntry shows "mm_created" and all others "mm_edited". The date comes from
            // getUpdated() for browsed entries and getCreated() otherwise.
            String created = entry instanceof MapEntry ? "mm_created" : "mm_edited";

            if (entry instanceof BrowseMapEntry) {
                infoLabel.a(Strings.get(created) + " " +Strings.formatDate(((BrowseMapEntry) entry).getUpdated()));
            } else {
                infoLabel.a(Strings.get(created) + " " +Strings.formatDate(entry.getCreated()));
            }

            fileLabel.a(entry.getGameMode().getName());
            if (BROWSE) {
                BrowseMapEntry e = (BrowseMapEntry) entry;
                positiveLabel.a(String.valueOf(e.getVotesUp()));
                negativeLabel.a(String.valueOf(e.getVotesDown()));
                totalLabel.a(String.valueOf(e.getFavorites()));
                authorLabel.a(Strings.get("mm_author") + ": " + e.getAuthorName());
                // Up-vote share, or 0 with no votes so the sum is never used as a zero divisor.
                // With 3 up and 1 down it is 0.75: on a 200 bar the fill gets 150 and the bar
                // keeps 50, starting at the fill's end.
                float percentage = (e.getVotesUp() + e.getVotesDown()) > 0 ? e.getVotesUp() / (float) (e.getVotesUp() + e.getVotesDown() ): 0f;
                positiveFill.d(positiveBar.k() * percentage);
                positiveBar.d(positiveBar.k() - positiveFill.k());
                positiveBar.b(positiveFill.i() + positiveFill.k());

                // With no votes, the bar gets a faint white tint in place of NEGATIVE_COLOR, so an
                // unrated map does not look fully down-voted.
                if (e.getVotesUp() + e.getVotesDown() > 0) {
                    positiveBar.a(NEGATIVE_COLOR);
                } else {
                    positiveBar.b(1f, 1f, 1f, 0.3f);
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
        if (editable) background.a(Theme.whiteFaint25);
    }

    @Override
    protected void showReleased() {
        if (editable) background.a(Theme.whiteFaint15);
    }

    @Override
    protected void onClick() {
        super.onClick();
        if (editable)
        HighlightEffects.startRipple(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
    }

    @Override
    protected void onPress() {
        super.onPress();
        if (editable)
        HighlightEffects.startGlow(GameUtils.absoluteX(this), GameUtils.absoluteY(this), k(), l());
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (editable)
        HighlightEffects.stopGlow();
    }

    @Override
    public void a (com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha) {
        // For a non-editable card, the incoming parentAlpha is ignored and 0.2 is used.
        super.a (batch, editable ? 1f : 0.2f);
    }

    @Override
    public void a (float delta) {
        super.a (delta);

        if (flashing) {
            flashTime += delta;

            // Clamped so the last value is exactly 1. After that the fade stops updating. With
            // MAX_FLASH_TIME 0.5, an accumulated 0.25 gives 0.5.
            if (flashTime >= MAX_FLASH_TIME) {
                flashTime = MAX_FLASH_TIME;
                flashing = false;
            }

            thumbnail.b(1f, 1f, 1f, flashTime / MAX_FLASH_TIME);
        }
    }

    public interface Listener {
        void onEditEntry(MapEntryCard card, MapInfo entry);

        void onOpenEntry (MapInfo entry);
    }
}
