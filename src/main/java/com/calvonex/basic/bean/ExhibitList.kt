package com.calvonex.basic.bean

//是否为展览项
val EL_PARENT : Int = 0x0000         //是否为展览项 - 真
/**
 * These are ExhibitListBean.type values; they must differ to give distinct layouts.
 */
val EL_CHILD : Int = 0x0001 //是否为展览项 - 假
