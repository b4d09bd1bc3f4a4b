package br.com.lannorio.avivausa.radio.utils;

import java.util.Calendar;

public class BasicUtils {

    /**
     * Maps an English day name, in any case, to its Calendar day of the week; any other text gives
     * -1.
     */
    public static int getDay(String day) {
        String[] days = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
        for (int i = 0; i < days.length; i++) {
            if (days[i].equalsIgnoreCase(day)) {
                return Calendar.SUNDAY + i;
            }
        }
        return -1;
    }
}
