/*
 * Bundles routing info with a JSON payload and decodes it on demand.
 */
package com.valdaria.wemixcorekit.pubsub.data

import com.google.gson.Gson

data class Message(
    val info: MessageInfo,
    val payload: Payload
) {
    constructor(
        nodeInfo: NodeInfo,
        topic: Topic,
        replyTopic: Topic,
        payload: Payload
    ) : this(MessageInfo(nodeInfo, topic, replyTopic), payload)

    /**
     * The routing key comes from the destination topic, not the reply topic.
     */
    val key: String
        get() = info.topic.key

    inline fun <reified T> data(gson: Gson = Gson()): T = payload.data(gson)
}
