/*
 * Identifies a message's owner and its publisher by integer ids.
 */
package com.valdaria.wemixcorekit.pubsub.data

data class NodeInfo(
    val messageOwnerId: Int,
    val publisherId: Int
)
