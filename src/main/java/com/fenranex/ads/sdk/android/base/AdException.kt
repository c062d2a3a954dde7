package com.fenranex.ads.sdk.android.base

class AdException: Exception {

    /**
     * Returns the internal status code for the AdException.
     */
    val code: Int

    constructor(code: Int, message: String): super(message) {
        this.code = code
    }

    /**
     * Wraps another exception's message; code is always 0 here, so 0 means the failure came from a
     * wrapped exception.
     */
    constructor(e: Exception): super(e.message) {
        code = 0
    }
}
