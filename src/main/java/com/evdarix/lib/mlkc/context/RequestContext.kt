package com.evdarix.lib.mlkc.context

/**
 * Identifies a request made on behalf of a caller (a sync id).
 */
class RequestContext(val id: String? = null)
