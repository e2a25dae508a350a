/*
 * Builds a fresh ExhibitDetailVideosAdatper each time this function object is invoked.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.ui.ExhibitDetailVideosAdatper

internal object VideosAdapterFactory: () -> ExhibitDetailVideosAdatper {
    override fun invoke() = ExhibitDetailVideosAdatper()
}
