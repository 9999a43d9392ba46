package com.pelverel.templateapplication;

/** The game's voice recorder; MainActivity only holds a field of it. */
public class TryRecorder {
}
