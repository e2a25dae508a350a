/*
 * A singleton, kept in preferences, that holds the search history.
 */
package com.calvonex.basic.base

import com.google.gson.reflect.TypeToken
import com.calvonex.basic.bean.SearchRecord
import com.calvonex.zwf.okpreference.PreferenceHolder

/**
 * @description 搜索记录
 */
object SearchConfig : PreferenceHolder() {

    /**
     * Stored under the key searchRecord, using the Gson type token. When nothing is saved, it is a
     * record with an empty list.
     */
    var searchRecord: SearchRecord by bindToPreferenceField(SearchRecord::class, SearchRecord( ArrayList<String>()), object : TypeToken<SearchRecord>() {}.type, "searchRecord")

}
