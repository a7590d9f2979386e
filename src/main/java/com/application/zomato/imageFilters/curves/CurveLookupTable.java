package com.application.zomato.imageFilters.curves;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.view.animation.PathInterpolator;

import com.application.zomato.app.AppHelper;

/**
 * The CurveLookupTable class generates a 256-entry lookup table for shifting pixel intensity
 * values along a smooth curve drawn through the given knot points.
 */
@SuppressWarnings({"FieldCanBeLocal", "ConstantConditions"})
public class CurveLookupTable {

    private static final String LOG_TAG = CurveLookupTable.class.getSimpleName();


    /***************************************************************************
     * Public methods for generating a lookup table.
     **************************************************************************/
    public static int[] buildLookupTable(ControlPoint[] knots) {
        // Stays null when the knots are missing or fewer than two, so callers must handle a null
        // table.
        int[] lutTable = null;

        if (knots == null) {
            AppHelper.logInfo(LOG_TAG, "Knots cannot be null");
        }
        else if (knots.length-1 < 1) {
            AppHelper.logInfo(LOG_TAG, "At least two knot points required");
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lutTable = buildInterpolatedTable(knots);
            }
            else {
                lutTable = buildMeasuredTable(knots);
            }
        }

        return lutTable;
    }

    // Uses PathInterpolator, which is only available on API 21 and higher.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static int[] buildInterpolatedTable(ControlPoint[] knots) {
        float lutTable[] = new float[256];

        ControlPoint[] controlPoints = computeControlHandles(knots);

        // Build the curve from segments.
        Path path = new Path();
        // The curve starts with a straight line from the origin to the first knot, so inputs below
        // the first knot's x still map to something.
        path.moveTo(0/255f, 0/255f);
        path.lineTo(knots[0].x/255f, knots[0].y/255f);
        // Each segment after a lineTo or quadTo starts a new contour at the point just reached.
        path.moveTo(knots[0].x/255f, knots[0].y/255f);
        for (int i = 1; i < knots.length; ++i) {
            path.quadTo(controlPoints[i-1].x/255f, controlPoints[i-1].y/255f, knots[i].x/255f,
                    knots[i].y/255f);
            path.moveTo(knots[i].x/255f, knots[i].y/255f);
        }
        // A straight line out to (1, 1) covers inputs beyond the last knot; coordinates are
        // divided by 255 here because PathInterpolator works in the unit square.
        path.lineTo(1f, 1f);
        path.moveTo(1f, 1f);

        // Measure the path and generate the LUT with it.
        PathInterpolator interp = new PathInterpolator(path);
        for (int i = 0; i < 256; ++i) {
            // Input i is sampled at i/255 and the result is scaled back up, e.g. i = 51 asks for x
            // = 0.2.
            lutTable[i] = interp.getInterpolation(i/255f) * 255;
        }

        // Make sure that the first & last elements are exactly equal to their corresponding y-axis
        // values.
        lutTable[0] = knots[0].y;
        lutTable[255] = knots[knots.length-1].y;

        return clampToInts(lutTable);
    }

    // Fallback for API levels below 21: samples the path with a PathMeasure.
    private static int[] buildMeasuredTable(ControlPoint[] knots) {
        float lutTable[] = new float[256];

        // Get the control handles.
        ControlPoint[] controlPoints = computeControlHandles(knots);

        // Build the curve from segments.
        Path path = new Path();
        // Same shape as the interpolated path, but kept in 0..255 pixel units because the
        // positions are read directly.
        path.moveTo(0, 0);
        path.lineTo(knots[0].x, knots[0].y);
        path.moveTo(knots[0].x, knots[0].y);
        for (int i = 1; i < knots.length; ++i) {
            path.quadTo(controlPoints[i-1].x, controlPoints[i-1].y, knots[i].x, knots[i].y);
            path.moveTo(knots[i].x, knots[i].y);
        }
        path.lineTo(255, 255);
        path.moveTo(255, 255);

        // Measure the path and generate the LUT with it.
        int measureIdx = 0;
        // Distance between samples along each contour; a smaller step fills more table slots
        // directly and leaves fewer to copy forward.
        float step = 0.08f;
        float[] position = { 0, 0 };
        PathMeasure pathMeasure = new PathMeasure(path, false);
        for (int i = 0; i < 256; ++i) {
            // -1 marks a slot that no sample reached, so the pass below can fill it.
            lutTable[i] = -1f;
        }
        do {
            float contourLength = pathMeasure.getLength();
            for (float distance = 0; distance <= contourLength; distance += step) {
                pathMeasure.getPosTan(distance, position, null);
                // A slot is written only once the curve's x passes it, so slots fill in increasing
                // order and the first hit wins.
                if ((int) position[0] > measureIdx && measureIdx < 256) {
                    lutTable[measureIdx] = position[1];
                    ++measureIdx;
                }
                if (measureIdx > 255) {
                    break;
                }
            }
        } while (pathMeasure.nextContour());
        // Slot 0 is set before the fill pass so that a gap at index 1 copies a defined value from
        // slot 0.
        lutTable[0] = knots[0].y;

        // Make sure there are no undefined elements in the lutTable[] array, then explicitly set the
        // first and last elements to the exact knot point y-axis locations of the first and last
        // knots.
        for (int i = 0; i < 256; ++i) {
            if (lutTable[i] == -1f) {
                // Copies the previous slot forward; this relies on slot 0 never being -1 at this
                // point.
                lutTable[i] = lutTable[i-1];
            }
        }
        lutTable[255] = knots[knots.length-1].y;

        return clampToInts(lutTable);
    }

    // Handles cases in which a curve goes above or below a pixel channel's max/min values.
    private static int[] clampToInts(float[] floatTable) {
        int[] intTable = new int[256];
        for (int i = 0; i < 256; ++i) {
            if (floatTable[i] > 255f) {
                intTable[i] = 255;
            }
            else if (floatTable[i] < 0f) {
                intTable[i] = 0;
            }
            else {
                // Values inside the range are rounded to the nearest int, e.g. 127.6 becomes 128.
                intTable[i] = Math.round(floatTable[i]);
            }
        }

        return intTable;
    }


    /***************************************************************************
     * Private methods for computing control handles, which are used to
     * transition between points along the curve in a smooth way.
     *
     * With two knots a single handle is placed a third of the way from the
     * first knot towards the second. With more knots a tridiagonal system is
     * solved separately for the x and y coordinates of the handles.
     *************************************************************************/
    private static ControlPoint[] computeControlHandles(ControlPoint[] knots) {

        int n = knots.length - 1;
        ControlPoint[] controlPoints = new ControlPoint[n];
        int i;

        // Special case 1: Two points, not enough for a bezier curve.
        if (n == 1) {
            // The single handle sits one third of the way from knot 0 to knot 1, e.g. x 0 and 255
            // give 85.
            controlPoints[0] = new ControlPoint(
                    (2*knots[0].x + knots[1].x)/3,
                    (2*knots[0].y + knots[1].y)/3
            );
        }

        // Special case 2: Three or more points. Build a system of equations for both the x and y
        // control points, then solve those systems to get the coordinates.
        else {
            // The same rhs array is reused for y after the x system has been solved;
            // solveTridiagonal returns a new array, so xValues stays intact.
            float[] rhs = new float[n];

            // Set right hand side of the x-equation.
            for (i = 1; i < n - 1; ++i) {
                rhs[i] = (4*knots[i].x + 2*knots[i+1].x);
            }
            rhs[0] = knots[0].x + 2*knots[1].x;
            // The last equation uses a different weighting, which matches the 3.5 diagonal entry
            // in solveTridiagonal.
            rhs[n-1] = (8*knots[n-1].x + knots[n].x) / 2;

            // Solve the system for x-values.
            float[] xValues = solveTridiagonal(rhs);

            // Set right hand side of the y-equation.
            for (i = 1; i < n - 1; ++i) {
                rhs[i] = (4*knots[i].y + 2*knots[i+1].y);
            }
            rhs[0] = knots[0].y + 2*knots[1].y;
            rhs[n-1] = (8*knots[n-1].y + knots[n].y) / 2;

            // Solve the system for y-values.
            float[] yValues = solveTridiagonal(rhs);

            // So now we have separate arrays of x- and y-values, we need to turn these into
            // ControlPoint objects.
            for (i = 0; i < n; ++i) {
                controlPoints[i] = new ControlPoint(xValues[i], yValues[i]);
            }
        }

        return controlPoints;
    }

    // Solves the control point equations and returns a solved system in an array of size rhs.length.
    private static float[] solveTridiagonal(float[] rhs) {

        // Needs n of at least 1; the first row uses diagonal 2, middle rows 4 and the last row
        // 3.5.
        int n = rhs.length;
        float[] result = new float[n];      // This is the solution to return.
        float[] tmp = new float[n];         // Temporary storage as we calculate.

        float b = 2.0f;
        result[0] = rhs[0] / b;

        int j;
        for (j = 1; j < n; ++j) {
            tmp[j] = 1 / b;
            // Forward elimination; tmp keeps each row's factor for the back substitution below.
            b = (j < n-1 ? 4.0f : 3.5f) - tmp[j];
            result[j] = (rhs[j] - result[j-1]) / b;
        }
        for (j = 1; j < n; ++j) {
            // Back substitution from the second-to-last entry down to index 0.
            result[n-j-1] -= tmp[n-j] * result[n-j];
        }

        return result;
    }
}
