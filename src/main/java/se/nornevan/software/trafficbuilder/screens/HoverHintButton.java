package se.nornevan.software.trafficbuilder.screens;

import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.ui.widget.LabelButton;

/**
 * Button which can show hint, hover and pressed images over its icon
 */
public class HoverHintButton extends LabelButton {

    private final com.badlogic.gdx.f.a.b.f hoverImage  = new com.badlogic.gdx.f.a.b.l(Theme.getInstance().hoverRegion);
    private final com.badlogic.gdx.f.a.b.f pressedImage = new com.badlogic.gdx.f.a.b.l(Theme.getInstance().pressedRegion);

    private final com.badlogic.gdx.f.a.a.b hintLabel   = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().hintRegion);
    private final com.badlogic.gdx.f.a.a.b pulseLabel;
    private final com.badlogic.gdx.f.a.a.b overlayLabel;

    public HoverHintButton(String text) {
        super(text, true);

        // -- hint image
        hintLabel.a(Theme.whiteFaint);
        hintLabel.d_(false);
        b(hintLabel);

        // -- pulse image
        pulseLabel = new com.badlogic.gdx.f.a.a.b(Theme.getInstance().pulseRegion);
        pulseLabel.d_(false);
        pulseLabel.d(0, pulseLabel.l());
        b(pulseLabel);

        // -- overlay image
        overlayLabel = new com.badlogic.gdx.f.a.a.b(pressedImage);
        overlayLabel.d_(false);
        b(overlayLabel);

        // ---------------------------------------------------------------------
        // Clear out the hints once a key is pressed
        // ---------------------------------------------------------------------
        textField.a(new com.badlogic.gdx.f.a.a.h.f() {
            @Override
            public void a(com.badlogic.gdx.f.a.a.h field, char c) {
                hideHints();
            }
        });
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        if (hintLabel != null) {
            hintLabel.a(icon.i(), icon.j());
            hintLabel.c(icon.k(), icon.l());
        }
        if (pulseLabel != null) {
            pulseLabel.a(icon.i()+icon.k()/2 - pulseLabel.p(), icon.j()+icon.l()/2 - pulseLabel.q());
        }
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        if (pulseLabel.h()) {
            pulseLabel.h(delta * 500);
        }
    }

    public void showIdleHints() {
        icon.d_(false);
        hintLabel.d_(true);
        pulseLabel.d_(true);
        overlayLabel.d_(false);
    }

    public void hideHints() {
        icon.d_(true);
        hintLabel.d_(false);
        pulseLabel.d_(false);
        overlayLabel.d_(false);
    }

    public void showHoverImage() {
        icon.d_(false);
        hintLabel.d_(true);
        pulseLabel.d_(false);

        overlayLabel.a(hoverImage);
        overlayLabel.a(icon.i() + (icon.k() - overlayLabel.k()) / 2,
                                  icon.j() + (icon.l() - overlayLabel.l()) / 2);
        overlayLabel.a(com.badlogic.gdx.graphics.b.z);
        overlayLabel.d_(true);
    }

    public void showPressedImage() {
        icon.d_(false);
        hintLabel.d_(true);
        pulseLabel.d_(false);

        overlayLabel.a(pressedImage);
        overlayLabel.a(icon.i() + (icon.k() - overlayLabel.k()) / 2,
                                  icon.j() + (icon.l() - overlayLabel.l()) / 2);
        overlayLabel.a(com.badlogic.gdx.graphics.b.n);
        overlayLabel.d_(true);
    }
}
