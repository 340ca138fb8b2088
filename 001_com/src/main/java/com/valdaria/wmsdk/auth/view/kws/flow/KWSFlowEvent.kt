package com.valdaria.wmsdk.auth.view.kws.flow

/**
 * Marker for the events of the KWS flows; KwsFlowController.handle takes any of them.
 */
interface KWSFlowEvent
