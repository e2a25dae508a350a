// Stand-in for LitePal (org.litepal): base class of the models stored in SQLite.
package org.litepal.crud

import org.litepal.LitePal

open class LitePalSupport {
    /** Inserts this object as a new row; true if it was stored. */
    fun save(): Boolean = LitePal.insert(this) != -1L
}
