package unnamed;

/**
 * 16.16 fixed-point helpers: conversion, product, quotient, and sine/cosine of an angle in
 * radians, all in integer arithmetic.
 */
public final class MathUtil {
    /** 1.0 in 16.16. */
    private static final int ONE = 65536;
    /** Pi, pi/2 and 2*pi in 16.16. */
    static final int PI = 205887;
    private static final int HALF_PI = 102944;
    private static final int TWO_PI = 411775;

    private MathUtil() {
    }

    /** Whole number to 16.16: 3 becomes 196608. */
    public static int toFixed(int value) {
        return value << 16;
    }

    /** 16.16 to whole number, rounded toward negative infinity. */
    public static int fromFixed(int value) {
        return value >> 16;
    }

    /** Product of two 16.16 numbers. */
    public static int fixedMul(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    /** Quotient a / b of two 16.16 numbers. */
    public static int fixedDiv(int a, int b) {
        return (int) (((long) a << 16) / b);
    }

    /** Sine of a 16.16 angle in radians, as 16.16 (Taylor series to x^9 after range reduction). */
    public static int sin(int angle) {
        int a = angle % TWO_PI;
        if (a > PI) {
            a -= TWO_PI;
        } else if (a < -PI) {
            a += TWO_PI;
        }
        // sin(pi - a) = sin(a) folds the angle into [-pi/2, pi/2]
        if (a > HALF_PI) {
            a = PI - a;
        } else if (a < -HALF_PI) {
            a = -PI - a;
        }
        long x = a;
        long x2 = (x * x) >> 16;
        // x * (1 - x^2/6 * (1 - x^2/20 * (1 - x^2/42 * (1 - x^2/72))))
        long t = ONE - x2 / 72;
        t = ONE - ((x2 * t) >> 16) / 42;
        t = ONE - ((x2 * t) >> 16) / 20;
        t = ONE - ((x2 * t) >> 16) / 6;
        return (int) ((x * t) >> 16);
    }

    /** Cosine of a 16.16 angle in radians, as 16.16. */
    public static int cos(int angle) {
        return sin(angle % TWO_PI + HALF_PI);
    }
}
