/*
 * Holds ten precomputed float parameters of a color viewing environment and builds the shared
 * DEFAULT instance once, when the class loads. The static block reads the luminance, the white
 * point and a 3x3 matrix from ColorMath. It maps the white point through the matrix, derives the
 * adaptation, luminance and induction factors, and passes them to the constructor, which only
 * stores its arguments.
 */
package unnamed;

public final class ViewingConditions {
    public static final ViewingConditions DEFAULT;
    public final float backgroundRatio;
    public final float achromaticResponse;
    public final float brightnessInduction;
    public final float chromaticInductionNb;
    public final float surroundFactor;
    public final float chromaticInduction;
    /**
     * Final fixes only the reference: the array passed in is stored as is, so its elements stay
     * writable.
     */
    public final float[] rgbFactors;
    public final float luminanceFactor;
    public final float fourthRootLuminance;
    public final float zFactor;

    static {
        // Default viewing conditions, derived from the white point and the background luminance
        float adaptingLuminance = (float) (ColorMath.getLuminance() * 63.66197723675813 / 100.0);
        float[] whitePoint = ColorMath.whitePoint;
        float[][] matrix = ColorMath.matrix;
        float r = whitePoint[0] * matrix[0][0] + matrix[0][1] * whitePoint[1] + matrix[0][2] * whitePoint[2];
        float g = whitePoint[0] * matrix[1][0] + matrix[1][1] * whitePoint[1] + matrix[1][2] * whitePoint[2];
        float b = whitePoint[0] * matrix[2][0] + matrix[2][1] * whitePoint[1] + matrix[2][2] * whitePoint[2];
        // Clamped to 0..1 below. With an adapting luminance of 0 the exponential is about 0.634,
        // which gives a degree of about 0.824.
        float degree = (1.0f - (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f) * 0.2777778f) * 1.0f;
        if (degree > 1.0) {
            degree = 1.0f;
        } else if (degree < 0.0) {
            degree = 0.0f;
        }
        // Blends from full correction, 100 divided by the channel, at degree 1 to no correction, a
        // factor of 1, at degree 0.
        float rgbFactorR = 100.0f / r * degree + 1.0f - degree;
        float rgbFactorG = 100.0f / g * degree + 1.0f - degree;
        float rgbFactorB = 100.0f / b * degree + 1.0f - degree;
        float[] rgbFactors = {rgbFactorR, rgbFactorG, rgbFactorB};
        // With an adapting luminance of 11.72, k is about 0.0168 and k4 is negligible, so the
        // luminance factor is about 0.1 times the cube root of 58.6, which is about 0.388.
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float oneMinusK4 = 1.0f - k4;
        float luminanceFactor = 0.1f * oneMinusK4 * oneMinusK4 * (float) Math.cbrt(adaptingLuminance * 5.0) + k4 * adaptingLuminance;
        float backgroundRatio = ColorMath.getLuminance() / whitePoint[1];
        // For a background ratio of 0.2 this gives about 1.927, and nbbFactor on the next line
        // comes to about 1.0003.
        float zFactor = (float) Math.sqrt(backgroundRatio) + 1.48f;
        float nbbFactor = 0.725f / (float) Math.pow(backgroundRatio, 0.2);
        float[] rgbArray = {(float) Math.pow(rgbFactors[0] * luminanceFactor * r / 100.0, 0.42),
                (float) Math.pow(rgbFactors[1] * luminanceFactor * g / 100.0, 0.42),
                (float) Math.pow(rgbFactors[2] * luminanceFactor * b / 100.0, 0.42)};
        // Compresses each channel as x*400/(x+27.13), so 27.13 maps to 200 and results stay below
        // 400 for positive x.
        rgbArray = new float[]{rgbArray[0] * 400.0f / (rgbArray[0] + 27.13f), rgbArray[1] * 400.0f / (rgbArray[1] + 27.13f), 400.0f * rgbArray[2] / (rgbArray[2] + 27.13f)};
        // nbbFactor fills both the brightnessInduction and chromaticInductionNb slots, while
        // surroundFactor and chromaticInduction get the fixed values 0.69 and 1.0.
        DEFAULT = new ViewingConditions(
                backgroundRatio,
                ((rgbArray[0] * 2.0f) + rgbArray[1] + (0.05f * rgbArray[2])) * nbbFactor,
                nbbFactor,
                nbbFactor,
                0.69f,
                1.0f,
                rgbFactors,
                luminanceFactor,
                (float) Math.pow(luminanceFactor, 0.25),
                zFactor
        );
    }

    public ViewingConditions(float backgroundRatio, float achromaticResponse, float brightnessInduction, float chromaticInductionNb, float surroundFactor, float chromaticInduction, float[] rgbFactors, float luminanceFactor, float fourthRootLuminance, float zFactor) {
        this.backgroundRatio = backgroundRatio;
        this.achromaticResponse = achromaticResponse;
        this.brightnessInduction = brightnessInduction;
        this.chromaticInductionNb = chromaticInductionNb;
        this.surroundFactor = surroundFactor;
        this.chromaticInduction = chromaticInduction;
        this.rgbFactors = rgbFactors;
        this.luminanceFactor = luminanceFactor;
        this.fourthRootLuminance = fourthRootLuminance;
        this.zFactor = zFactor;
    }
}
