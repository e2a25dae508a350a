/*
 * Keeps mutable top-level flags shared across the app, together with fixed endpoints, response
 * codes and share-platform ids; JvmName sets the Java class name.
 */
@file:JvmName("AppConfigKt")

package com.calvonex.basic.base

import kotlin.text.Regex

//是否是锁定状态
var isLock = false
var isListenSet = false
//展览或文物
var isExhibition = 1
var isBack = false
var showIMG = ""
var showTitle = ""
/**
 * Accepts 8 to 16 characters that include at least one uppercase letter, one lowercase letter, one
 * digit and one non-word character.
 */
val REGEX_PASSWORD =
    Regex("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[\\W]).{8,16}$")

const val HTTP_BASE_URL = "https://app.example/api/"
const val HTTP_BASE_IMG = "https://app.example"
const val BASE_TICKET_URL_API = "https://ticket.example/api/"
const val SUCCESS_CODE = 1
const val Token_CODE = 401

const val PLATFORM_WX = 1
const val PLATFORM_WX_CIRCLE = 2
const val PLATFORM_QQ = 3
const val PLATFORM_QQ_CIRCLE = 4
const val PLATFORM_WB = 5


fun getAllPath(path: String) = "https://app.example/" + path
