/*
 * Holds one entry's img_url, mobile_url and title as read-only strings.
 */
package com.calvonex.smart.gjbwg.bean

data class VirtualBean(val img_url: String, val mobile_url: String, val title: String)
