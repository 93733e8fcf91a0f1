package com.demo.upimesh.theme

/** Semantic tone: neutral, positive or negative. */
enum class Tone { IDLE, GOOD, BAD }
