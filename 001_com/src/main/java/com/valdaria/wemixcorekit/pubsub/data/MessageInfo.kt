/*
 * Groups the sender node, the destination topic and the topic where replies go.
 */
package com.valdaria.wemixcorekit.pubsub.data

data class MessageInfo(
    val nodeInfo: NodeInfo,
    val topic: Topic,
    val replyTopic: Topic
)
