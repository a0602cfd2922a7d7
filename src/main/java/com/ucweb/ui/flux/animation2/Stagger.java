package com.ucweb.ui.flux.animation2;

/** Template cloned once per distributed value, each clone running for the given duration. */
final class Stagger {
    Animation2 template;
    int duration;

    int getDuration() {
        return duration;
    }
}
