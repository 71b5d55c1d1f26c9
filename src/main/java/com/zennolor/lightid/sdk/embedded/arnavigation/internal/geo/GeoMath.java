package com.zennolor.lightid.sdk.embedded.arnavigation.internal.geo;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

/**
 * Math functions relating to geographical calculations
 */
public final class GeoMath {
    /**
     * Arcus tangens hyperbolicus is not for some reason defined in java.Math
     * @param value the value
     * @return the atanh
     */
    public static double atanh(double value){
        // Defined only for values strictly between -1 and 1; at exactly 1 or -1 one logarithm gets
        // zero and the result is infinite, and outside that range it is NaN.
        return (Math.log(value + 1) - Math.log(1 - value))/2;
    }

    /**
     * Angle from vector1 to vector2 in the XZ plane
     * @return the angle in degrees, in the range [0, 360)
     */
    public static double signedAngle(Vector3 vector1, Vector3 vector2){
        double angle = toDegrees(angleBetween(vector1, vector2));
        // The sign of the XZ cross product picks the direction, because angleBetween alone only
        // returns 0 to 180 degrees.
        if(vector1.x*vector2.z - vector1.z*vector2.x < 0){
            angle = (-1)*angle;
        }
        // Negative angles are moved into [0, 360), so a turn of -90 degrees comes back as 270.
        if(angle<0){
            angle+=360;
        }
        return angle;
    }

    public static double sum(double[] array){
        double sum = 0.0;

        // An empty array gives 0.0.
        for (int i = 0; i < array.length; i++) {
            sum += array[i];
        }

        return sum;
    }

    public static double dot(double[] a, double b[]){
        double c = 0.0;
        // Arrays of different length give 0.0 without an exception, so a length mismatch looks
        // like a zero dot product.
        if(a.length == b.length){
            for (int i = 0; i < a.length; i++){
                c += a[i]*b[i];
            }
        }

        return c;
    }

    /**
     * Get the rotation angle angle that a quaternion represents. The angle does not have any axis directionality,
     * i.e. can't distinguish between positive and negative rotations around the same axis.
     * @param q the quaternion representing the rotation
     * @return the angle in degrees
     */
    public static float quaternionAngle(Quaternion q){
        // The quaternion is normalised when w lies outside [-1, 1], where acos would give NaN.
        q = Math.abs(q.w) > 1 ? q.normalized() : q; // if w>1 acos will produce errors, this cant happen if quaternion is normalised
        // For a unit quaternion w = cos(angle/2), so w = 0 gives 2 * 90 = 180 degrees and the
        // result is always in [0, 360].
        double angleRadians = 2 * Math.acos(q.w); // Angle around axis in radians
        return (float)toDegrees(angleRadians);
    }

    /**
     * Get the rotation angle angle that a rotation between two quaternions about an axis represents.
     * The angle has positive direction around the rotational axis.
     * @param q1 Quaternion1 representing one rotation
     * @param q2 Quaternion2 representing an other rotation
     * @param rotationAxis the Vector3 representing the rotation axis around which the rotation goes
     * @return the angle in degrees
     */
    public static float rotationAngle(Quaternion q1, Quaternion q2, Vector3 rotationAxis){
        // A zero axis is swapped for forward because it has no direction to measure around.
        if(rotationAxis.equals(Vector3.zero())){ // input Vector3.zero
            rotationAxis = Vector3.forward(); // use forward by default
        }
        rotationAxis.normalized();
        // Both rotated copies of the axis feed rotationBetweenVectors below, so the axis has to be
        // rotated by q1 and by q2 before that step.
        Vector3 q1V = Quaternion.rotateVector(q1, rotationAxis);          // get new location of the rotationAxis.
        Vector3 q2V = Quaternion.rotateVector(q2, rotationAxis);          // get new location of the rotationAxis.

        // Find the rotation between quaternion 1 and quaternion 2, then rotate it by the inverse of the vector-to-vector rotation
        // At this point all the rotation except for the rotation around the rotationAxis has been removed. Now the quaternion reflects rotation around the axis only
        Quaternion rotationComponent = Quaternion.multiply(Quaternion.multiply(q2, q1.inverted()), Quaternion.rotationBetweenVectors(q1V, q2V).inverted());

        // This angle has no sign yet; the dot product below supplies the direction.
        float angle = quaternionAngle(rotationComponent);

        // The direction of the rotation is taken from the side of the remaining rotation's axis relative to the rotated axis
        angle *= Math.signum(Vector3.dot(q2V, toAxis(rotationComponent)));

        // With an angle of at most 360, this maps 360 to 0 and moves negative values into [0,
        // 360), so -30 becomes 330.
        angle = angle % 360;
        if(angle<0){
            angle+=360;
        }
        return angle;
    }

    /**
     * Rotates the point in place in the XZ plane.
     * @param point The point to rotate
     * @param angle The angle in degrees to rotate the point
     * @param origin The origin around which the rotation happens
     * @return the same point after rotation
     */
    public static Vector3 rotateAroundPoint(Vector3 point, float angle, Vector3 origin) {
        //Compute the rotation
        double radians = toRadians(angle);
        // The sine and cosine are rounded to float once, and both new coordinates use those same
        // values.
        float cosTheta = (float) Math.cos(radians);
        float sinTheta = (float) Math.sin(radians);

        // Both offsets are taken before point.x is written, since point.z's new value needs the
        // old x.
        float dx = point.x - origin.x;
        float dz = point.z - origin.z;
        point.x = cosTheta * dx - sinTheta * dz + origin.x;
        point.z = sinTheta * dx + cosTheta * dz + origin.z;
        return point;
    }

    /**
     * Converts transverse Mercator coordinates back to latitude and longitude.
     * @return latitude and longitude in degrees
     */
    public static double[] unprojectTransverseMercator(double x, double y, double originLatitude, double originLongitude){
        // The same two constants are in projectTransverseMercator; the two methods only invert
        // each other if these values match there.
        double n = 0.0016792203946287445; // Third flattening of the ellipsoid
        double radius = 6366807.912604471; // Scale factor on the central meridian times the semi-major axis, divided by (1 + n)

        // Origin point of latitude and origin of longitude
        double originLatitudeRadians = toRadians(originLatitude);
        double originLongitudeRadians = toRadians(originLongitude);

        // The inverse direction takes its series from forwardSeriesCoefficients and the forward
        // direction from inverseSeriesCoefficients, so each conversion uses the other method's set
        // of names.
        double[] coefficientsA = seriesCoefficientsA(n);
        double[] coefficientsBeta = forwardSeriesCoefficients(n);
        double[] coefficientsDelta = seriesCoefficientsB(n);

        // Alpha coefficients
        double A1 = coefficientsA[0]*radius;
        // Index 0 of the series is A_1 and is used as a scale, so only indices 1 to 5 are the
        // sine-series coefficients.
        double[] alpha = new double[]{coefficientsA[1], coefficientsA[2], coefficientsA[3], coefficientsA[4], coefficientsA[5]};

        // Finding xi and eta, with the meridian distance of the origin latitude added back
        double xi = (x + radius*(coefficientsA[0]*originLatitudeRadians + dot(alpha,
                new double[]{Math.sin(2*1*originLatitudeRadians), Math.sin(2*2*originLatitudeRadians),
                        Math.sin(2*3*originLatitudeRadians), Math.sin(2*4*originLatitudeRadians),
                        Math.sin(2*5*originLatitudeRadians)})))/A1;
        // Dividing by A1 gives the ratio form the series below works in.
        double eta = y/A1;

        // Beta coefficients
        double[] beta = new double[]{coefficientsBeta[1], coefficientsBeta[2], coefficientsBeta[3], coefficientsBeta[4], coefficientsBeta[5]};

        // Calculate xi_prime and eta_prime
        double xi_prime = xi - sum(multiply(beta, multiply(
                new double[]{Math.sin(2*1*xi), Math.sin(2*2*xi), Math.sin(2*3*xi), Math.sin(2*4*xi), Math.sin(2*5*xi)},
                new double[]{Math.cosh(2*1*eta), Math.cosh(2*2*eta), Math.cosh(2*3*eta), Math.cosh(2*4*eta), Math.cosh(2*5*eta)})));
        // This has the same shape as xi_prime but uses cos with sinh in place of sin with cosh.
        double eta_prime = eta - sum(multiply(beta, multiply(
                new double[]{Math.cos(2*1*xi), Math.cos(2*2*xi), Math.cos(2*3*xi), Math.cos(2*4*xi), Math.cos(2*5*xi)},
                new double[]{Math.sinh(2*1*eta), Math.sinh(2*2*eta), Math.sinh(2*3*eta), Math.sinh(2*4*eta), Math.sinh(2*5*eta)})));

        // Calculating the conformal latitude
        double phi_prime = Math.asin(Math.sin(xi_prime)/Math.cosh(eta_prime));

        // Delta coefficients
        double[] delta = new double[]{coefficientsDelta[1], coefficientsDelta[2], coefficientsDelta[3],
                coefficientsDelta[4], coefficientsDelta[5], coefficientsDelta[6]};

        // Calculating latitude
        double latitudeRadians = phi_prime + dot(delta,
                new double[]{Math.sin(2*1*phi_prime), Math.sin(2*2*phi_prime), Math.sin(2*3*phi_prime),
                        Math.sin(2*4*phi_prime), Math.sin(2*5*phi_prime), Math.sin(2*6*phi_prime)});

        // Calculating longitude
        double longitudeRadians = originLongitudeRadians + Math.atan(Math.sinh(eta_prime)/Math.cos(xi_prime));
        // Arctangent keeps the longitude offset inside (-90, 90) degrees around the origin
        // longitude.
        return new double[]{toDegrees(latitudeRadians), toDegrees(longitudeRadians)};
    }

    /**
     * Converts latitude and longitude to transverse Mercator coordinates relative to the origin.
     * @return the x and y coordinates
     */
    public static double[] projectTransverseMercator(double latitude, double longitude, double originLatitude, double originLongitude){
        // Converting coordinates to radians
        double latitudeRadians = toRadians(latitude);
        double longitudeRadians = toRadians(longitude);
        // The origin parameters are reused to hold radians from here on.
        originLatitude = toRadians(originLatitude);
        originLongitude = toRadians(originLongitude);

        double n = 0.0016792203946287445; // Third flattening of the ellipsoid
        double radius = 6366807.912604471; // Scale factor on the central meridian times the semi-major axis, divided by (1 + n)

        // Index 0 of the inverse series is always 0 and is skipped below.
        double[] coefficientsA = seriesCoefficientsA(n);
        double[] coefficientsAlpha = inverseSeriesCoefficients(n);

        // Alpha coefficients
        double A1 = coefficientsA[0]*radius;
        double[] a = new double[]{coefficientsA[1], coefficientsA[2], coefficientsA[3], coefficientsA[4], coefficientsA[5]};

        // Meridian distance of the origin latitude
        double originNorthing = radius*(coefficientsA[0]*originLatitude + dot(a,
                new double[] {Math.sin(2*1*originLatitude),Math.sin(2*2*originLatitude),Math.sin(2*3*originLatitude),Math.sin(2*4*originLatitude),Math.sin(2*5*originLatitude)}));

        // Finding t, xi and eta
        double t = Math.sinh(atanh(Math.sin(latitudeRadians))-2*Math.sqrt(n)/(1+n)*atanh(2*Math.sqrt(n)/(1+n)*Math.sin(latitudeRadians)));
        double t_bar = Math.sqrt(1+t*t);
        // xi and eta work on the longitude difference, so the origin longitude maps to eta = 0.
        double xi = Math.atan(t/Math.cos(longitudeRadians-originLongitude));
        double eta = atanh(Math.sin(longitudeRadians-originLongitude)/t_bar);

        double[] alpha = new double[] {coefficientsAlpha[1],coefficientsAlpha[2],coefficientsAlpha[3],coefficientsAlpha[4],coefficientsAlpha[5]};

        // Calculating X and Y coordinates
        double x = A1*(xi+sum(multiply(alpha,
                multiply(
                        new double[] {Math.sin(2*1*xi),Math.sin(2*2*xi),Math.sin(2*3*xi),Math.sin(2*4*xi),Math.sin(2*5*xi)},
                        new double[] {Math.cosh(2*1*eta),Math.cosh(2*2*eta),Math.cosh(2*3*eta),Math.cosh(2*4*eta),Math.cosh(2*5*eta)}))))-
                originNorthing;
        double y = A1*(eta + sum(multiply(alpha,
                multiply(
                        new double[] {Math.cos(2*1*xi),Math.cos(2*2*xi),Math.cos(2*3*xi),Math.cos(2*4*xi),Math.cos(2*5*xi)},
                        new double[] {Math.sinh(2*1*eta),Math.sinh(2*2*eta),Math.sinh(2*3*eta),Math.sinh(2*4*eta),Math.sinh(2*5*eta)}))));

        return new double[] {x,y};
    }

    /**
     * Rotates the element pairs (0, 2) and (1, 3) of the array in place by half of the given angle.
     * @param vector array of at least four elements
     * @param angle the angle in degrees
     * @return the same array after rotation
     */
    public static float[] rotateXZ(float[] vector, float angle){
        float vectorX = vector[0];
        float vectorY = vector[1];
        float vectorZ = vector[2];
        float vectorW = vector[3];
        double angleInRadians = toRadians(angle);
        // Both the halving and the sign flip are applied here, so an angle of 90 turns each pair
        // by -45 degrees.
        angleInRadians = -angleInRadians / 2;

        // Rotate vector
        float s = (float)Math.sin(angleInRadians);
        float c = (float)Math.cos(angleInRadians);

        // All four old values were copied above, so writing into the same array does not feed new
        // values into the later lines.
        vector[0] =  c*vectorX + s*vectorZ;
        vector[1] =  c*vectorY + s*vectorW;
        vector[2] = -s*vectorX + c*vectorZ;
        vector[3] = -s*vectorY + c*vectorW;

        return vector;
    }

    /**
     * Rotates the point given as array (x at index 0, z at index 2) in place in the XZ plane.
     * @param vector the point to rotate
     * @param angle the angle in degrees
     * @param origin the rotation origin
     * @return the same array after rotation
     */
    public static float[] rotateXZAround(float[] vector, float angle, Vector3 origin){
        double radians = toRadians(angle);
        float cosTheta = (float) Math.cos(radians);
        float sinTheta = (float) Math.sin(radians);

        // Both results are computed before the array is written, so the update to index 0 does not
        // affect z1; index 1 is left untouched.
        float x1 = (cosTheta * (vector[0] - origin.x) - sinTheta * (vector[2] - origin.z)  + origin.x);
        float z1 = (sinTheta * (vector[0] - origin.x) + cosTheta * (vector[2] - origin.z) + origin.z);

        vector[0] = x1;
        vector[2] = z1;

        return vector;
    }

    /**
     * Returns the rotation axis of the given quaternion.
     * @param n the given quaternion
     * @return the rotation axis
     */
    public static Vector3 toAxis(Quaternion n) {
        float w = n.w;
        float x = n.x;
        float y = n.y;
        float z = n.z;

        // For a unit quaternion sqrt(1 - w*w) equals sin(angle/2); a w with magnitude above 1
        // makes this NaN, the test below fails, and the components are divided by NaN.
        double sqrt = Math.sqrt(1 - w * w);
        // Near zero the division would blow up, so the components are used as they are; the result
        // is then not unit length.
        if (sqrt < 0.001) { // Handle the cases where the angle of rotation is 0 or 180 degrees.
            x = n.x;
            y = n.y;
            z = n.z;
        }
        else {
            x = (float)(n.x / sqrt);
            y = (float)(n.y / sqrt);
            z = (float)(n.z / sqrt);
        }

        Vector3 vector3 = new Vector3();
        vector3.set(x,y,z);
        return vector3;
    }

    /**
     * Finds angle between two vectors in the XZ plane
     * @param v1 first vector
     * @param v2 second vector
     * @return the angle in radians
     */
    public static double angleBetween(Vector3 v1, Vector3 v2) {
        double dotProduct; // a*x1 + b*y1 + ...
        double v1Length; // sqrt(a^2 + b^2 + ...)
        double v2Length; // sqrt(x1^2 + y1^2 + ...)

        dotProduct  = v1.x*v2.x + v1.z*v2.z; // Note .y not included
        v1Length    = Math.sqrt(v1.x*v1.x + v1.z*v1.z); // Note .y not included
        v2Length    = Math.sqrt(v2.x*v2.x + v2.z*v2.z);

        // Either XZ length being zero would divide by zero, so it is rejected here, and
        // signedAngle passes the exception on.
        if (v1Length * v2Length == 0) {
            throw new IllegalArgumentException("Vector length is 0. ");
        }

        // Rounding can push the ratio just past 1 or -1, so it is held to that range before acos.
        return Math.acos(Math.max(-1.0, Math.min(1.0, dotProduct / (v1Length * v2Length))));
    }

    public static double[] multiply(double[] array1, double[] array2){
        double[] result = new double[array1.length];

        // Arrays of different length give a result of zeros sized like array1.
        if(array1.length == array2.length){
            for (int i = 0; i < array1.length; i++) {
                result[i] = array1[i]*array2[i];
            }
        }

        return result;
    }

    public static double toDegrees(double radians){
        return radians * 180 / Math.PI;
    }

    public static double toRadians(double degrees){
        return degrees * Math.PI / 180;
    }

    private static double[] seriesCoefficientsA(double n){
        // Index 0 holds A_1, the meridian scale factor, and indices 1 to 5 hold a_1 to a_5.
        double[] coefficients = new double[]{0,0,0,0,0,0};
        coefficients[0] = 1 + Math.pow(n,2)/4 + Math.pow(n,4)/64; // A_1
        coefficients[1] = -3./2 * (n - Math.pow(n,3)/8 - Math.pow(n,5)/64); // a_1
        coefficients[2] = 15./16 * (Math.pow(n,2) - Math.pow(n,4)/4); // a_2
        coefficients[3] = -35./48 * (Math.pow(n,3) - 5./16 * Math.pow(n,5)); // a_3
        coefficients[4] = 315./512 * Math.pow(n,4); // a_4
        coefficients[5] = -693./1280 * Math.pow(n,5); // a_5
        return coefficients;
    }

    private static double[] inverseSeriesCoefficients(double n){
        double[] coefficientsOfBeta = new double[]{0,0,0,0,0,0};
        coefficientsOfBeta[0] = 0; // no value
        coefficientsOfBeta[1] = 1./2 * n - 2./3 *Math.pow(n,2) + 5./16 * Math.pow(n,3) + 41./180 * Math.pow(n,4) - 127./288 * Math.pow(n,5); // Beta_1
        coefficientsOfBeta[2] = 13./48 * Math.pow(n,2) - 3./5 * Math.pow(n,3) + 557./1440 * Math.pow(n,4) + 281./630 * Math.pow(n,5); // Beta_2
        coefficientsOfBeta[3] = 61./240 * Math.pow(n,3) - 103./140 * Math.pow(n,4) + 15061./26880 * Math.pow(n,5); // Beta_3
        coefficientsOfBeta[4] = 49561./161280 * Math.pow(n,4) - 179./168 * Math.pow(n,5); // Beta_4
        coefficientsOfBeta[5] = 34729./80640 * Math.pow(n,5); // Beta_5
        return coefficientsOfBeta;
    }

    private static double[] forwardSeriesCoefficients(double n){
        double[] coefficientsOfBeta = new double[]{0,0,0,0,0,0};
        coefficientsOfBeta[0] = 0; // no value
        coefficientsOfBeta[1] = 1./2 * n - 2./3 *Math.pow(n,2) + 37./96 * Math.pow(n,3) - 1./360 * Math.pow(n,4) - 81./512 * Math.pow(n,5); // Beta_1
        coefficientsOfBeta[2] = 1./48 * Math.pow(n,2) + 1./15 * Math.pow(n,3) - 437./1440 * Math.pow(n,4) + 46./105 * Math.pow(n,5); // Beta_2
        coefficientsOfBeta[3] = 17./480 * Math.pow(n,3) - 37./840 * Math.pow(n,4) - 209./4480 * Math.pow(n,5); // Beta_3
        coefficientsOfBeta[4] = 4397./161280 * Math.pow(n,4) - 11./504 * Math.pow(n,5); // Beta_4
        coefficientsOfBeta[5] = 4583./161280 * Math.pow(n,5); // Beta_5
        return coefficientsOfBeta;
    }

    private static double[] seriesCoefficientsB(double n){
        // Seven slots, because this latitude series runs to the sixth power of n and uses indices
        // 1 to 6.
        double[] coefficientsOfBeta = new double[]{0,0,0,0,0,0,0};
        coefficientsOfBeta[0] = 0; // no value
        coefficientsOfBeta[1] = 2*n - 2./3 * Math.pow(n,2) - 2 * Math.pow(n,3) + 116./45 * Math.pow(n,4) + 26./45 * Math.pow(n,5) - 2854./675 * Math.pow(n,6); // Beta_1
        coefficientsOfBeta[2] =  7./3 * Math.pow(n,2) - 8./5 * Math.pow(n,3) - 227./45 * Math.pow(n,4) + 2704./315 * Math.pow(n,5) + 2323./945 * Math.pow(n,6); // Beta_2
        coefficientsOfBeta[3] = 56./15 * Math.pow(n,3) - 136./35 * Math.pow(n,4) - 1262./105 * Math.pow(n,5) + 73814./2835 * Math.pow(n,6); // Beta_3
        coefficientsOfBeta[4] = 4279./630 * Math.pow(n,4) - 332./35 * Math.pow(n,5) - 399572./14175 * Math.pow(n,6); // Beta_4
        coefficientsOfBeta[5] = 4174./315 * Math.pow(n,5) - 144838./6237 * Math.pow(n,6); // Beta_5
        coefficientsOfBeta[6] = 601676./22275 * Math.pow(n,6); // Beta_6
        return coefficientsOfBeta;
    }
}
