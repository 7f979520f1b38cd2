/*
 * Sorts reader failures by cause: network, access or anything else.
 */
package com.evdarix.onereader.data.error

enum class ReaderErrorType {
    NETWORK_ERROR,
    ACCESS_ERROR,
    DEFAULT
}
