package com.application.zomato.bosch;

/**
 * Hours of the day at which the in-car time slots begin, beside the meal hours in ZomatoHelper.
 */
public class BoschConstants {

    /**
     * Hours on the 24-hour clock, so 16 is 4 pm and 23 is 11 pm.
     */
    public static final int eveningStartHour = 16;
    public static final int lateNightStartHour = 23;
}
