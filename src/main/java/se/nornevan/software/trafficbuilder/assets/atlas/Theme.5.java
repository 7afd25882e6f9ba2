/*
 * Keeps the menu's shared look as a lazily created singleton: fixed colours, fonts and label
 * styles built from one font texture, plus button pieces and texture regions. loadFonts replaces
 * the font texture and rebuilds all seven fonts and the styles that use them. scroll shifts the
 * road and cloud regions by a time step, and setEnabled switches every button and the selector
 * together. dispose releases textures and clears the singleton, so the next getInstance call
 * builds a new Theme.
 */
package se.nornevan.software.trafficbuilder.assets.atlas;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import se.nornevan.software.trafficbuilder.GameUtils;
import se.nornevan.software.trafficbuilder.geometry.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu theme
 */
public class Theme {
	/**
	 * Components are 0–255 values divided by 255 (25/255 ≈ 0.098); both TEAL and LIME use alpha
	 * 0.84, while DARK_GRAY passes its 8-bit values to ColorUtils.fromRgba instead.
	 */
	public static final Color TEAL = new Color(25f / 255f, 156f / 255f, 164f / 255f, 0.84f);
	public static final Color LIME = new Color(205f / 255f, 220f / 255f, 57f / 255f, 0.84f);
	public static final Color DARK_GRAY = ColorUtils.fromRgba(64, 64, 64, 0xff);

	// Fonts etc
	public BitmapFont fontHuge;
	public BitmapFont fontBody;
	public BitmapFont fontMedium;
	public BitmapFont fontLabel;

	public BitmapFont fontButton;
	public BitmapFont fontCaption;
	public BitmapFont fontHeading;

	// Default styles
	public LabelStyle buttonStyle;
	public LabelStyle buttonStyleSmall;
	public LabelStyle buttonStyleMedium;
	public LabelStyle labelSmall;
	public LabelStyle labelTiny;
	public LabelStyle labelMicro;
	public LabelStyle labelNano;

	public TextFieldStyle textFieldStyle;

	// Private
	private static Theme instance;

	// Texture of the current font
	private Texture background;

	// Contents
	public final RoadPiece button64;
	public final RoadPiece button65;
	public final RoadPiece button66;
	public final RoadPiece button67;
	public final RoadPiece button68;
	public final RoadPiece button69;
	public final RoadPiece button70;
	public final RoadPiece button71;
	public final RoadPiece button72;
	public final RoadPiece button73;
	public final RoadPiece button74;
	public final RoadPiece button75;
	public final RoadPiece button76;

	public final TextureRegion cornerRight;
	public final TextureRegion cornerLeft;

	public final SpriteSelector enabledDrawable;
	public final SpriteSelector disabledDrawable;

	public final SwitchableSpriteSelector selector;

	public final TextureRegion backgroundRegion;
	public final TextureRegion roadRegion;
	public final TextureRegion cloudRegion;

	/**
	 * Applies the enabled state to all buttons and the selector
	 */
	public void setEnabled(boolean enabled) {
		// All thirteen pieces, button64 through button76, get the same flag.
		button64.a(enabled);
		button65.a(enabled);
		button66.a(enabled);
		button67.a(enabled);
		button68.a(enabled);
		button69.a(enabled);
		button70.a(enabled);
		button71.a(enabled);
		button72.a(enabled);
		button73.a(enabled);
		button74.a(enabled);
		button75.a(enabled);
		button76.a(enabled);

		// The selector is pointed at one of the two fixed SpriteSelector fields, so no new
		// selector is created per call.
		selector.setTarget(enabled ? enabledDrawable : disabledDrawable);
	}

	private List<Texture> loadedTextures = new ArrayList<Texture>();

	private Texture[] regionBuffer;
    /**
     * Builds the Theme on first use and again after dispose has cleared instance.
     */
    public static Theme getInstance() {
		if( instance == null ) {
			instance = new Theme();
		}
		return instance;
	}

	public static TextureRegion createRegion(Texture t, int x, int y, int width, int height) {
		return createRegion(t, x, y, width, height, false, true);
	}

    public static TextureRegion createRegion(Texture t,
							  int x, int y, int width, int height,
							  boolean flipX, boolean flipY) {

        // A null texture yields a null region rather than an exception.
        if( t == null ) {
            return null;
        }

        TextureRegion region = new TextureRegion(t, x, y, width, height);
        region.a(flipX, flipY);
        return region;
    }

	public static TextureRegionDrawable createDrawable(Texture t,
								   int x, int y, int width, int height,
								   boolean flipX, boolean flipY) {
		return new TextureRegionDrawable(createRegion(t, x, y, width, height, flipX, flipY));
	}

	public static TextureRegion randomRegion(TextureRegion[] regions) {
		// The random value in [0, 1) times the length, truncated, gives an index from 0 to
		// length-1; an empty array gives index 0 and throws.
		return regions[ (int)(regions.length * Math.random())];
	}

	public void dispose() {
		// Each non-null buffered texture has c() called before the array is dropped at the end of
		// dispose.
		if( regionBuffer != null ) {
			for( int i = 0; i < regionBuffer.length; i++ ) {
				if( regionBuffer[i] != null ) {
					regionBuffer[i].c();
				}
			}
		}

		// Ends because disposeTexture removes the head element on every pass.
		while( loadedTextures.size() > 0 ) {
			disposeTexture( loadedTextures.get(0));
		}

		if( background != null ) {
			background.c();
			background = null;
		}

		regionBuffer = null;
		// Clearing the singleton makes getInstance build a new Theme instead of returning this
		// released one.
		instance = null;
	}

	public void disposeTexture(Texture t) {
	    t.c();
	    loadedTextures.remove(t);
	}

	public void scroll(float deltaTime) {
		// With deltaTime 0.5 the road shifts by 0.1 and 0.025, and the clouds by -0.02 and -0.025.
		final float DROAD_SPEED = 0.2f;
		final float CLOUD_SPEED = -0.04f;

		scrollRegion(roadRegion, deltaTime, DROAD_SPEED, 0.05f);
		scrollRegion(cloudRegion, deltaTime, CLOUD_SPEED, -0.05f);
	}

	private void scrollRegion( TextureRegion t, float deltaTime, float xAmount, float yAmount) {
		float dx = xAmount * deltaTime;
		float dy = deltaTime * yAmount;

		// Both values of a pair get the same offset, keeping their difference; when the first
		// passes 1, both drop by 1 together.
		float u = t.l() + dx;
		float v = t.n() + dx;
		if( u > 1 ) {
			u -= 1;
			v -= 1;
		}

		t.b(u);
		t.d(v);

		u = t.m() + dy;
		v = t.o() + dy;
		if( u > 1 ) {
			u -= 1;
			v -= 1;
		}

		t.c(u);
		t.e(v);
	}

	public static TextureRegion pickRegion(TextureRegion[] regions) {
		// Unlike randomRegion, the index comes from GameUtils.nextFirstSample scaled by the array
		// length and truncated.
		return regions[ (int)(GameUtils.nextFirstSample() * regions.length)];
	}

	private BitmapFont createFont(String fontFile, float fontScale, TextureRegion backdrop, float glyphEdgeOffset) {
		BitmapFont font = new BitmapFont( new BitmapFont.BitmapFontData(Gdx.e.b(fontFile), true), backdrop, false);
		font.j().b(fontScale);
		font.j().s = font.j().b('\u25a1');	// N/A box
		font.j().i = 15;
		// Only the last argument varies per font: 1.0 gives 1.05 times h, and 1.4 gives 1.47 times
		// h.
		font.j().a( font.j().h * 1.05f * glyphEdgeOffset);
		font.j().a( 0x395, font.j().b('E')); 	// Greek capital epsilon uses the glyph of 'E'
		font.a(false);
		return font;
	}

	/**
	 * Loads the font "name.fnt" with its texture "name.png" and rebuilds all fonts and styles
	 */
	public void loadFonts(String fontName, float scale) {
		String fontFile = fontName + ".fnt";
		String fontTexture = fontName + ".png";

		// The previous font texture has c() called before being replaced, so repeated calls reuse
		// the one field.
		if( background != null ) {
			background.c();
		}
		background = new Texture(Gdx.e.b(fontTexture));
		background.a(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// All seven fonts share this one region over the new texture.
		TextureRegion fontRegion = new TextureRegion(background);

		// With scale 2 the sizes run from 2.0 for fontHuge down to 0.4 for fontHeading;
		// fontCaption and fontHeading also get the wider 1.4 offset.
		fontHuge = createFont(fontFile, 1.0f * scale, fontRegion, 1.0f);
		fontBody = createFont(fontFile, 0.8f * scale, fontRegion, 1.0f);
		fontMedium = createFont(fontFile, 0.7f * scale, fontRegion, 1.0f);
		fontLabel = createFont(fontFile, 0.6f * scale, fontRegion, 1.0f);
		fontButton = createFont(fontFile, 0.5f * scale, fontRegion, 1.0f);
		fontCaption = createFont(fontFile, 0.4f * scale, fontRegion, 1.4f);
		fontHeading = createFont(fontFile, 0.2f * scale, fontRegion, 1.4f);

		buttonStyle = new LabelStyle(fontHuge, Color.c);
		buttonStyleSmall = new LabelStyle(fontBody, Color.c);
		buttonStyleMedium = new LabelStyle(fontMedium, Color.c);
		labelSmall = new LabelStyle(fontLabel, Color.c);
		// Style names do not follow font names: labelTiny uses fontButton, and labelNano uses
		// fontHeading, the smallest scale.
		labelTiny = new LabelStyle(fontButton, Color.c);
		labelMicro = new LabelStyle(fontCaption, Color.c);
		labelNano = new LabelStyle(fontHeading, Color.c);

		// The text field reuses fontLabel and wraps cornerLeft and cornerRight as drawables, so
		// those final regions must already be set.
		textFieldStyle = new TextFieldStyle(fontLabel, Color.c, new TextureRegionDrawable(cornerLeft), new TextureRegionDrawable(cornerRight), null);
	}
}
