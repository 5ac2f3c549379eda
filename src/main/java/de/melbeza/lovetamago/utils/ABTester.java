/*
 * Gives each named test a variant that stays the same across launches. The first call for a name
 * and variant count draws a random variant and stores it in the "ABTester" shared preferences, and
 * later calls read it back. One instance is kept, bound to the first Activity it receives.
 */
package de.melbeza.lovetamago.utils;

import android.app.Activity;
import android.content.Context;

public class ABTester {
    public enum Result {
        A(1), B(2), C(3), D(4), E(5);

        private int mId;

        Result(int id) {
            mId = id;
        }

        public int toInt() {
            return mId;
        }

        /**
         * Any id outside 1..5, including the 0 that means "nothing stored", maps to A.
         */
        public static Result fromInt(int id) {
            Result result;
            switch (id) {
                case 1:
                    result = A;
                    break;
                case 2:
                    result = B;
                    break;
                case 3:
                    result = C;
                    break;
                case 4:
                    result = D;
                    break;
                case 5:
                    result = E;
                    break;
                default:
                    result = A;
            }

            return result;
        }
    }

    /**
     * Created on the first getInstance call; later calls ignore their Activity argument.
     */
    private static ABTester sInstance;
    private Activity mCtx;

    private ABTester(Activity ctx) {
        this.mCtx = ctx;
    }

    public static ABTester getInstance(Activity ctx) {
        if(sInstance == null) {
            sInstance = new ABTester(ctx);
        }

        return sInstance;
    }

    public Result getResult(String testName, int testAmount) {

        // The count is clamped to 2..5 and is part of the key, so "x" with 3 and "x" with 4 are
        // stored separately.
        if(testAmount > 5) testAmount = 5;
        if(testAmount < 2) testAmount = 2;

        String prefKey = testName + "-" + String.valueOf(testAmount);
        int testValue = mCtx.getSharedPreferences("ABTester", Context.MODE_PRIVATE).getInt(prefKey, 0);

        if(testValue == 0) {
            // Math.random() lies in [0,1), so this gives 1..testAmount. With 3 and a draw of 0.7,
            // 2.1 truncates to 2, plus 1 gives 3, which is C.
            testValue = (int)(Math.random() * ((testAmount - 1) + 1)) + 1;
            mCtx.getSharedPreferences("ABTester", Context.MODE_PRIVATE).edit().putInt(prefKey, testValue).commit();
        }

        return Result.fromInt(testValue);
    }
}
