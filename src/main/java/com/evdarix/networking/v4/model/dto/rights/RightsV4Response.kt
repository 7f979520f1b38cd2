package com.evdarix.networking.v4.model.dto.rights

import com.evdarix.networking.v5.model.dto.rights.RightResponse

/** A right as the V4 API sends it: the same fields as the V5 one, which RightsUtils converts. */
typealias RightsV4Response = RightResponse
