/*
 * Maps network right responses into KCRight records, singly or as a list, optionally tagging each
 * with a member id.
 */
package com.evdarix.dependencyinjection.utils

import com.evdarix.lib.mlkc.model.KCRight
import com.evdarix.networking.v5.model.dto.rights.RightResponse

internal object RightsUtils {
    /**
     * Builds a fresh KCRight on each call; when memberId is omitted, accountMid is set to null.
     */
    fun RightResponse.toDao(memberId: String? = null): KCRight {
        val rightDao = KCRight()

        rightDao.mid = id
        rightDao.issueMid = issueMid
        rightDao.titleMid = titleMid
        rightDao.versionMid = versionMid
        rightDao.issueDate = issueDate
        rightDao.issueDateEnd = issueDateEnd
        rightDao.issueDateStart = issueDateStart
        // toIntOrNull turns "42" into 42, and null or non-numeric text such as "12a" into null
        // instead of throwing.
        rightDao.issueNumber = issueNumber?.toIntOrNull()
        rightDao.issueNumberEnd = issueNumberEnd?.toIntOrNull()
        rightDao.issueNumberStart = issueNumberStart?.toIntOrNull()
        rightDao.accountMid = memberId

        return rightDao
    }

    /**
     * List order and size are kept, and every element gets the same memberId.
     */
    fun List<RightResponse>.toDaoList(memberId: String? = null): List<KCRight> = map {
        it.toDao(memberId)
    }
}
