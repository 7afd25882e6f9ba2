package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.f.a.b_2;
import com.badlogic.gdx.graphics.g2d.m;

import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;
import se.nornevan.software.trafficbuilder.overlay.HighlightEffects;
import se.nornevan.software.trafficbuilder.assets.atlas.Theme;
import se.nornevan.software.trafficbuilder.widget.PressableButton;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;

/**
 * A button consisting of an icon and a text-label.
 */
public class IconTextButton extends PressableButton {

    /**
     * Shared tints: SHADOW_COLOR for the shadow pass, ACCENT_COLOR while pressed, LIGHT_COLOR at
     * rest and FAINT_COLOR for the frame when setSelected2(false).
     */
    public static final com.badlogic.gdx.graphics.b SHADOW_COLOR = ColorUtils.fromRgba( 0, 0, 0, 60 );
    public static final com.badlogic.gdx.graphics.b FAINT_COLOR = ColorUtils.fromRgba( 255, 255, 255, 30 );
    public static final com.badlogic.gdx.graphics.b LIGHT_COLOR = ColorUtils.fromRgba( 255, 255, 255, 60 );
    public static final com.badlogic.gdx.graphics.b ACCENT_COLOR = ColorUtils.fromRgba( 243, 121, 35, 200 );

    private final b_2 background;
    private m icon;
    private com.badlogic.gdx.f.a.a.b image;
    private boolean usesIcon;
    private boolean selected;
    private final ScalableLabel label;
    protected final com.badlogic.gdx.f.a.a.b frame;
    private com.badlogic.gdx.graphics.b textColor;
    private com.badlogic.gdx.f.a.a.c textButton;

    /**
     * The other constructors all delegate here with a null icon and then switch the content kind,
     * so anything set up here applies to every variant.
     */
    public IconTextButton( m icon, String label ) {
        this.background = new com.badlogic.gdx.f.a.a.b();
        // Buttons start selected, which is why pressed and released feedback works before
        // setSelected2 is ever called.
        this.selected = true;
        this.textColor = com.badlogic.gdx.graphics.b.c;
        f( false );
        d( background );
        this.label = new ScalableLabel( label, Theme.getInstance().labelTiny );
        this.label.a( 1 );
        GameUtils.applyDefaultFlags( this.label.F() );
        this.label.a( label );
        d( this.label );
        // The label is shown only for non-null, non-empty text; factory methods pass null to hide
        // it.
        this.label.d_( (label != null && label.length() > 0) );
        frame = new com.badlogic.gdx.f.a.a.b( Theme.getInstance().textureRegion122 );
        d( frame );
        // textButton is rendered only by the draw override below, and only when usesIcon is false.
        this.textButton = new com.badlogic.gdx.f.a.a.c( "NA", Theme.getInstance().labelSmall );
        textButton.c( 40, 32 );
        textButton.a( 4 );
        this.icon = icon;
        this.image = null;
        this.usesIcon = true;
        invalidate();
        // frame is final, so the null checks in showPressed and showReleased matter only while the
        // superclass constructor runs, before frame is assigned.
        showReleased();
        layoutChildren();
    }

    public IconTextButton( String text, String label ) {
        this( Theme.getInstance().labelSmall, text, label );
    }

    public IconTextButton( com.badlogic.gdx.f.a.a.c.a_2 style, String text, String label ) {
        // The delegated constructor sets usesIcon to true, so it must be cleared after the call
        // for the text to be drawn.
        this((m)null, label);
        textButton.a( text );
        textButton.a( style );
        this.usesIcon = false;
    }

    public IconTextButton( com.badlogic.gdx.f.a.a.b image, String label ) {
        this((m)null, label);
        this.icon = null;
        this.image = image;
        this.usesIcon = true;
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        background.c( k(), l() );
        if( label.h() ) {
            // With the label shown, the frame is offset by the label's d_() plus a 5 unit gap.
            // Without it, the frame is centred on this button.
            frame.a( (k() - frame.k()) / 2, (int) (l() - label.d_() - frame.l() - 5) );
        } else {
            frame.a( (k() - frame.k()) / 2, (int) ((l() - frame.l()) / 2) );
        }
        label.a( (k() - label.k()) / 2, (int) (l() - label.d_()) );
        label.setMaxWidth( k() );
    }

    @Override
    public void a( com.badlogic.gdx.graphics.g2d.a_2 batch, float parentAlpha ) {
        super.a( batch, parentAlpha );

        // Each content kind is drawn twice, first in SHADOW_COLOR and then in the tint. The tint
        // pass must come second so it lies over the shadow. The tint is textColor while selected
        // and gray70 otherwise.
        if( usesIcon ) {
            if( icon != null ) {
                batch.a( SHADOW_COLOR );
                float x = i() + frame.i();
                float y = j() + frame.j();
                // The icon shadow is offset by 2 on both axes. The image shadow below uses the
                // same position as its tint pass.
                batch.a( this.icon, x + 2, y + 2 );
                batch.a( (isSelected2()) ? textColor : Theme.gray70 );
                batch.a( this.icon, x, y );
            } else if( image != null ) {
                image.a( SHADOW_COLOR );
                image.a( i() + frame.i() + (frame.k() - image.k() * image.r()) / 2,
                         j() + frame.j() + (frame.l() - image.l() * image.s()) / 2 );
                image.a( batch, parentAlpha );
                image.a( (isSelected2()) ? textColor : Theme.gray70 );
                image.a( batch, parentAlpha );
            }
        } else if( !usesIcon ) {
            textButton.a( SHADOW_COLOR );
            textButton.a( i() + frame.i() + 2, j() + frame.j() + 2 );
            textButton.a( batch, parentAlpha );
            textButton.a( (isSelected2()) ? textColor : Theme.gray70 );
            textButton.a( i() + frame.i(), j() + frame.j() );
            textButton.a( batch, parentAlpha );
        }
    }

    @Override
    protected void showPressed() {
        // Press feedback applies only while selected, so a deselected button keeps the FAINT_COLOR
        // frame set in setSelected2.
        if( isSelected2() && frame != null ) {
            frame.a( ACCENT_COLOR );
        }
    }

    @Override
    protected void showReleased() {
        if( isSelected2() && frame != null ) {
            frame.a( LIGHT_COLOR );
        }
    }

    /**
     * Clearing image matters because the icon branch is checked first only when icon is non-null.
     */
    public void setIcon( m icon ) {
        this.icon = icon;
        this.image = null;
        usesIcon = true;
    }

    /**
     * The icon and image are left in place; switching back needs setIcon or setImage.
     */
    public void setText( String text ) {
        textButton.a( text );
        usesIcon = false;
    }

    public void setImage( com.badlogic.gdx.f.a.a.b image ) {
        usesIcon = true;
        this.image = image;
        this.icon = null;
    }

    public m getIcon() {
        return icon;
    }

    public String getText() {
        return textButton.D().toString();
    }

    public com.badlogic.gdx.f.a.a.b getImage() {
        return image;
    }

    /**
     * This selection is separate from isSelected(). While selected, the frame shows ACCENT_COLOR
     * if isSelected() and LIGHT_COLOR otherwise. The label colour comes from textColor at the time
     * of this call.
     */
    public void setSelected2( boolean selected ) {
        this.selected = selected;
        label.a( (selected) ? textColor : Theme.gray70 );
        frame.a( (selected) ? (isSelected() ? ACCENT_COLOR : LIGHT_COLOR) : FAINT_COLOR );

        a( (selected) ? com.badlogic.gdx.f.a.i.enabled : com.badlogic.gdx.f.a.i.disabled );
    }

    public boolean isSelected2() {
        return selected;
    }

    public void setLabelText( String text ) {
        label.a( text );
    }

    public String getLabelText() {
        return label.D().toString();
    }

    /**
     * Icon and text drawing use the new colour on the next frame, but the label keeps its old
     * colour until setSelected2 is called again.
     */
    public void setTextColor( com.badlogic.gdx.graphics.b color ) {
        this.textColor = color;
    }

    public com.badlogic.gdx.graphics.b getTextColor() {
        return textColor;
    }

    public void setStyle( com.badlogic.gdx.f.a.a.c.a_2 style ) {
        textButton.a( style );
    }

    @Override
    protected void onClick() {
        super.onClick();
        if( isSelected2() ) {
            // The pulse is centred on the frame's absolute position, not on the whole button.
            HighlightEffects.startPulse( GameUtils.absoluteX( this ) + frame.i() + frame.k() / 2,
                                         GameUtils.absoluteY( this ) + frame.j() + frame.l() / 2 );
        }
    }

    @Override
    protected void onPress() {
        super.onPress();
        if( isSelected2() ) {
            HighlightEffects.startMarker( GameUtils.absoluteX( this ) + frame.i() + frame.k() / 2,
                                          GameUtils.absoluteY( this ) + frame.j() + frame.l() / 2 );
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if( isSelected2() ) {
            // Stopped only if still selected. A marker started while selected is not stopped here
            // if selection was cleared during the press.
            HighlightEffects.stopMarker();
        }
    }
}
