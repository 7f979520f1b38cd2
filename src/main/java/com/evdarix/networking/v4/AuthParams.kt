/*
 * Builds the auth block of V4 requests from the configured business mid alone.
 */
package com.evdarix.networking.v4

import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v4.model.dto.auth.AuthV4Params

fun IApiConfiguration.createAuthParam(): AuthV4Params = AuthV4Params(business = businessMid)
