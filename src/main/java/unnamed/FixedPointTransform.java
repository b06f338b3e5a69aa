package unnamed;

/**
 * Computes points on an ellipse centred at (centreX, centreY) with radii (radiusX, radiusY),
 * rotated by phase. Angles are given in degrees; the math is done in 16.16 fixed point.
 */
public final class FixedPointTransform {
    private static final int DEG_TO_RAD = MathUtil.fixedDiv(MathUtil.PI, MathUtil.toFixed(180));
    private int centreX;
    private int centreY;
    private int phase;
    private int radiusX;
    private int radiusY;

    /**
     * Radii are stored in 16.16, so 3 becomes 3 * 65536.
     */
    public final void setRadii(int radiusX, int radiusY) {
        this.radiusX = MathUtil.toFixed(radiusX);
        this.radiusY = MathUtil.toFixed(radiusY);
    }

    public final void setPhase(int phase) {
        this.phase = MathUtil.toFixed(phase);
    }

    /**
     * Centre is stored in 16.16 like the radii.
     */
    public final void setCentre(int centreX, int centreY) {
        this.centreX = MathUtil.toFixed(centreX);
        this.centreY = MathUtil.toFixed(centreY);
    }

    /**
     * x = centre + rx·cos(t)·cos(p) − ry·sin(t)·sin(p), the x of an ellipse rotated by phase p.
     * Both angles are turned into radians and negated before the trig calls.
     */
    public final int transformX(int degrees) {
        int p = -MathUtil.fixedMul(phase, DEG_TO_RAD);
        int t = -MathUtil.fixedMul(MathUtil.toFixed(degrees), DEG_TO_RAD);

        int cosTerm = MathUtil.fixedMul(radiusX, MathUtil.fixedMul(MathUtil.cos(t), MathUtil.cos(p)));
        int sinTerm = MathUtil.fixedMul(radiusY, MathUtil.fixedMul(MathUtil.sin(t), MathUtil.sin(p)));
        int offset = cosTerm - sinTerm;
        return MathUtil.fromFixed(centreX + offset);
    }

    /**
     * y = centre + rx·cos(t)·sin(p) + ry·sin(t)·cos(p), paired with transformX for the same t.
     */
    public final int transformY(int degrees) {
        int p = -MathUtil.fixedMul(phase, DEG_TO_RAD);
        int t = -MathUtil.fixedMul(MathUtil.toFixed(degrees), DEG_TO_RAD);

        int cosTerm = MathUtil.fixedMul(radiusX, MathUtil.fixedMul(MathUtil.cos(t), MathUtil.sin(p)));
        int sinTerm = MathUtil.fixedMul(radiusY, MathUtil.fixedMul(MathUtil.sin(t), MathUtil.cos(p)));
        int offset = cosTerm + sinTerm;
        return MathUtil.fromFixed(centreY + offset);
    }
}
