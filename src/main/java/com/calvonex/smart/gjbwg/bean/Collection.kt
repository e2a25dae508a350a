/*
 * Mutable record of one collection item; image width and height stay strings, while status, if_hot
 * and if_home are plain Ints.
 */
package com.calvonex.smart.gjbwg.bean

data class Collection(
    var obj_name: String,
    var obj_img: String,
    var item_id: String,
    var status: Int,
    var if_hot: Int,
    var if_home: Int,
    var obj_img_width: String,
    var obj_img_height: String,
    var tag: String,
    var content_url: String
);
