/*
 * Builds a fresh ExhibitDetailArticleAdatper each time this function object is invoked.
 */
package com.calvonex.smart.gjbwg.ui.ac

import com.calvonex.smart.gjbwg.ui.ExhibitDetailArticleAdatper

internal object ArticleAdapterFactory: () -> ExhibitDetailArticleAdatper {
    override fun invoke() = ExhibitDetailArticleAdatper()
}
