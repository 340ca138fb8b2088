package com.valdaria.wemixcorekit.pubsub

import com.google.gson.Gson
import com.valdaria.wemixcorekit.pubsub.data.Message
import com.valdaria.wemixcorekit.pubsub.data.MessageInfo
import com.valdaria.wemixcorekit.pubsub.data.NodeInfo
import com.valdaria.wemixcorekit.pubsub.data.Payload
import com.valdaria.wemixcorekit.pubsub.data.SdkType
import com.valdaria.wemixcorekit.pubsub.data.Topic
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Pub/sub between the game and the native SDKs. Every Messenger is one node on a channel shared by
 * all of them: the game sends each message as Message JSON to [receive], which calls the
 * subscribers of its topic key, or the handler of that key and returns the handler's payload JSON to
 * the game at once. What the native side publishes or replies goes to the game through [transport],
 * also as Message JSON.
 */
class Messenger {

    /** The game's end of the channel. */
    fun interface Transport {
        fun send(messageJson: String)
    }

    private val nodeId = nextNodeId.getAndIncrement()

    fun subscribe(key: String, callback: (Message) -> Unit) {
        subscribers.getOrPut(key) { CopyOnWriteArrayList() }.add(callback)
    }

    fun handle(key: String, handler: (Message) -> Payload?) {
        handlers[key] = handler
    }

    /**
     * Sends the payload to the topic's target; a reply to it comes back under the same key.
     */
    fun publish(topic: Topic, payload: Payload) {
        send(Message(NodeInfo(nodeId, nodeId), topic, Topic(topic.key, SdkType.Native), payload))
    }

    /**
     * Answers a received message later than its handler could: sent to the message's reply topic.
     */
    fun reply(info: MessageInfo, payload: Payload) {
        send(Message(NodeInfo(info.nodeInfo.messageOwnerId, nodeId), info.replyTopic, info.topic, payload))
    }

    companion object {
        private val gson = Gson()
        private val nextNodeId = AtomicInteger(1)
        private val subscribers = ConcurrentHashMap<String, MutableList<(Message) -> Unit>>()
        private val handlers = ConcurrentHashMap<String, (Message) -> Payload?>()

        /** Set by the game; while it is null, what the native side sends is dropped. */
        @JvmStatic
        var transport: Transport? = null

        /**
         * A message from the game. Returns the handler's payload JSON for a handled key, else null.
         */
        @JvmStatic
        fun receive(messageJson: String): String? {
            val message = gson.fromJson(messageJson, Message::class.java)
            handlers[message.key]?.let { return it(message)?.json }
            subscribers[message.key]?.forEach { it(message) }
            return null
        }

        private fun send(message: Message) {
            transport?.send(gson.toJson(message))
        }
    }
}
