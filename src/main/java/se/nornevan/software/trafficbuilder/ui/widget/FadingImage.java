package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.b_2;

import se.nornevan.software.trafficbuilder.TrafficSettings;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.LayoutGroup;

/**
 * A background image suitable for use in many dialog type widgets that fades in or out over a short duration.
 */
public class FadingImage extends LayoutGroup {

    private b_2 image;
    private float fadeTime = 0;
    /**
     * Duration in the same units as the delta passed to the update method.
     */
    private static final float FADE_TIME = 0.16f;
    private float targetX, targetY;
    private boolean fadeIn;
    private boolean animating = false;

    public FadingImage() {
        f( false );
        image = new com.badlogic.gdx.f.a.a.b( Theme.getInstance().textureRegion15 );
        image.a( Theme.blackSoft );
        d( image );

        invalidate();
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        // While a fade runs, layout leaves the image size alone so it does not override the
        // animated size.
        if( !isAnimating() ) {
            image.c( k(), l() );
        }
    }

    /**
     * A fade in starts from zero size and a fade out from the full target size. Calling again
     * restarts the fade from the beginning.
     */
    public void fadeTo( float width, float height, boolean fadeIn ) {
        this.targetX = width;
        this.targetY = height;
        this.fadeIn = fadeIn;
        this.animating = true;
        fadeTime = 0;

        if( fadeIn ) {
            image.c( 0, 0 );
        } else {
            image.c( targetX, targetY );
        }
        // Without animations, or while not visible, finish at once.
        if( !TrafficSettings.animationsEnabled || !h() ) {
            if( fadeIn ) {
                show();
            } else {
                hide();
            }
        }
    }

    @Override
    public void a( float delta ) {
        super.a( delta );
        if( animating ) {
            fadeTime += delta;
            if( fadeTime >= FADE_TIME ) {
                fadeTime = FADE_TIME;
                finishFade();
            } else {
                // Progress runs 0 to 1 for a fade in and 1 to 0 for a fade out. With delta
                // totalling 0.08, ent is 0.5 either way. Only the first size argument and the
                // fourth colour component scale with ent.
                float ent = (fadeIn) ? fadeTime / FADE_TIME : 1 - (fadeTime / FADE_TIME);
                image.c( targetX * ent, targetY );
                image.a( (k() - image.k()) / 2, (l() - image.l()) / 2 );
                image.b( Theme.blackSoft.I, Theme.blackSoft.J,
                         Theme.blackSoft.K, Theme.blackSoft.L * ent);
            }
        }
    }

    /**
     * Also reached directly from show and hide, which set fadeIn first because this method
     * branches on it.
     */
    private void finishFade() {
        animating = false;
        if( fadeIn ) {
            image.c( targetX, targetY );
            image.a( 0, 0 );
        } else {
            // A fade out has no end size; it finishes with this call, skipped when f().f() is
            // null.
            if( f().f() != null ) {
                f().f().c( f() );
            }
        }
        // Restore original color
        image.a( Theme.blackSoft );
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
