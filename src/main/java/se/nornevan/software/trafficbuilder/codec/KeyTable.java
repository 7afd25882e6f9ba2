/*
 * Builds a key string from two table entries and a mask: randomLowerIndex picks from the first
 * half of keyValues, randomUpperIndex picks from the second half, and buildKeyString combines the
 * chosen entries and spells the result as letters.
 */
package se.nornevan.software.trafficbuilder.codec;

public class KeyTable {

  // Placeholder key values
  private final static long[] keyValues = {
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L,
    0L, 0L, 0L, 0L
  };


  public static int randomLowerIndex() {
    // Gives 0 to 15 for the 32-entry table; randomUpperIndex adds 16, giving 16 to 31.
    return (int) ((Math.random() * (double) keyValues.length / 2d));
  }

  public static int randomUpperIndex() {
    return keyValues.length / 2 +
           ((int)(Math.random() * (double) keyValues.length / 2d));
  }

  public static String buildKeyString(int aMask, int aLowerIndex, int aUpperIndex) {
    // Subtraction binds tighter than ^, so this computes (lower - upper) XOR aMask.
    return digitsToLetters(keyValues[aLowerIndex] - keyValues[aUpperIndex] ^ aMask);
  }

  private static String digitsToLetters(long aValue) {
    StringBuilder buffer= new StringBuilder();
    long value= aValue;

    // Emits decimal digits least significant first, writing digit d as the letter 'A' + d, so 123
    // gives "DCB". A negative value has negative remainders, which are written as plain digits, so
    // -12 gives "21"; zero gives an empty string.
    for(; value != 0; value /= 10) {
      long number= value % 10l;
      if (number >= 0) {
        buffer.append((char) (65 + number));
      } else {
        buffer.append(String.valueOf(-number));
      }
    }

    return buffer.toString();
  }

}
