/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.pridalor.sdk;

public class PridaLorSDK
{
}
