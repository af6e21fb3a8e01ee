/*
 * Static, stateless string helpers: currency formatting, null-or-empty and equality checks, URL
 * encoding, de-duplicating comma lists, numeric parse checks and dash-free random UUIDs.
 */
package com.zalvania.mapsdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class StringUtil {

    /**
     * Parses value as a double and formats it with the Chinese-locale currency format, symbol and
     * grouping included; non-numeric input makes Double.valueOf throw NumberFormatException.
     */
    public static String formartMoney(String value)
    {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.CHINA);
        return format.format(Double.valueOf(value));
    }
    /**
     * True only when both are non-null and equal by content; two nulls give false.
     */
    public static boolean isEmptys(String param1, String param2) {
        if (param1!=null && param2!=null && param1.equals(param2)){
            return true;
        }
        return false;
    }

    /**
     * True as soon as any argument is null or empty; no arguments give false.
     */
    public static boolean isAllParamNull(String... params){
        for (String s : params) {
            if(isNull(s)){
                return true;
            }
        }
        return false;
    }

    public static boolean isNull(String param){
        if(param==null || "".equals(param)){
            return true;
        }
        return false;
    }
    /**
     * URL form encoding in UTF-8, so "a b" becomes "a+b"; null or empty input gives "".
     */
    public static String utToUTF(String str) {
        if (str == null || "".equals(str)) {
            return "";
        }

        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;

    }
    /**
     * Splits on commas, drops duplicates and rejoins in TreeSet string order, so "b,a,b" becomes
     * "a,b" and "b,,a" becomes ",a,b".
     */
    public  static String deleteStrBuffer(String str){
        String[] strStatus=str.split(",");
        int len=strStatus.length;
        Set set = new TreeSet();
        for (int a = 0; a < len; a++){
            set.add(strStatus[a]);
        }
        strStatus = (String[]) set.toArray(new String[0]);
        int htLen=strStatus.length;
        String b="";
        for (int i = 0; i < htLen; i++){
                   b = b+strStatus[i];
                   if( i!=htLen-1 ){
                       b = b + ",";
                   }

        }
        return b;
    }
    public static boolean isInteger(String str) {
        boolean isInt = false;
        try{
            Integer.parseInt(str);
            isInt = true;
        }catch(NumberFormatException e){
            isInt = false;
        }
        return isInt;
    }

    /**
     * Needs a dot as well as a successful parse: "1.5" gives true, "15" and "1e5" give false.
     */
    public static boolean isDouble(String str) {
        boolean isString = false;
        try{
            Double.parseDouble(str);
            isString = str.contains(".") ? true:false;
        }catch(NumberFormatException e){
            isString = false;
        }
        return isString;
    }
    /**
     * Accepts whole numbers beyond int range, such as "3000000000".
     */
    public static boolean isLong(String str) {
        boolean isLong = false;
        try{
            Long.parseLong(str);
            isLong = true;
        }catch(NumberFormatException e){
            isLong = false;
        }
        return isLong;
    }

    public static boolean isNumber(String str) {
        return isInteger(str) || isDouble(str) || isLong(str);
    }

    /**
     * 32 hex digits: a random UUID without its dashes.
     */
    public static String uuidString(){
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
