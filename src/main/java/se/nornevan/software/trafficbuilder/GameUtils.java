/*
 * Static helpers shared across the game: speed conversions between an internal unit and kph or
 * mph, two cursors cycling through a fixed table of sample values as cheap pseudo-random numbers,
 * table-based trigonometric approximations, id and element lookups, text escaping, absolute
 * scene2d actor positions, and text alignment by reading direction. Every speed conversion routes
 * through toInternalUnits/fromInternalUnits and the mile factor, so changing those constants
 * changes every speed. The two sample cursors are static state shared by all callers, and
 * randomListItem and randomArrayItem advance the first one.
 */
package se.nornevan.software.trafficbuilder;

import java.util.List;

import se.nornevan.software.trafficbuilder.controlled.Strings;
import se.nornevan.software.trafficbuilder.widget.ScalableLabel;
import se.nornevan.software.trafficbuilder.lists.Identified;

public class GameUtils {

  /**
   * Scales by 9 through toInternalUnits, then by 3600/100000; 1 internal unit gives 9 * 0.036 =
   * 0.324 kph.
   */
  public static final double internalToKph(double aInternalUnit) {
    return toInternalUnits(aInternalUnit) / 100000d * 3600d;
  }

  /**
   * Converts to kph first, then to miles, so 1 internal unit gives about 0.324 * 0.6214 = 0.201
   * mph.
   */
  public static final double internalToMph(double aInternalUnit) {
    return kmToMiles(internalToKph(aInternalUnit));
  }

  /**
   * Exact inverse of internalToKph: 0.324 kph becomes 0.324 / 3600 * 100000 = 9, and dividing by 9
   * gives back 1.
   */
  public static final double kphToInternal(double aKph) {
    return fromInternalUnits(aKph / 3600d * 100000d);
  }

  /**
   * Inverse of internalToMph, converting miles to kilometres before going to internal units.
   */
  public static final double mphToInternal(double aMph) {
    return kphToInternal(milesToKm(aMph));
  }

  /**
   * Values lie in [0, 0.99] and are read in order by the sample cursors; because no entry reaches
   * 1, multiplying one by a size and truncating always yields an index below that size.
   */
  private static final float[] randomSamples = new float[] {
      0.77f, 0.48f, 0.29f, 0.97f, 0.71f, 0.65f, 0.91f, 0.46f,
      0.4f, 0.3f, 0.42f, 0.82f, 0.79f, 0.0f, 0.31f, 0.42f,
      0.99f, 0.84f, 0.73f, 0.26f, 0.29f, 0.21f, 0.63f, 0.96f,
      0.88f, 0.12f, 0.31f, 0.22f, 0.88f, 0.44f, 0.73f, 0.5f,
      0.98f, 0.86f, 0.72f, 0.73f, 0.74f, 0.74f, 0.64f, 0.77f,
      0.71f, 0.28f, 0.88f, 0.73f, 0.5f, 0.71f, 0.75f, 0.38f,
      0.7f, 0.9f, 0.75f, 0.17f, 0.78f, 0.82f, 0.1f, 0.2f,
      0.36f, 0.91f, 0.75f, 0.92f, 0.5f, 0.2f, 0.7f, 0.16f,
      0.61f, 0.52f, 0.13f, 0.89f, 0.13f, 0.63f, 0.49f, 0.88f,
      0.21f, 0.2f, 0.75f, 0.83f, 0.77f, 0.87f, 0.45f, 0.41f,
      0.87f, 0.99f, 0.4f, 0.63f, 0.78f, 0.32f, 0.61f, 0.94f,
      0.18f, 0.4f, 0.6f, 0.24f, 0.51f, 0.67f, 0.38f, 0.8f,
      0.75f, 0.12f, 0.23f, 0.9f, 0.1f, 0.68f, 0.91f, 0.32f,
      0.62f, 0.18f, 0.77f, 0.55f, 0.4f, 0.19f, 0.53f, 0.99f,
      0.64f, 0.92f, 0.11f, 0.86f, 0.46f, 0.9f, 0.14f, 0.66f,
      0.58f, 0.14f, 0.69f, 0.38f, 0.06f, 0.85f, 0.16f, 0.03f,
      0.92f, 0.33f, 0.86f, 0.45f, 0.74f, 0.77f, 0.51f, 0.46f,
      0.87f, 0.84f, 0.08f, 0.02f, 0.66f, 0.83f, 0.73f, 0.94f,
      0.23f, 0.82f, 0.04f, 0.47f, 0.75f, 0.05f, 0.31f, 0.14f,
      0.64f, 0.06f, 0.38f, 0.31f, 0.69f, 0.46f, 0.08f, 0.37f,
      0.22f, 0.88f, 0.55f, 0.46f, 0.36f, 0.4f, 0.79f, 0.2f,
      0.12f, 0.01f, 0.74f, 0.93f, 0.73f, 0.98f, 0.16f, 0.05f,
      0.78f, 0.75f, 0.09f, 0.95f, 0.68f, 0.14f, 0.68f, 0.58f,
      0.74f, 0.91f, 0.61f, 0.17f, 0.94f, 0.96f, 0.44f, 0.23f,
      0.11f, 0.09f, 0.57f, 0.17f, 0.29f, 0.31f, 0.9f, 0.79f
      };

  /**
   * Each cursor starts at a random position when the class loads, so the sequence begins at a
   * different point on each run; the two cursors then advance independently.
   */
  private static int firstSampleIndex = (int) ((double) randomSamples.length * Math.random());

  private static int secondSampleIndex =
      (int) ((double) randomSamples.length * Math.random());

  /**
   * Advances before reading, so the first call returns the entry after the start position; the
   * modulo wraps from the last entry back to index 0.
   */
  public static final float nextFirstSample() {
    firstSampleIndex = (firstSampleIndex + 1) % randomSamples.length;
    return randomSamples[firstSampleIndex];
  }

  /**
   * Uses its own cursor, separate from nextFirstSample, so drawing from one does not shift the
   * other's sequence.
   */
  public static final float nextSecondSample() {
    secondSampleIndex = (secondSampleIndex + 1) % randomSamples.length;
    return randomSamples[secondSampleIndex];
  }

  /**
   * Adds up the sizes of every list in the array; an empty array gives 0, and a null list throws
   * NullPointerException.
   */
  public static final <T> int totalSize(List<T>[] aObject) {
    int count= 0;
    for(int i = 0; i < aObject.length; i++) {
      count += aObject[i].size();
    }
    return count;
  }

  /**
   * Compares by reference with ==, not equals, so an equal but distinct object is not found; a
   * null or empty array gives false, and a null aType matches a null entry.
   */
  public static final <T> boolean containsElement(T[] aArray, T aType) {
    if (aArray == null || aArray.length == 0) return false;
    for(int i = 0; i < aArray.length; i++) {
      if (aArray[i] == aType) {
        return true;
      }
    }
    return false;
  }

  /**
   * 40 entries, 9 degrees apart, over a full turn: 0 at index 0, 1 at index 10, -1 at index 30.
   * These are sine values, so the cosine of an angle is the entry a quarter turn (10) further on.
   */
  private static final float cosTable[] = {
    0f, 0.1564f, 0.3090f, 0.4540f, 0.5878f, 0.7071f, 0.8090f,
    0.8910f, 0.9511f, 0.9877f, 1f, 0.9877f, 0.9511f, 0.8910f,
    0.8090f, 0.7071f, 0.5878f, 0.4540f, 0.3090f, 0.1564f,
    0f, -0.1564f, -0.3090f, -0.4540f, -0.5878f, -0.7071f,
    -0.8090f, -0.8910f, -0.9511f, -0.9877f, -1f, -0.9877f, 
    -0.9511f, -0.8910f, -0.8090f, -0.7071f, -0.5878f, 
    -0.4540f, -0.3090f, -0.1564f
  };

  /**
   * Half a turn of |cos| values: 20 entries, 9 degrees apart, covering 0 to pi, read by
   * approxAbsCos with the same 10-entry offset as cosTable.
   */
  private static final float halfCosTable[] = {
    0f, 0.1564f, 0.3090f, 0.4540f, 0.5878f, 0.7071f, 0.8090f,
    0.8910f, 0.9511f, 0.9877f, 1f, 0.9877f, 0.9511f, 0.8910f,
    0.8090f, 0.7071f, 0.5878f, 0.4540f, 0.3090f, 0.1564f
  };

  /**
   * 21 entries spread over 0 to pi and read by approxPulse with no offset: 0 for entries 0 to 4, 1
   * for entries 5 to 13, falling back to 0 from entry 18.
   */
  private static final float pulseTable[] = {
    0f, 0f, 0f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 
    0.9511f, 0.8090f, 0.5878f, 0.3090f, 0f, 0f, 0f
  };

  /**
   * Truncates to the entry at or below the angle, with no interpolation; 0 gives 1 and 1.5707964
   * gives 0. A negative angle keeps its sign through %, giving a negative index that throws.
   */
  public static final float approxCos(float aAngle) {
    // The remainder divided by 2*pi is a fraction of a turn in [0, 1), so the index stays below 40
    // for non-negative angles; for example, pi gives 0.5 * 40 = 20, and entry (20 + 10) % 40 = 30
    // holds -1.
    int index = (int) ((aAngle % 6.2831855f) / 6.2831855f * cosTable.length);
    return cosTable[(index + 10) % cosTable.length];
  }

  public static final float approxAbsCos(float aAngle) {
    // Works modulo pi, where |cos| repeats: angle 0 gives index 0 and entry 10 = 1, while angle
    // 2.4 gives 2.4 / 3.1416 * 20 = 15.3, truncated to 15, and entry 5 = 0.7071.
    int index = (int) ((aAngle % 3.1415927f) / 3.1415927f * halfCosTable.length);
    return halfCosTable[(index + 10) % halfCosTable.length];
  }

  public static final float approxPulse(float aAngle) {
    // For non-negative angles the fraction of pi stays below 1, so the index is at most 20; for
    // example, 1.6 gives 1.6 / 3.1416 * 21 = 10.7, truncated to 10, which holds 1.
    int index = (int) ((aAngle % 3.1415927f) / 3.1415927f * pulseTable.length);
    return pulseTable[index];
  }

  public static <T> T randomListItem(List<T> aItem) {
    // Uses and advances the shared first sample cursor; an empty list throws, because index 0 is
    // then requested from it.
    return aItem.get((int) (nextFirstSample() * aItem.size()));
  }

  public static <T> T randomArrayItem(T[] aItem) {
    // Makes the same selection as randomListItem over an array and shares its cursor; an empty
    // array throws ArrayIndexOutOfBoundsException.
    return aItem[(int) (nextFirstSample() * aItem.length)];
  }

  /**
   * Linear scan returning the first element whose getId matches, or null when none does; a null
   * element reached before a match throws.
   */
  public static <T extends Identified> T findInArrayById(T[] aList, int aId) {
    for(int i = 0; i < aList.length; i++) {
      if (aList[i].getId() == aId) {
        return aList[i];
      }
    }
    return null;
  }

  /**
   * Performs the same first-match-or-null search as findInArrayById, walking the list by index.
   */
  public static <T extends Identified> T findInListById(List<T> aList, int aId) {
    for(int i = 0; i < aList.size(); i++) {
      if (aList.get(i).getId() == aId) {
        return aList.get(i);
      }
    }
    return null;
  }

  /**
   * Backslash is escaped first so that the backslashes added by the later replacements are not
   * doubled; each escape is padded with spaces, and the result holds no ';', ':', CR or LF. Null
   * gives an empty string.
   */
  public static String escapeValue(String aValue) {
    return aValue == null
        ? ""
        :aValue.replace("\\", " \\\\ ")
               .replace(";", " \\p ")
               .replace(":", " \\o ")
               .replace("\r", " \\r ")
               .replace("\n", " \\n ");
  }

  /**
   * Decodes the backslash escape last: a literal space, backslash, p, space escapes to a space, an
   * escaped backslash, p and a space, and decoding the backslash first would turn that back into
   * the p escape and then into ';'.
   */
  public static String unescapeValue(String aValue) {
    return aValue == null
        ? ""
        :aValue.replace(" \\p ", ";")
               .replace(" \\o ", ":")
               .replace(" \\r ", "\r")
               .replace(" \\n ", "\n")
               .replace(" \\\\ ", "\\");
  }

  public static float absoluteX(com.badlogic.gdx.scenes.scene2d.Actor aActor) {
    // Sums the x of the actor and of each ancestor up to the root, whose null parent ends the
    // recursion with 0; only the positions are added.
    return aActor == null ? 0 : (aActor.getX() + absoluteX(aActor.getParent()));
  }

  public static float absoluteY(com.badlogic.gdx.scenes.scene2d.Actor aActor) {
    return aActor == null ? 0 : aActor.getY() + absoluteY(aActor.getParent());
  }


  public static void applyDefaultFlags(com.badlogic.gdx.scenes.scene2d.ui.Label aCell) {
    // Aligns right when Strings.isRightToLeft() reports right-to-left text, and left otherwise.
    applyFlags(aCell, Strings.isRightToLeft());
  }

  public static void applyFlags(com.badlogic.gdx.scenes.scene2d.ui.Label aCell, boolean aLocalized) {
    aCell.setAlignment(aLocalized ? 16 : 8);                                                           // 16=right, 8 = left
    applyFlags(aCell.getGlyphLayout(), aLocalized);
  }

  public static void applyDefaultFlags(ScalableLabel aLabel) {
    applyFlags(aLabel, Strings.isRightToLeft());
  }

  public static void applyFlags(ScalableLabel aActor, boolean aLocalized) {
    aActor.setAlignment(aLocalized ? 16 : 8);                                               // 16=right, 8 = left
    applyFlags(aActor.getGlyphLayout(), aLocalized);
  }

  public static void applyDefaultFlags(com.badlogic.gdx.graphics.g2d.GlyphLayout aBatch) {
    applyFlags(aBatch, Strings.isRightToLeft());
  }

  /** Same as {@link #applyDefaultFlags(com.badlogic.gdx.scenes.scene2d.ui.Label)}. */
  public static void flag(com.badlogic.gdx.scenes.scene2d.ui.Label aCell) {
    applyDefaultFlags(aCell);
  }

  /** Same as {@link #applyDefaultFlags(ScalableLabel)}. */
  public static void flag(ScalableLabel aLabel) {
    applyDefaultFlags(aLabel);
  }

  /** Same as {@link #applyDefaultFlags(com.badlogic.gdx.graphics.g2d.GlyphLayout)}. */
  public static void prepareStyle(com.badlogic.gdx.graphics.g2d.GlyphLayout aBatch) {
    applyDefaultFlags(aBatch);
  }

  /** Same as {@link #applyDefaultFlags(com.badlogic.gdx.graphics.g2d.GlyphLayout)}. */
  public static void applyDefaultStyle(com.badlogic.gdx.graphics.g2d.GlyphLayout aBatch) {
    applyDefaultFlags(aBatch);
  }

  public static void applyFlags(com.badlogic.gdx.graphics.g2d.GlyphLayout aBatch, boolean aLocalized) {
    // Yes, this method does exactly nothing.
  }

  public static String removeSuffix(String aData, String aSuffix) {
    // Drops as many trailing characters as aSuffix has, without checking that aData ends with it:
    // ("road.json", ".json") gives "road", and a suffix longer than aData throws
    // StringIndexOutOfBoundsException.
    return aData.substring(0, aData.length() - aSuffix.length());
  }

  /* Multiplies by the internal unit factor of 9 */

  public final static double toInternalUnits(double aValue) {
    return aValue * 9d;
  }

  /* Divides by the internal unit factor of 9 */

  public final static double fromInternalUnits(double aValue) {
    return aValue / 9d;
  }

  /* From miles to kilometers */

  public final static double milesToKm(double aMiles) {
    // Divides by the kilometre-to-mile factor, so 1 mile gives about 1.609 km, the inverse of
    // kmToMiles.
    return aMiles / 0.6213712d;
  }

  /* From kilometers to miles */

  public final static double kmToMiles(double aKilometers) {
    return aKilometers * 0.6213712d;
  }

}
