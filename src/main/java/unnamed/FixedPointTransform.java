package unnamed;

/**
 * Computes points on an ellipse centred at mixA with radii mixB, rotated by
 * phase. Angles are given in degrees; the math is done in 16.16 fixed point.
 */
public final class FixedPointTransform {
    private static final int seed = MathUtil.fixedScale(205887, MathUtil.toFixed(180));
    private int xMixA;
    private int yMixA;
    private int phase;
    private int xMixB;
    private int yMixB;

    /**
     * Radii are stored in 16.16, so 3 becomes 3 * 65536.
     */
    public final void setMixB(int mixBX, int mixBY) {
        xMixB = MathUtil.toFixed(mixBX);
        yMixB = MathUtil.toFixed(mixBY);
    }

    public final void setPhase(int phase) {
        this.phase = MathUtil.toFixed(phase);
    }

    /**
     * Centre is stored in 16.16 like the radii.
     */
    public final void setMixA(int mixAX, int mixAY) {
        xMixA = MathUtil.toFixed(mixAX);
        yMixA = MathUtil.toFixed(mixAY);
    }

    /**
     * x = centre + rx·cos(t)·cos(p) − ry·sin(t)·sin(p), the x of an ellipse rotated by phase p.
     * Both angles are scaled by seed and negated before the trig calls.
     */
    public final int transformX(int radians) {
        int x = -MathUtil.fixedMul(phase, seed);
        int xSeed = -MathUtil.fixedMul(MathUtil.toFixed(radians), seed);

        int rot = MathUtil.fixedMul(xMixB, MathUtil.fixedMul(MathUtil.cos(xSeed), MathUtil.cos(x)));
        int shear = MathUtil.fixedMul(yMixB, MathUtil.fixedMul(MathUtil.sin(xSeed), MathUtil.sin(x)));
        int mix = rot - shear;
        return MathUtil.fromFixed(xMixA + mix);
    }

    /**
     * y = centre + rx·cos(t)·sin(p) + ry·sin(t)·cos(p), paired with transformX for the same t.
     */
    public final int transformY(int radians) {
        int x = -MathUtil.fixedMul(phase, seed);
        int xSeed = -MathUtil.fixedMul(MathUtil.toFixed(radians), seed);

        int shear = MathUtil.fixedMul(xMixB, MathUtil.fixedMul(MathUtil.cos(xSeed), MathUtil.sin(x)));
        int rot = MathUtil.fixedMul(yMixB, MathUtil.fixedMul(MathUtil.sin(xSeed), MathUtil.cos(x)));
        int mix = shear + rot;
        return MathUtil.fromFixed(yMixA + mix);
    }
}
