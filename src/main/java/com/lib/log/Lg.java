/*
 * Static wrappers over android.util.Log that tag messages with the calling file, line and method,
 * read from a new exception's stack trace. Most of them log only while DEBUG is true.
 */
package com.lib.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Lg {

    /**
     * Turns gated output on or off; the helpers that only build strings ignore it.
     */
    private static boolean DEBUG = true ;

    public static String _TIME_()
    {
        Date d = new Date();
        // A formatter is built on each call rather than shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(d);
    }

    public static void i(String key, String value)
    {
        if (DEBUG)
        {
            Log.i(key,value) ;
        }

    }

    public static String getFileLineMethod() {
        // Index 0 is this method and 1 its caller inside Lg, so 2 is the app code that called that
        // Lg method; called straight from app code, it names that code's own caller.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer("[")
                .append(traceElement.getFileName()).append(" | ")
                .append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    public static String getLineMethod() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[2];
        StringBuffer toStringBuffer = new StringBuffer("[")
                .append(traceElement.getLineNumber()).append(" | ")
                .append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    public static void d(String value)
    {
        if(DEBUG)
        {
            Log.d(_FILE_(), "[" + getLineMethod() + "]" + value);
        }
    }

    public static void d(String key, String value)
    {
        if(DEBUG)
        {
            Log.d(key, "[" + getFileLineMethod() + "]" + value);
        }
    }

    /**
     * Logs whatever DEBUG says, using the caller's label instead of stack data.
     */
    public static void d(String tag, String what, String value)
    {
        Log.d(tag, "[" + what + "]" + value) ;
    }

    public static void e(String key, String value)
    {
        if (DEBUG)
        {
            Log.e(key,getLineMethod() + value) ;
        }

    }

    public static void e(String value)
    {
        if (DEBUG)
        {
            Log.e(_FILE_(),getLineMethod() + value) ;
        }

    }

    public static String _FILE_()
    {
        StackTraceElement[] elements = new Exception().getStackTrace();
        return elements[2].getFileName();
    }

    public static int _LINE_()
    {
        StackTraceElement[] elements = new Exception().getStackTrace();
        // Index 1 is the direct caller here, whereas _FILE_ skips one more frame for use from
        // inside Lg.
        return elements[1].getLineNumber();
    }

    public static String _FUNC_()
    {
        StackTraceElement[] elements = new Exception().getStackTrace();
        return elements[1].getMethodName();
    }
}
