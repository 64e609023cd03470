/*
 * Declares an empty public class with no fields or methods.
 */
package com.bm.szs.listenstory.CusView;

public class MyTransAacHandlerPure {
}
