/*
 * Memberless marker subtype of FlowEvent, so its implementors also count as FlowEvents.
 */
package com.valdaria.wmsdk.auth.view.device.flow;

public interface DeviceRegistrationFlowEvent extends FlowEvent {
}
