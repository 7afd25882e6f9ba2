/*
 * Animates a single tinted backdrop image in or out: fadeTo records a target size and direction
 * and starts the animation, and each act call advances fadeTime, scaling the image's width and
 * alpha by the elapsed fraction of FADE_TIME while keeping it centred. finishFade ends the
 * animation. A fade in snaps the image to its target size, while a fade out removes this widget's
 * parent from the grandparent. show and hide skip straight to finishFade. While animating is set,
 * layoutChildren leaves the image's size alone so a layout pass cannot override the tween.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * A background image suitable for use in many dialog type widgets that fades in or out over a short duration.
 */
public class FadingImage extends LayoutGroup {

    private Actor image;
    private float fadeTime = 0;
    /**
     * Duration of a fade, in the same units as the delta passed to act.
     */
    private static final float FADE_TIME = 0.16f;
    private float targetX, targetY;
    private boolean fadeIn;
    private boolean animating = false;

    public FadingImage() {
        setLayoutEnabled( false );
        image = new com.badlogic.gdx.scenes.scene2d.ui.Image( Theme.getInstance().textureRegion15 );
        image.setColor( Theme.blackSoft );
        addActor( image );

        invalidateLayout();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // Only when idle does the image follow this group's size; during a fade act owns it.
        if( !isAnimating() ) {
            image.setSize( getWidth(), getHeight() );
        }
    }

    public void fadeTo( float width, float height, boolean fadeIn ) {
        this.targetX = width;
        this.targetY = height;
        this.fadeIn = fadeIn;
        this.animating = true;
        // Restarting resets progress, so a second fadeTo mid-fade starts over from zero.
        fadeTime = 0;

        if( fadeIn ) {
            image.setSize( 0, 0 );
        } else {
            image.setSize( targetX, targetY );
        }
        // Without animations, or while not visible, finish at once.
        if( !TrafficSettings.animationsEnabled || !isVisible() ) {
            if( fadeIn ) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public void act( float delta ) {
        super.act( delta );
        if( animating ) {
            fadeTime += delta;
            if( fadeTime >= FADE_TIME ) {
                fadeTime = FADE_TIME;
                finishFade();
            } else {
                // Fraction of the fade's width and alpha: fading in at fadeTime 0.04 gives 0.25,
                // fading out gives 0.75.
                float ent = (fadeIn) ? fadeTime / FADE_TIME : 1 - (fadeTime / FADE_TIME);
                image.setSize( targetX * ent, targetY );
                // Recentred every frame because the width changes.
                image.setPosition( (getWidth() - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2 );
                image.setColor( Theme.blackSoft.r, Theme.blackSoft.g,
                         Theme.blackSoft.b, Theme.blackSoft.a * ent);
            }
        }
    }

    private void finishFade() {
        animating = false;
        if( fadeIn ) {
            image.setSize( targetX, targetY );
            image.setPosition( 0, 0 );
        } else {
            // A fade out has no end size; it finishes with this call, skipped when getParent().getParent() is
            // null.
            if( getParent().getParent() != null ) {
                getParent().getParent().removeActor( getParent() );
            }
        }
        // Restore original color
        image.setColor( Theme.blackSoft );
    }

    public boolean isAnimating() {
        return animating;
    }

    public void show() {
        fadeIn = true;
        finishFade();
    }

    public void hide() {
        fadeIn = false;
        finishFade();
    }
}
