/*
 * Draws a framed button whose content is either an icon (a TextureRegion or an Image) or a short
 * text, with an optional caption label above the frame. The TextureRegion constructor builds every
 * child, and the other constructors delegate to it and then switch mode through usesIcon, icon and
 * image. layoutChildren positions the background, frame and label. draw then paints the content
 * over the frame twice, first as a shadow offset by 2 units and then tinted. The selected flag
 * (isSelected2) controls the tints, touchability and whether press and click start highlight
 * effects, while the inherited isSelected only chooses between the accent and light frame.
 */
package se.nornevan.software.trafficbuilder.ui.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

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
     * Components are 0–255 bytes, so alpha 60 is roughly a quarter opacity.
     */
    public static final com.badlogic.gdx.graphics.Color SHADOW_COLOR = ColorUtils.fromBytes( 0, 0, 0, 60 );
    public static final com.badlogic.gdx.graphics.Color FAINT_COLOR = ColorUtils.fromBytes( 255, 255, 255, 30 );
    public static final com.badlogic.gdx.graphics.Color LIGHT_COLOR = ColorUtils.fromBytes( 255, 255, 255, 60 );
    public static final com.badlogic.gdx.graphics.Color ACCENT_COLOR = ColorUtils.fromBytes( 243, 121, 35, 200 );

    private final Actor background;
    private TextureRegion icon;
    private com.badlogic.gdx.scenes.scene2d.ui.Image image;
    /**
     * True draws icon or image in draw; false draws textButton instead.
     */
    private boolean usesIcon;
    private boolean selected;
    private final ScalableLabel label;
    protected final com.badlogic.gdx.scenes.scene2d.ui.Image frame;
    private com.badlogic.gdx.graphics.Color textColor;
    /**
     * Never added as a child; draw positions and renders it by hand.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.Label textButton;

    public IconTextButton( TextureRegion icon, String label ) {
        this.background = new com.badlogic.gdx.scenes.scene2d.ui.Image();
        // Set before showReleased below, which only tints the frame while selected is true.
        this.selected = true;
        this.textColor = com.badlogic.gdx.graphics.Color.WHITE;
        setLayoutEnabled( false );
        addActor( background );
        this.label = new ScalableLabel( label, Theme.getInstance().labelTiny );
        // Align.center.
        this.label.setAlignment( 1 );
        GameUtils.applyDefaultFlags( this.label.getGlyphLayout() );
        this.label.setText( label );
        addActor( this.label );
        // A null or empty caption hides the label, which also makes layoutChildren centre the
        // frame.
        this.label.setVisible( (label != null && label.length() > 0) );
        frame = new com.badlogic.gdx.scenes.scene2d.ui.Image( Theme.getInstance().textureRegion122 );
        addActor( frame );
        this.textButton = new com.badlogic.gdx.scenes.scene2d.ui.Label( "NA", Theme.getInstance().labelSmall );
        textButton.setSize( 40, 32 );
        // Align.bottom.
        textButton.setAlignment( 4 );
        this.icon = icon;
        this.image = null;
        this.usesIcon = true;
        invalidateLayout();
        showReleased();
        // Lays out at the current size; callers such as sizeButton resize afterwards, which lays
        // out again.
        layoutChildren();
    }

    public IconTextButton( String text, String label ) {
        this( Theme.getInstance().labelSmall, text, label );
    }

    public IconTextButton( com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style, String text, String label ) {
        // Reuses the full setup with no icon, then switches to text mode.
        this((TextureRegion)null, label);
        textButton.setText( text );
        textButton.setStyle( style );
        this.usesIcon = false;
    }

    public IconTextButton( com.badlogic.gdx.scenes.scene2d.ui.Image image, String label ) {
        this((TextureRegion)null, label);
        this.icon = null;
        this.image = image;
        this.usesIcon = true;
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        background.setSize( getWidth(), getHeight() );
        // Example: with height 70, label getPrefHeight() 15 and frame height 40, the frame's y is
        // 70 - 15 - 40 - 5 = 10.
        if( label.isVisible() ) {
            // With the label shown, the frame is offset by the label's getPrefHeight() plus a 5 unit gap.
            // Without it, the frame is centred on this button.
            frame.setPosition( (getWidth() - frame.getWidth()) / 2, (int) (getHeight() - label.getPrefHeight() - frame.getHeight() - 5) );
        } else {
            frame.setPosition( (getWidth() - frame.getWidth()) / 2, (int) ((getHeight() - frame.getHeight()) / 2) );
        }
        // The label sits flush with the top edge.
        label.setPosition( (getWidth() - label.getWidth()) / 2, (int) (getHeight() - label.getPrefHeight()) );
        label.setMaxWidth( getWidth() );
    }

    @Override
    public void draw( com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha ) {
        // Children draw first, so the content below lands on top of the frame.
        super.draw( batch, parentAlpha );

        if( usesIcon ) {
            if( icon != null ) {
                batch.setColor( SHADOW_COLOR );
                // getX() is added because these draws go straight to the batch in the parent's
                // coordinates.
                float x = getX() + frame.getX();
                float y = getY() + frame.getY();
                batch.draw( this.icon, x + 2, y + 2 );
                batch.setColor( (isSelected2()) ? textColor : Theme.gray70 );
                batch.draw( this.icon, x, y );
            } else if( image != null ) {
                image.setColor( SHADOW_COLOR );
                // Centres the image in the frame using its scaled size.
                image.setPosition( getX() + frame.getX() + (frame.getWidth() - image.getWidth() * image.getScaleX()) / 2,
                         getY() + frame.getY() + (frame.getHeight() - image.getHeight() * image.getScaleY()) / 2 );
                image.draw( batch, parentAlpha );
                // Same position as the shadow pass, unlike the icon and text paths, which shift
                // the shadow by 2.
                image.setColor( (isSelected2()) ? textColor : Theme.gray70 );
                image.draw( batch, parentAlpha );
            }
        } else if( !usesIcon ) {
            textButton.setColor( SHADOW_COLOR );
            textButton.setPosition( getX() + frame.getX() + 2, getY() + frame.getY() + 2 );
            textButton.draw( batch, parentAlpha );
            textButton.setColor( (isSelected2()) ? textColor : Theme.gray70 );
            textButton.setPosition( getX() + frame.getX(), getY() + frame.getY() );
            textButton.draw( batch, parentAlpha );
        }
    }

    @Override
    protected void showPressed() {
        // frame is still null if this runs before the constructor assigns it.
        if( isSelected2() && frame != null ) {
            frame.setColor( ACCENT_COLOR );
        }
    }

    @Override
    protected void showReleased() {
        if( isSelected2() && frame != null ) {
            frame.setColor( LIGHT_COLOR );
        }
    }

    public void setIcon( TextureRegion icon ) {
        this.icon = icon;
        this.image = null;
        usesIcon = true;
    }

    /**
     * Switches to text mode; any icon or image stays stored but is no longer drawn.
     */
    public void setText( String text ) {
        textButton.setText( text );
        usesIcon = false;
    }

    /** Same as {@link #setIcon}. */
    public void setImage( TextureRegion icon ) {
        setIcon( icon );
    }

    public void setImage( com.badlogic.gdx.scenes.scene2d.ui.Image image ) {
        usesIcon = true;
        this.image = image;
        this.icon = null;
    }

    public TextureRegion getIcon() {
        return icon;
    }

    public String getText() {
        return textButton.getText().toString();
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getImage() {
        return image;
    }

    /**
     * Example: with selected true and isSelected() true the frame turns ACCENT_COLOR; with
     * selected false the label goes gray, the frame FAINT_COLOR, and touch is disabled so the
     * button gets no input.
     */
    public void setSelected2( boolean selected ) {
        this.selected = selected;
        label.setColor( (selected) ? textColor : Theme.gray70 );
        frame.setColor( (selected) ? (isSelected() ? ACCENT_COLOR : LIGHT_COLOR) : FAINT_COLOR );

        setTouchable( (selected) ? com.badlogic.gdx.scenes.scene2d.Touchable.enabled : com.badlogic.gdx.scenes.scene2d.Touchable.disabled );
    }

    public boolean isSelected2() {
        return selected;
    }

    /** Same as {@link #setSelected2}. */
    public void setEnabled( boolean enabled ) {
        setSelected2( enabled );
    }

    /** Same as {@link #setSelected2}. */
    public void setClickable( boolean clickable ) {
        setSelected2( clickable );
    }

    /** Same as {@link #isSelected2}. */
    public boolean isClickable() {
        return isSelected2();
    }

    /**
     * Sets the button's width; the holder of a selection group is sized before the group takes
     * its size, as ListPanel.createColorGroup does.
     */
    public void setOffsetX( float width ) {
        setWidth( width );
    }

    public void setLabelText( String text ) {
        label.setText( text );
    }

    /** The words the button shows: its text where it is drawn as text, else its label. */
    public String getLabel() {
        // Text mode returns textButton's text, icon mode the caption.
        return usesIcon ? getLabelText() : getText();
    }

    public String getLabelText() {
        return label.getText().toString();
    }

    /**
     * draw reads textColor every frame, but the label only picks it up on the next setSelected2.
     */
    public void setTextColor( com.badlogic.gdx.graphics.Color color ) {
        this.textColor = color;
    }

    public com.badlogic.gdx.graphics.Color getTextColor() {
        return textColor;
    }

    public void setStyle( com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle style ) {
        textButton.setStyle( style );
    }

    @Override
    protected void onClick() {
        super.onClick();
        if( isSelected2() ) {
            // Pulse is centred on the frame, offset from GameUtils.absoluteX/absoluteY of this
            // button.
            HighlightEffects.startPulse( GameUtils.absoluteX( this ) + frame.getX() + frame.getWidth() / 2,
                                         GameUtils.absoluteY( this ) + frame.getY() + frame.getHeight() / 2 );
        }
    }

    @Override
    protected void onPress() {
        super.onPress();
        if( isSelected2() ) {
            // A marker is started on press and stopped in onRelease, both only while selected.
            HighlightEffects.startMarker( GameUtils.absoluteX( this ) + frame.getX() + frame.getWidth() / 2,
                                          GameUtils.absoluteY( this ) + frame.getY() + frame.getHeight() / 2 );
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if( isSelected2() ) {
            HighlightEffects.stopMarker();
        }
    }
}
