package com.demo.upimesh

/**
 * Resets this phone's mesh queue and returns the payment manager's result string.
 */
suspend fun AppViewModel.resetMeshQueueResponse(): String = paymentManager.resetMesh()
