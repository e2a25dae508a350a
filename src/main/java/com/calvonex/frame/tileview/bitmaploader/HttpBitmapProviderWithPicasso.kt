package com.calvonex.frame.tileview.bitmaploader

// The tile maps load their tiles through the Glide provider
typealias HttpBitmapProviderWithPicasso = com.calvonex.basic.tool.GlideBitmapProvider
