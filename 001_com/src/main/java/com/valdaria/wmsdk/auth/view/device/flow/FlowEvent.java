/*
 * Memberless marker interface that serves as a shared supertype for event types.
 */
package com.valdaria.wmsdk.auth.view.device.flow;

public interface FlowEvent {
}
