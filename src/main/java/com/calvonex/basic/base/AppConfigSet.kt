package com.calvonex.basic.base

// The callers set the vars of AppConfigKt.kt by their setter names
fun setShowTitle(title: String) { showTitle = title }
fun setShowIMG(img: String) { showIMG = img }
fun setExhibition(type: Int) { isExhibition = type }
fun setBack(back: Boolean) { isBack = back }

// ... and read them in function form
fun isLock() = isLock
fun isListenSet() = isListenSet
fun isExhibition() = isExhibition
fun isBack() = isBack
fun String.getAllPath() = getAllPath(this)
