/*
 * Seed data for the demo: four fixed accounts, and a five-phone mesh in which only the bridge
 * phone has internet.
 */
package com.demo.upimesh

/**
 * Balances are two-decimal strings, not numbers, and each call builds a new list.
 */
fun defaultAccounts(): List<DemoAccount> = listOf(
    DemoAccount(vpa = "alice@demo", holderName = "Alice", balance = "5000.00"),
    DemoAccount(vpa = "bob@demo", holderName = "Bob", balance = "1000.00"),
    DemoAccount(vpa = "carol@demo", holderName = "Carol", balance = "2500.00"),
    DemoAccount(vpa = "dave@demo", holderName = "Dave", balance = "500.00")
)

/**
 * Every device starts empty with packetCount zero, and phone-bridge is the only entry with
 * hasInternet true.
 */
fun defaultMeshDevices(): List<MeshDeviceState> = listOf(
    MeshDeviceState("phone-alice", hasInternet = false, packetCount = 0, packetIds = emptyList()),
    MeshDeviceState("phone-stranger1", hasInternet = false, packetCount = 0, packetIds = emptyList()),
    MeshDeviceState("phone-stranger2", hasInternet = false, packetCount = 0, packetIds = emptyList()),
    MeshDeviceState("phone-stranger3", hasInternet = false, packetCount = 0, packetIds = emptyList()),
    MeshDeviceState("phone-bridge", hasInternet = true, packetCount = 0, packetIds = emptyList())
)
