/*
 * Static helpers for null-tolerant string comparison, array trimming and building English lists
 * such as "a, b and c", plus Enumify, which maps a name to an int code through parallel arrays.
 * The list builders recurse with Pop: each step emits the first item and passes the rest on until
 * two or fewer remain. removeNulls prepares input for those builders so that gaps don't produce
 * empty entries.
 */
package com.bea.antext.perf;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class StringUtil
{
    /**
     * Both null counts as equal; otherwise leading and trailing whitespace is ignored, so " ok"
     * equals "ok ".
     */
    public static boolean compareStrings(String a, String b)
    {
        if (((a == null) && (b == null)) ||
             ((a != null) && (b != null) && ((a.trim()).compareTo(b.trim()) == 0)))
            return true;
        else
            return false;
    }

    /**
     * Equal when both are null, or when they have the same length and every pair is equal under
     * the trimming comparison.
     */
    public static boolean compareStrings(String[] a, String[] b)
    {
        if (((a == null) && (b == null))) {
            return true;
        } else if (((a != null) && (b != null) && a.length == b.length)){
                for (int i = 0; i < a.length; i++)
                    if (!compareStrings(a[i], b[i]))
                        return false;
                    return true;
        }
        else
            return false;
    }

    /**
     * Exact comparison with no trimming, unlike compareStrings.
     */
    public static boolean equals(String val1, String val2)
    {
        if ((val1 == null) && (val2 == null))
            return true;

        if ((val1 == null) || (val2 == null))
            return false;

        return (val1.compareTo(val2) == 0);
    }

    public static boolean equalsNoCase(String val1, String val2)
    {
        if ((val1 == null) && (val2 == null))
            return true;

        if ((val1 == null) || (val2 == null))
            return false;

        return (val1.compareToIgnoreCase(val2) == 0);
    }

    /**
     * True only for a one-element array whose element equals b exactly.
     */
    public static boolean equals (String[] a, String b) {
        return ((a != null) && a.length == 1 && equals(a[0], b));
    }

    public static boolean exists (String s)
    {
        return ((s != null) && (s.length() > 0));
    }


    public static boolean exists (String[] s)
    {
        return ((s != null) && (s.length > 0));
    }

    public static String nullPrint(String s)
    {
        return ((s == null) ? "" : s);
    }

    public static int ArrayLength(String[] s)
    {
        return (exists(s) ? s.length : 0);
    }

    /**
     * Returns a new array without the first element; an empty array throws
     * NegativeArraySizeException.
     */
    public static Object[] Pop(Object []s) {
        Object [] t = new Object[s.length-1];
        for (int i = 1; i < s.length; i++)
            t[i-1] = s[i];
        return t;
    }

    public static String[] Pop(String []s) {
        String [] t = new String[s.length-1];
        for (int i = 1; i < s.length; i++)
            t[i-1] = s[i];
        return t;
    }

    /**
     * Null and empty entries are skipped. Example ["a","","b","c"]: item becomes [a,b,c,null] with
     * three items, giving "a, " plus the list of [b,c,null]; that list has two items and gives "b
     * and c", so the result is "a, b and c".
     */
    public static String ProperEnglishList(String[] s)
    {
        int numItems = 0;
        if (!exists(s)) return "";
        String [] item = new String[s.length];
        for (int i = 0; i < s.length; i++)
            if ((s[i] != null) && (s[i].length() > 0))
                item[numItems++] = s[i];
        switch (numItems) {
            case 0:
                return "";
            case 1:
                return item[0];
            case 2:
                return (item[0] + " and " + item [1]);
            default:
                return (item[0] + ", " +
                        ProperEnglishList(Pop(item)));
        }

    }

    public static void PrintArray(String tag, String[] arr)
    {
        if (!exists(arr)) return;
        for (int i = 0; i < arr.length; i++)
            System.out.println(tag+"["+i+"] : "+arr[i]);
    }

    /**
     * Builds a fresh map on each call. Keys and values pair by index, a later duplicate key wins,
     * and the match is exact: "date" with keys int,string,date,float and values 0 to 3 gives 2,
     * while "Date" gives notFound.
     */
    public static int Enumify(String val, String[] keys, int[] values, int notFound)
    {
        HashMap h = null;
        try {
            h = new HashMap();
            for (int i = 0; i < keys.length; i++)
                h.put(keys[i],new Integer(values[i]));

            return (h.containsKey(val) ? ((Integer)h.get(val)).intValue() : notFound);

        } finally {
            if (h != null)
                h.clear();
            h = null;                  
        }
    }

    //counts non nulls (not 0 length strings)
    public static int nonNulls(Object[] s) {
        if (s == null) return 0;
        int ret = 0;
        for (int i = 0; i < s.length; i++)
            if (s[i] != null)
                ret++;
        return ret;
    }

    public static String[] removeNulls(String[] s) {
        if (s == null) return s;

        // The array is sized by nonNulls, which also counts empty strings, so the copy below trims
        // it to the entries actually kept. For example, ["a","",null] counts 2, keeps 1 and
        // returns ["a"].
        String [] item = new String[nonNulls(s)];
        int numItems = 0;

        for (int i = 0; i < s.length; i++)
            if ((s[i] != null) && (s[i].length() > 0))
                item[numItems++] = s[i];
        
        String [] ret = new String[numItems];
        System.arraycopy(item, 0, ret, 0, numItems);
        return ret;

    }

    public static Object[] removeNulls(Object[] s) {
        if (s == null) return s;

        Object [] item = new Object[nonNulls(s)];
        int numItems = 0;

        for (int i = 0; i < s.length; i++)
            if (s[i] != null)
                item[numItems++] = s[i];
        
        return item;

    }

    public static String _hashList(String[] items, HashMap hash)
    {
        if (!exists(items)) return "";

        switch (items.length) {
            case 0:
                return "";
            case 1:
                // A key missing from hash yields null here; in the longer cases it is concatenated
                // as the text null.
                return ((String)hash.get(items[0]));
            case 2:
                return (((String)hash.get(items[0])) + " and " + ((String)hash.get(items[1])));
            default:
                return (hash.get(items[0]) + ", " +
                        _hashList(Pop(items), hash ));
        }

    }

    /**
     * Joins with commas only, with no "and"; a single null item gives an empty string.
     */
    public static String _argList(String[] items)
    {
        if (!exists(items)) return "";

        switch (items.length) {
            case 0:
                return "";
            case 1:
                return (items[0] != null ? items[0] : "");
            default:
                return (items[0] + ", " +
                        _argList(Pop(items) ));
        }

    }

    /**
     * Example: ["x",null,"y"] gives "(x, y)", and an empty or null array gives "()".
     */
    public static String argList(String [] s) {
        return "("+_argList(removeNulls(s))+")";
    }

    public static String PrintHashList(String[] s, HashMap hash)
    {
        return _hashList(removeNulls(s), hash);
    }

    public static String PrintHashList(Object[] s, HashMap hash, Method classMethod) throws Exception {
        return _hashList(removeNulls(s), hash, classMethod);
    }


    /**
     * Looks o up in h and calls the no-argument method m on the object found. A missing key gives
     * an empty string, and m must return a String.
     */
    public static String __hashListPrint(Object o, HashMap h, Method m) throws Exception {
        Object newObj = h.get(o);
        return (newObj == null ? "" : (String) m.invoke(newObj,null));
    }

    public static String _hashList(Object[] i, HashMap h, Method m) throws Exception
    {
        switch(i.length) {
            case 0:
                return "";
            case 1:
                return __hashListPrint(i[0],h,m);
            case 2:
                return (__hashListPrint(i[0],h,m)+ " and "+ 
                        __hashListPrint(i[1],h,m));
            default:
                return (__hashListPrint(i[0],h,m)+ ", "+ 
                        _hashList(Pop(i),h,m));
        }
    }


    /**
     * Returns yes only when the array has more than one element.
     */
    public static String PluralP (String[] arr, String yes, String no)
    {
        return ((exists(arr) && (arr.length > 1)) ? yes : no);
    }

    public static String PluralP (String[] arr)
    {
        return PluralP(arr,"s","");
    }



    /**
     * Builds an array of class c by passing each element to the constructor of c that takes the
     * runtime class of arr[0]; for example, String elements with Integer.class call
     * Integer(String). An empty arr throws at arr[0], and errors thrown inside the constructor are
     * rethrown with their cause.
     */
    public Object CastNew(Object [] arr, Class c) throws Exception {
        try {
            Object newArr = Array.newInstance(c,arr.length);
            Constructor con = c.getConstructor(new Class[] {arr[0].getClass()});
            for (int i = 0; i < arr.length; i++)
                Array.set(newArr,i,con.newInstance(new Object[] {arr[i]}));                
            return newArr;
                
        } catch (InvocationTargetException e) {
            throw new Exception(e.getCause());
        }
    }
    
    public static boolean singleton(Object[] arr)
    {
        return ((arr != null) && (arr.length == 1));
    }
}
