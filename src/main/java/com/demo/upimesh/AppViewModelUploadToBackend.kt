package com.demo.upimesh

import org.json.JSONObject

/** Flushes what this phone holds through the bridge and returns the response as JSON. */
suspend fun AppViewModel.uploadToBackendResponse(): JSONObject =
    JSONObject(paymentManager.flushBridge())
