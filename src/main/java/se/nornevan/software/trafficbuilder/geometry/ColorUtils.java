/*
 * Shared colour constants, twelve fixed palettes and four fillable lists built from them, plus
 * static helpers that create and adjust colours with channels clamped to 0..1. A subclass supplies
 * pick, which returns one of its colours, and pickInto, which writes a colour into a caller's
 * Color. ColorList is one such subclass, and the palettes are ColorArray instances. The role names
 * below the palettes, such as CAR_COLORS or BOTTOM_CAR, are the very same objects as the numbered
 * ones, so filling LIST_1 also fills BOTTOM_CAR.
 */
package se.nornevan.software.trafficbuilder.geometry;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.Color;
import se.nornevan.software.trafficbuilder.GameUtils;

/**
 * Base class for color palettes, with shared color helpers.
 */
public abstract class ColorUtils {

	/**
	 * These Color objects are shared by every palette that lists them, so changing the fields of
	 * one changes those palette entries too.
	 */
	public static final Color WHITE = new Color(1f, 1f, 1f, 1f);
	public static final Color PALE_GRAY = new Color(0.81f, 0.86f, 0.91f, 1f);
	public static final Color DARK_GRAY = new Color(0.22f, 0.22f, 0.22f, 1f);
	public static final Color RED = new Color(0.8f, 0.15f, 0f, 1f);
	public static final Color SALMON = new Color(0.8f, 0.51f, 0.43f, 1f);
	public static final Color STEEL_BLUE = new Color(0.26f, 0.43f, 0.56f, 1f);
	public static final Color SLATE = new Color(0.45f, 0.52f, 0.64f, 1f);
	public static final Color TEAL = new Color(0.16f, 0.47f, 0.48f, 1f);
	public static final Color CHARCOAL = new Color(0.2f, 0.2f, 0.2f, 1f);
	public static final Color SAND = new Color(0.8f, 0.7f, 0.6f, 1f);
	public static final Color BROWN = new Color(0.18f, 0.12f, 0.09f, 1f);
	public static final Color YELLOW = new Color(1f, 0.9f, 0f, 1f);

	/*
	 * The vehicle colours a map offers besides its first (blue) one (TrafficSettings.colorOptions
	 * 2..8): the other colours of the car palette below, in its order.
	 */
	public static final Color paletteColor2 = new Color(WHITE);
	/**
	 * Copies made with the Color copy constructor, so changing one leaves its base constant
	 * unchanged.
	 */
	public static final Color paletteColor3 = new Color(PALE_GRAY);
	public static final Color paletteColor4 = new Color(DARK_GRAY);
	public static final Color paletteColor5 = new Color(RED);
	public static final Color paletteColor6 = new Color(TEAL);
	public static final Color paletteColor7 = new Color(SAND);
	public static final Color paletteColor8 = new Color(YELLOW);

	/**
	 * Entries repeat, 51 in all: 13 WHITE, 10 PALE_GRAY, 6 DARK_GRAY, 7 RED, 6 STEEL_BLUE, 4 TEAL,
	 * 4 SAND and 1 YELLOW.
	 */
	public static final ColorUtils PALETTE_1 = new ColorArray(0.6f, new Color[] { WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE, WHITE,
			WHITE, WHITE, WHITE, WHITE, WHITE, PALE_GRAY, PALE_GRAY, PALE_GRAY,
			PALE_GRAY, PALE_GRAY, PALE_GRAY, PALE_GRAY, PALE_GRAY, PALE_GRAY,
			PALE_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY,
			DARK_GRAY, DARK_GRAY, RED, RED, RED, RED, RED, RED, RED,
			STEEL_BLUE, STEEL_BLUE, STEEL_BLUE, STEEL_BLUE, STEEL_BLUE, STEEL_BLUE,
			TEAL, TEAL, TEAL, TEAL, 
			SAND, SAND, SAND, SAND, 
			YELLOW});

	public static final ColorUtils PALETTE_2 = new ColorArray(0.6f, new Color[] { PALE_GRAY,
			PALE_GRAY, DARK_GRAY, DARK_GRAY, DARK_GRAY,
			STEEL_BLUE, STEEL_BLUE,
			TEAL,
			BROWN, BROWN,
			SAND, SAND,
			RED,
			SALMON,
			SLATE, SLATE,
			CHARCOAL, CHARCOAL, CHARCOAL, CHARCOAL
			});

	public static final ColorUtils PALETTE_3= new ColorArray(0.6f, new Color[] {WHITE, WHITE, WHITE,
		PALE_GRAY, PALE_GRAY, PALE_GRAY
	});

	public static final ColorUtils PALETTE_4 = new ColorArray(0.6f, new Color[] { WHITE, WHITE, WHITE, WHITE, WHITE,
			PALE_GRAY, PALE_GRAY, PALE_GRAY,
			SALMON, SALMON,
			SLATE,
			TEAL
			});

	public static final ColorUtils PALETTE_5 = new ColorArray(0.6f, new Color[] { WHITE, WHITE, WHITE,
			PALE_GRAY, PALE_GRAY
			});
	
	public static final ColorUtils PALETTE_6 = new ColorArray(0f, new Color[] { WHITE, WHITE, WHITE,
			PALE_GRAY, PALE_GRAY, DARK_GRAY, DARK_GRAY, CHARCOAL
			});

	public static final ColorUtils PALETTE_7 = new ColorArray(0.6f, new Color[] { CHARCOAL, CHARCOAL, CHARCOAL, CHARCOAL, CHARCOAL,
			DARK_GRAY, DARK_GRAY, DARK_GRAY,
			PALE_GRAY, PALE_GRAY,
			RED, RED,
			STEEL_BLUE, STEEL_BLUE,
			TEAL, TEAL,
			YELLOW, YELLOW, YELLOW,
			});

	public static final ColorUtils PALETTE_8 = new ColorArray(0.2f, new Color[] {YELLOW, YELLOW, YELLOW, YELLOW, WHITE, SAND
	});

	public static final ColorUtils PALETTE_9 = new ColorArray(0.2f, new Color[] {SALMON, SALMON, SLATE, SLATE, SLATE, SLATE, SLATE, STEEL_BLUE, STEEL_BLUE, STEEL_BLUE, TEAL
	});

	/**
	 * fromBytes divides each channel by 255, so BLUE_TINT comes out at about (0.75, 0.88, 1, 1).
	 */
	private final static Color YELLOW_TINT = fromBytes(255, 255, 190, 255);
	private final static Color WHITE_TINT = fromBytes(255, 255, 255, 255);
	private final static Color BLUE_TINT = fromBytes(190, 225, 255, 255);

	public static final ColorUtils PALETTE_10 = new ColorArray(0.2f, new Color[] {WHITE_TINT, WHITE_TINT, WHITE_TINT, WHITE_TINT, WHITE_TINT, WHITE_TINT, YELLOW_TINT, YELLOW_TINT, YELLOW_TINT, YELLOW_TINT, BLUE_TINT
	});

	public static final ColorUtils PALETTE_11 = new ColorArray(0f, new Color[] { WHITE
	});

	public static final ColorUtils PALETTE_12 = new ColorArray(0f, new Color[] { fromBytes(37, 127, 183, 255)
	});

	/**
	 * The lists start empty with range 0, so until a map fills them pick returns Color.WHITE and
	 * pickInto adds no skew.
	 */
	public static final ColorList LIST_1 = new ColorList(0, new ArrayList<>());
	public static final ColorList LIST_2 = new ColorList(0, new ArrayList<>());
	public static final ColorList LIST_3 = new ColorList(0, new ArrayList<>());
	public static final ColorList LIST_4 = new ColorList(0, new ArrayList<>());

	/*
	 * The palettes by what they tint. Cars (the many-coloured, weighted one), taxis (yellow) and
	 * the default (white without skew, which keeps a sprite's own colours) follow from their
	 * colours; the others are taken in the order the palettes stand.
	 */
	public static final ColorUtils CAR_COLORS = PALETTE_1;
	public static final ColorUtils CARGO_COLORS = PALETTE_2;
	public static final ColorUtils SERVICE_COLORS = PALETTE_3;
	public static final ColorUtils BUS_COLORS = PALETTE_4;
	public static final ColorUtils TRAM_COLORS = PALETTE_5;
	public static final ColorUtils TRAIN_COLORS = PALETTE_6;
	public static final ColorUtils TRAILER_COLORS = PALETTE_7;
	public static final ColorUtils TAXI_COLORS = PALETTE_8;
	public static final ColorUtils PALETTE = PALETTE_9;
	public static final ColorUtils DEFAULT = PALETTE_11;

	/** Colour of a part that has none of its own. */
	public static final Color DEFAULT_COLOR = WHITE;

	/** The vehicle colours a map chooses, filled from its settings: bottom, top, top north, all. */
	public static final ColorList BOTTOM_CAR = LIST_1;
	public static final ColorList TOP_CAR = LIST_2;
	public static final ColorList TOP_NORTH = LIST_3;
	public static final ColorList TOP_ALL = LIST_4;
	
	public abstract Color pick();
	
	public abstract void pickInto(Color out);

	/**
	 * The index is (int)(Math.random() * length), from 0 to length-1; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Color pickRandom(Color[] list) {
		int index = (int) (Math.random() * list.length);
		return list[index];
	}

	/**
	 * A null or empty list yields libGDX's shared Color.WHITE; otherwise the list's own Color
	 * object is returned, not a copy.
	 */
	public static Color pickFromList(List<Color> colors) {
		if (colors == null || colors.isEmpty()) {
			return Color.WHITE;
		}

		int index = (int) (GameUtils.nextFirstSample() * colors.size());
		Color b = colors.get(index);
		return b;
	}

	/**
	 * Multiplies r, g and b, clamps each and forces alpha to 1: RED (0.8, 0.15, 0) scaled by 1.5
	 * gives (1, 0.225, 0, 1).
	 */
	public static Color scale(Color color, float amount) {
		Color result = new Color();
		result.set(clamp(color.r * amount), clamp(color.g * amount),
				 clamp(color.b * amount), 1f);

		return result;
	}

	public static Color jitter(Color base, float amount, Color color) {
		return jitterInto(base.r, base.g, base.b, base.a, amount, color);
	}

	/**
	 * Each channel draws its own random offset in [-amount, amount) and is then clamped, so r=0.9
	 * with amount 0.2 ends between 0.7 and 1; alpha is copied unchanged.
	 */
	public static Color jitterInto(float r, float g, float b, float a, float amount, Color color) {
		color.r = clamp(r - amount + 2 * amount * (float) Math.random());
		color.g = clamp(g - amount + 2 * amount * (float) Math.random());
		color.b = clamp(b - amount + 2 * amount * (float) Math.random());
		color.a = a;
		return color;
	}

	/**
	 * Adds the same amount to r, g and b and clamps, so SAND plus 0.3 gives about (1, 1, 0.9);
	 * alpha comes from base.
	 */
	public static void brightenInto(Color base, float amount, Color color) {
		color.r = clamp(base.r + amount);
		color.g = clamp(base.g + amount);
		color.b = clamp(base.b + amount);
		color.a = base.a;
	}

	/**
	 * Allocates a new Color on each call; brightenInto avoids that by writing into a caller's
	 * Color.
	 */
	public static Color brighten(Color base, float amount) {
		Color result = new Color();
		brightenInto(base, amount, result);
		return result;
	}

	/**
	 * Alpha is clamped as well as the colour channels.
	 */
	public static Color fromFloats(float r, float g, float b, float a) {
		return new Color(clamp(r), clamp(g), clamp(b), clamp(a));
	}

	/**
	 * 255 maps to 1 and 0 maps to 0; 128 gives about 0.502.
	 */
	public static Color fromBytes(int r, int g, int b, int a) {
		return fromFloats(r / 255f, g / 255f, b / 255f, a / 255f);
	}

	/** A new colour from 0..255 channels, as fromBytes. */
	public static Color fromRgba(int r, int g, int b, int a) {
		return fromBytes(r, g, b, a);
	}

	public static Color rgba(int r, int g, int b, int a) {
		return fromBytes(r, g, b, a);
	}

	/** A new colour with the same offset added to each channel, as brighten. */
	public static Color adjustBrightness(Color base, float amount) {
		return brighten(base, amount);
	}

	/**
	 * Limits a value to 0..1; NaN passes through unchanged because both comparisons are false.
	 */
	private static float clamp(float v) {
		if (v > 1) {
			return 1;
		} else if (v < 0) {
			return 0;
		} else {
			return v;
		}
	}
}
