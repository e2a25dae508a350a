/*
 * Pairs a url string with a Float scale; equality compares references.
 */
package com.calvonex.smart.gjbwg.bean

class Result(var url:String, var scale: Float)
