/*
 * Extends a LabelButton with three extra images stacked over its icon: a faint hint image, a
 * spinning pulse and a coloured overlay. Each show method sets the icon and all three images
 * together, so one state shows at a time: hints with pulse, the plain icon, or the hint under a
 * red or green overlay. The loading and failure methods only pick one of these states, and typing
 * any key in the inner field returns to the plain icon.
 */
package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.LabelButton;

/**
 * Button which can show hint, hover and pressed images over its icon
 */
public class HoverHintButton extends LabelButton {

    private final com.badlogic.gdx.scenes.scene2d.utils.Drawable hoverImage  = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(Theme.getInstance().hoverRegion);
    private final com.badlogic.gdx.scenes.scene2d.utils.Drawable pressedImage = new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(Theme.getInstance().pressedRegion);

    private final com.badlogic.gdx.scenes.scene2d.ui.Image hintLabel   = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().hintRegion);
    private final com.badlogic.gdx.scenes.scene2d.ui.Image pulseLabel;
    private final com.badlogic.gdx.scenes.scene2d.ui.Image overlayLabel;

    public HoverHintButton(String text) {
        super(text, true);

        // -- hint image
        hintLabel.setColor(Theme.whiteFaint);
        hintLabel.setVisible(false);
        addActor(hintLabel);

        // -- pulse image
        pulseLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(Theme.getInstance().pulseRegion);
        pulseLabel.setVisible(false);
        // Origin at the image's top-left corner; layoutChildren puts that corner on the icon's
        // centre, so the pulse sweeps around the centre as it rotates.
        pulseLabel.setOrigin(0, pulseLabel.getHeight());
        addActor(pulseLabel);

        // -- overlay image
        overlayLabel = new com.badlogic.gdx.scenes.scene2d.ui.Image(pressedImage);
        overlayLabel.setVisible(false);
        addActor(overlayLabel);

        // ---------------------------------------------------------------------
        // Clear out the hints once a key is pressed
        // ---------------------------------------------------------------------
        button.setTextFieldListener(new com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener() {
            @Override
            public void keyTyped(com.badlogic.gdx.scenes.scene2d.ui.TextField field, char c) {
                hideHints();
            }
        });
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // hintLabel and pulseLabel are assigned only after super(...) returns, so a layoutChildren
        // call made during the superclass constructor would find them null.
        if (hintLabel != null) {
            hintLabel.setPosition(icon.getX(), icon.getY());
            hintLabel.setSize(icon.getWidth(), icon.getHeight());
        }
        if (pulseLabel != null) {
            // Subtracting the origin puts the pivot on the icon centre: an icon at (10, 10) sized
            // 40 by 40 and a pulse 30 high give position (30, 0), so the corner at (30, 30) is the
            // centre.
            pulseLabel.setPosition(icon.getX()+icon.getWidth()/2 - pulseLabel.getOriginX(), icon.getY()+icon.getHeight()/2 - pulseLabel.getOriginY());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (pulseLabel.isVisible()) {
            // Spins at 500 degrees per second, about 8 degrees a frame at 60 frames per second.
            pulseLabel.rotateBy(delta * 500);
        }
    }

    public void showIdleHints() {
        icon.setVisible(false);
        hintLabel.setVisible(true);
        pulseLabel.setVisible(true);
        overlayLabel.setVisible(false);
    }

    public void hideHints() {
        icon.setVisible(true);
        hintLabel.setVisible(false);
        pulseLabel.setVisible(false);
        overlayLabel.setVisible(false);
    }

    public void showHoverImage() {
        icon.setVisible(false);
        hintLabel.setVisible(true);
        pulseLabel.setVisible(false);

        overlayLabel.setDrawable(hoverImage);
        // Centres the overlay on the icon by its own size: a 40 wide icon at x 10 with a 60 wide
        // overlay gives x 0.
        overlayLabel.setPosition(icon.getX() + (icon.getWidth() - overlayLabel.getWidth()) / 2,
                                  icon.getY() + (icon.getHeight() - overlayLabel.getHeight()) / 2);
        overlayLabel.setColor(com.badlogic.gdx.graphics.Color.RED);
        overlayLabel.setVisible(true);
    }

    public void showPressedImage() {
        icon.setVisible(false);
        hintLabel.setVisible(true);
        pulseLabel.setVisible(false);

        overlayLabel.setDrawable(pressedImage);
        overlayLabel.setPosition(icon.getX() + (icon.getWidth() - overlayLabel.getWidth()) / 2,
                                  icon.getY() + (icon.getHeight() - overlayLabel.getHeight()) / 2);
        overlayLabel.setColor(com.badlogic.gdx.graphics.Color.GREEN);
        overlayLabel.setVisible(true);
    }

    /** While a server call runs: the spinning pulse over the hint. */
    public void startLoading() {
        showIdleHints();
    }

    /** The call succeeded: the green overlay. */
    public void stopLoading() {
        showPressedImage();
    }

    /** Shows the text as it is now, without the hints. */
    public void refresh() {
        hideHints();
    }

    /** The call failed: the red overlay. */
    public void showFailure() {
        showHoverImage();
    }
}
