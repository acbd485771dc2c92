/*
 * Keeps one static in-game clock as a tick count and derives calendar fields from it at fixed
 * ratios: 1000 ticks per hour, 24 hours per day, 7-day weeks, 30-day months and 12-month years.
 * The name tables and format are set through setters, and getFormattedTime fills placeholders from
 * the derived values. All state is shared and static.
 */
package com.renvimex.caeda.engine.time;

import java.util.Collection;

public class Time {
        
    private static long ticks;
    private static String timeFormat;
    /**
     * Sizes 7 and 12 match the % 7 and % 12 indexes in getDayName and getMonthName.
     */
    private static String[] weekdayNames = new String[7];
    private static String[] monthNames = new String[12];
    
    public static void setWeekdayNames(Collection<String> names) {
        for (int i = 0; i < names.size(); i++){
            // Copies in the collection's iteration order; slots past its size keep their earlier
            // value.
            weekdayNames[i] = names.toArray()[i].toString();
        }
    }
    
    public static void setMonthNames(Collection<String> names) {
        for (int i = 0; i < names.size(); i++){
            monthNames[i] = names.toArray()[i].toString();
        }
    }
    
    public static void setFormat(String format) {
        timeFormat = format;
    }
    
    public static void setTicks(long _ticks) {
        ticks = _ticks;       
    }
    
    public static long getTicks() {
        return ticks;        
    }
    
    public static long incrementTicks(long amount) {
        // Returns the new total.
        ticks += amount;
        return ticks;
    }
    
    public static long getHours() {
        // Example: 50000 ticks gives 50 hours, which is 2 days.
        return ticks / 1000;
    }
    
    public static long getDays() {
        return getHours() / 24;
    }
    
    public static long getWeeks() {
        return getDays() / 7;
    }
    
    public static long getMonths() {
        // 30-day months, so a year is 360 days and weeks do not line up with months.
        return getDays() / 30;
    }
    
    public static long getYears() {
        return getMonths() / 12;
    }
    
    public static String getDayName() {
        // Example: day 9 gives index 2.
        return weekdayNames[(int)getDays() % 7];
    }
    
    public static String getMonthName() {
        return monthNames[(int)getMonths() % 12];
    }
    
    public static String getFormattedTime() {
        return getFormattedTime(timeFormat);
    }
    
    public static String getFormattedTime(String format) {
        
        // '&' becomes the section sign used for color codes. With 50000 ticks, {hours} is 50 % 12
        // + 1 = 3, {day} is 2 % 30 + 1 = 3, and {day_with_suffix} is "3rd".
        return format.replace('&', '\u00a7')
                     .replace("{ticks}", "" + ticks)
                     .replace("{hours}", "" + (getHours() % 12 + 1))
                     .replace("{day}", "" + (getDays() % 30 + 1))
                     .replace("{week}", "" + (getWeeks() % 52 + 1))
                     .replace("{month}", "" + (getMonths() % 12 + 1))
                     .replace("{year}", "" + getYears())
                     .replace("{day_name}", "" + getDayName())
                     .replace("{month_name}", "" + getMonthName())
                     .replace("{day_with_suffix}", "" + (getDays() % 30 + 1) + getSuffixFor(getDays() % 30 + 1) );
    }
    
    public static String getSuffixFor(int number){
        return getSuffixFor((long)number);
    }
    
    public static String getSuffixFor(long number){
        // Works on the decimal digits: 112 gives "th", 22 gives "nd" and 3 gives "rd".
        String num = "" + number;
        
        // 11, 12 and 13 take "th" despite their last digit
        if (num.endsWith("11") || num.endsWith("12") || num.endsWith("13"))
            return "th";
        if (num.endsWith("1"))
            return "st";
        if (num.endsWith("2"))
            return "nd";
        if (num.endsWith("3"))
            return "rd";
        
        return "th";
        
    }
    
}
