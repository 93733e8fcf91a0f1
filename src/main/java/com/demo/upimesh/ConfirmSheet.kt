/*
 * Three-state enum naming a confirmation sheet: none, created, or settled.
 */
package com.demo.upimesh

enum class ConfirmSheet { NONE, CREATED, SETTLED }
