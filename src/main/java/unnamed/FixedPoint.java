package unnamed;

public final class FixedPoint {
    // J2ME has no floating point. This class implements 32-bit fixed-point
    // arithmetic. init() always sets a scale of 4096 (12 bits), and values
    // are formatted with 4 decimal digits.

    public static FixedPoint INSTANCE = new FixedPoint();

    /**
     * Number of fraction bits; zero until init() runs, so every conversion before init() treats
     * values as plain integers.
     */
    private int SHIFT = 0;
    private int MASK = 0;
    private int DECIMAL_DIGITS;
    private int SCALE;
    public int ONE;
    private int PI;

    private final int[] coeffsA = {16342350, 356589659};

    private int[] coeffsAShifted = new int[coeffsA.length];

    private final int[] coeffsB = {-20110432, 79737141, 227756102, 1686557206};

    private int[] coeffsBShifted = new int[coeffsB.length];

    private final int[] coeffsC = {1431655765, 858993459, 613566760, 477218077, 390489238, 328862160, 317788895};

    private int[] coeffsCShifted = new int[coeffsC.length];

    private final int[] coeffsD = {357913941, -5965232, 142029, -3550, 88};

    private int[] coeffsDShifted = new int[coeffsD.length];

    public final void init(int scaleShift) {
        // Set up the format: shift amount, ONE, PI, pre-shifted coefficient
        // copies, and the decimal scale used by parse() and format().
        // The parameter is ignored - the format is always 12-bit.
        SHIFT = 12;
        ONE = 4096;

        PI = 12867;

        // Each table is narrowed to the 12-bit format by a fixed right shift; the shifted copies
        // are what this format works with.
        for (int i = 0; i < coeffsA.length; i++)
            coeffsAShifted[i] = coeffsA[i] >> 19;

        for (int i = 0; i < coeffsB.length; i++)
            coeffsBShifted[i] = coeffsB[i] >> 18;

        for (int i = 0; i < coeffsC.length; i++)
            coeffsCShifted[i] = coeffsC[i] >> 19;

        for (int i = 0; i < coeffsD.length; i++)
            coeffsDShifted[i] = coeffsD[i] >> 19;

        // Build the fractional-part mask. Used by format() and ceil().
        MASK = ONE - 1;

        // Results are discarded.
        divide(PI, toFixed(180));
        divide(toFixed(180), PI);

        // Counts decimal digits of ONE: 4096 needs four divisions by 10, giving DECIMAL_DIGITS 4
        // and SCALE 10000.
        SCALE = 1;
        DECIMAL_DIGITS = 0;
        for (int rest = ONE; rest != 0; DECIMAL_DIGITS++)
        {
            rest /= 10;
            SCALE *= 10;
        }
    }

    public final int toFixed(int intValue) {
        // Convert a plain integer to fixed-point.
        // Handles negatives by shifting the absolute value then negating.
        if (intValue < 0)
            return -(-intValue << SHIFT);
        return intValue << SHIFT;
    }

    /**
     * Keeps at most DECIMAL_DIGITS fraction digits, dropping the rest without rounding. Throws on
     * an empty string or non-digit text.
     */
    public final int parse(String str) {
        // Parse a decimal string like "1.5" or "-0.25" into fixed-point.
        // Splits on '.', parses integer and fractional parts separately,
        // then scales the fraction by SCALE (10^DECIMAL_DIGITS) to convert
        // it to the fixed-point fraction range.
        String fracStr = null;
        int intPart = 0;
        int fracPart = 0;
        boolean negate = false;

        if (str.charAt(0) == '-')
        {
            negate = true;
            str = str.substring(1);
        }

        int dotPos = str.indexOf('.');
        if (dotPos < 0)
        {
            intPart = Integer.parseInt(str);
        } else if (dotPos == 0)
        {
            fracStr = str.substring(1);
        } else if (dotPos == str.length() - 1)
        {
            intPart = Integer.parseInt(str.substring(0, dotPos));
        } else
        {
            intPart = Integer.parseInt(str.substring(0, dotPos));
            fracStr = str.substring(dotPos + 1);
        }

        if (fracStr != null)
        {
            if (fracStr.length() > DECIMAL_DIGITS)
                fracStr = fracStr.substring(0, DECIMAL_DIGITS);
            if (fracStr.length() > 0)
            {
                fracPart = Integer.parseInt(fracStr);
                // Pads short fractions to full width, so "5" counts as 5000 of 10000 rather than
                // 5.
                for (int k = DECIMAL_DIGITS - fracStr.length(); k > 0; k--)
                    fracPart *= 10;

            }
        }

        // Combine: integer part shifted up, fractional part scaled down.
        // The fracPart is multiplied by ONE then divided by SCALE (=10^digits)
        // so that "0.5" becomes 0.5 * 4096 = 2048.
        int i = (intPart << SHIFT) + (fracPart << SHIFT) / SCALE;

        if (negate)
            return -i;
        return i;
    }

    public final int toInt(int fixedPoint) {
        // Truncate fixed-point to integer by shifting right. Preserves sign.
        if (fixedPoint < 0)
            return -(-fixedPoint >> SHIFT);
        return fixedPoint >> SHIFT;
    }

    public final String format(int value) {
        // Format a fixed-point value as a decimal string like "1.5".
        // Splits the integer and fractional parts, zero-pads the fraction
        // to DECIMAL_DIGITS width, and joins them with '.'.
        boolean negative = false;
        if (value < 0)
        {
            value = -value;
            negative = true;
        }

        int intPart = value >> SHIFT;

        // Example: 6144 has low bits 2048, and 2048 * 10000 >> 12 = 5000, giving "1.5000".
        String fracStr = String.valueOf((value & MASK) * SCALE >> SHIFT);
        for (int i = DECIMAL_DIGITS - fracStr.length(); i > 0; i--)
            fracStr = new StringBuffer("0").append(fracStr).toString();

        // A value between -1 and 0 has integer part 0, which carries no sign, so "-0" is written
        // for it: -0.5 formats as "-0.5000".
        if (negative && intPart != 0)
            intPart = -intPart;

        return new StringBuffer(negative && intPart == 0 ? "-0" : String.valueOf(intPart)).append(".").append(fracStr).toString();
    }

    public final int ceil(int value) {
        // Round up to the next integer. Uses the MASK to detect if there's
        // a fractional part - if so, adds ONE to the integer portion.
        boolean negative = false;
        if (value < 0)
        {
            value = -value;
            negative = true;
        }

        if ((value & MASK) == 0)
        {
            if (negative)
                return -value;
            return value;
        }

        // For negatives, dropping the fraction of the magnitude moves toward zero, which rounds
        // up: -1.5 becomes -1.
        if (negative)
            return -(value & ~MASK);
        return (value & ~MASK) + ONE;
    }

    public final int multiply(int a, int b) {
        // Fixed-point multiply using 64-bit intermediate to avoid overflow.
        return (int) ((long) a * b >> SHIFT);
    }

    public final int divide(int dividend, int divisor) {
        // Fixed-point divide. Finds the leading zeros of the dividend and the
        // trailing zeros of the divisor to align bits before dividing, then
        // shifts the result back.
        if (dividend == 0)
            return 0;
        // Division by zero saturates to the largest magnitude with the dividend's sign instead of
        // throwing.
        if (divisor == 0)
        {
            if (dividend < 0)
                return 0x80000001;
            return 0x7fffffff;
        }

        boolean negDividend = false;
        boolean negDivisor = false;
        if (dividend < 0)
        {
            negDividend = true;
            dividend = -dividend;
        }
        if (divisor < 0)
        {
            negDivisor = true;
            divisor = -divisor;
        }

        // Leading zeros of the dividend, trailing zeros of the divisor
        int lzDividend = 0;
        int tzDivisor = 0;
        // Counts leading zeros below bit 30; a dividend with bit 31 set (e.g. Integer.MIN_VALUE
        // after negation) is not handled here.
        for (; (dividend & 1 << 30 - lzDividend) == 0; lzDividend++)
            ;
        int mask;
        for (mask = 1; (divisor & mask) == 0; mask <<= 1)
            tzDivisor++;

        // Shift the dividend left and the divisor right, then divide.
        // The shift amount accounts for alignment plus SHIFT bits of
        // fixed-point scaling.
        int shiftAmount = SHIFT - (lzDividend + tzDivisor);
        // Moving the dividend up and stripping the divisor's trailing zeros keeps as much
        // precision as possible in the integer quotient before rescaling by shiftAmount.
        int result = (dividend << lzDividend) / (divisor >> tzDivisor);
        if (shiftAmount > 0)
            result <<= shiftAmount;
        else
            result >>= -shiftAmount;

        if (negDividend ^ negDivisor)
            return -result;
        return result;
    }

}
