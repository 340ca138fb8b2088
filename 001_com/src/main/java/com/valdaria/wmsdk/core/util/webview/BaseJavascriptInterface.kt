package com.valdaria.wmsdk.core.util.webview

/** Marks the objects a web view exposes to page script. */
interface BaseJavascriptInterface
